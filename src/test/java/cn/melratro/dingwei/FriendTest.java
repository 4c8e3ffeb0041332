/*
 * Robolectric tests drive the main screen's friend lists, the add-friend screen, the friend detail
 * screen and the track link against the stub server that ServerTest starts. Each test seeds users
 * and relations straight into the server's state, holding the server lock while it does. It logs
 * one user in through shared preferences, builds the activity, and then waits on the main looper
 * for the adapter, a toast or a dialog to appear. The helpers locate views by walking child
 * indexes, because the tab strip, the rows and the add button are reached by position or text
 * rather than by id.
 */
package cn.melratro.dingwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.RequestQueue;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Control.PageTabsView;
import cn.melratro.dingwei.UI.AddFriendActivity;
import cn.melratro.dingwei.UI.MainActivity;
import cn.melratro.dingwei.UI.PayPortalActivity;
import cn.melratro.dingwei.UI.ShowFriendDetailActivity;
import cn.melratro.dingwei.UI.ShowUrlActivity;
import stubserver.StubServer;

/** J7 friend lists, J8 add a friend / invite, J9 stop watching / accept / withdraw, J10 rename / delete, J11 track. */
public class FriendTest extends ServerTest {

    /**
     * Counter shared by every test in the JVM: the server is started only once and keeps its users
     * and relations, so each new user needs an ID and phone no earlier test used.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private static StubServer.User user(String name) {
        // The ID becomes "f4-n" and the phone is "1404" plus n padded to seven digits, so n = 3
        // gives "14040000003"; SEQ.get() reads the value that incrementAndGet has just produced.
        StubServer.User u = addUser("f4-" + SEQ.incrementAndGet(), String.format("1404%07d", SEQ.get()), name);
        // unregisteredFriendGetsInvitation expects this "T"+ID code in the SMS body and in the
        // download link.
        u.InviteCode = "T" + u.ID;
        return u;
    }

    /** A's watch request for B, as AddFriendPost leaves it. */
    private String watch(StubServer.User a, StubServer.User b) {
        // The relation is left with Agreed at its default, so it is still a pending request from A
        // to B.
        StubServer.Rela r = new StubServer.Rela();
        // The ID is the two user IDs joined, e.g. "rf4-1f4-2"; tests return it to find the
        // relation on the server later.
        r.ID = "r" + a.ID + b.ID;
        r.Viewer = a.ID;
        r.Target = b.ID;
        // The lock is needed because the server's request threads read this list while the test
        // adds to it.
        synchronized (server) {
            server.friends.add(r);
        }
        return r.ID;
    }

    /**
     * The user is logged in before the activity is built, so the activity reads that user's ID
     * when it loads.
     */
    private MainActivity main(StubServer.User u) {
        logIn(u);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter is attached only once the server's friend list has come back, so rows() must
        // not run before this wait ends.
        waitUntil(() -> list(main).getAdapter() != null);
        return main;
    }

    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.lv_friend);
    }

    /** Row views made by the fragment's adapter. */
    private static List<View> rows(MainActivity main) {
        ListView list = list(main);
        List<View> rows = new ArrayList<>();
        // Passing a null convertView makes the adapter build a fresh row on every call, so each
        // call to rows() takes a new snapshot and has to be repeated after any change.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /** Clicks the refresh button and waits for "刷新成功". */
    private static void refresh(MainActivity main) {
        // The reset makes the wait see only this refresh's toast; otherwise a "刷新成功" left by an
        // earlier refresh would pass at once.
        ShadowToast.reset();
        main.findViewById(R.id.btn_top_refresh).performClick();
        waitUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static TextView tab(MainActivity main, int index) {
        // In the tab view, child 0 is the foot; the foot's child 0 holds one cell per tab, and
        // each cell's child 0 is its TextView. pageTabsKeepSizesDefaultsAndSlider shows the foot's
        // child 1 as the slider row.
        ViewGroup foot = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mypagetab)).getChildAt(0);
        return (TextView) ((ViewGroup) ((ViewGroup) foot.getChildAt(0)).getChildAt(index)).getChildAt(0);
    }

    private static View byText(View v, String text) {
        // The search is depth-first and returns the first TextView whose text matches exactly;
        // this finds the "添加" button, which the test does not reach by an id.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Confirms the latest dialog with its button and waits for the toast. */
    private static void confirm(int button, String toast) {
        ShadowToast.reset();
        // The toast is reset first so that an older toast with the same text cannot end the wait.
        press(ShadowAlertDialog.getLatestAlertDialog(), button);
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private AddFriendActivity addFriend(StubServer.User u, String tel) {
        logIn(u);
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.txt_friend_phone)).setText(tel);
        return add;
    }

    @Test
    public void friendsTabListsByDirectionAndRefreshes() {
        StubServer.User a = user("甲"), b = user("乙"), c = user("丙");
        // A watches B and C watches A. Tab 0 should therefore list only B, and tab 1 should list
        // only C's request.
        watch(a, b);
        watch(c, a);
        MainActivity main = main(a);
        assertEquals("我关注的朋友", tab(main, 0).getText().toString());
        assertEquals(1, rows(main).size());
        assertEquals(b.Telephone, text(rows(main).get(0), R.id.friend_tel));
        assertEquals("取消", text(rows(main).get(0), R.id.btn_friend_cance));

        tab(main, 1).performClick();
        waitUntil(() -> rows(main).size() == 1 && c.Telephone.equals(text(rows(main).get(0), R.id.friend_tel)));
        assertEquals("同意", text(rows(main).get(0), R.id.btn_friend_cance));
        // The history button is hidden on incoming request rows and only shows on friends the user
        // watches.
        assertEquals(View.GONE, rows(main).get(0).findViewById(R.id.btn_friend_history).getVisibility());

        synchronized (server) {
            // Once C's request is dropped on the server, A has nothing left on tab 1, which is
            // still selected, and the refresh must show the empty-list text.
            server.friends.removeIf(r -> r.Viewer.equals(c.ID));
        }
        refresh(main);
        assertEquals(0, list(main).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_empty_friend).getVisibility());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pageTabsKeepSizesDefaultsAndSlider() {
        MainActivity main = main(user("丁"));
        // getTextSize returns pixels, so the xhdpi qualifier fixes the density that the 16f is
        // measured at.
        assertEquals(16f, tab(main, 0).getTextSize(), 0.01f);

        PageTabsView named = new PageTabsView(main);
        named.setTabsText(new String[]{"A", "B"});
        ViewGroup foot = (ViewGroup) named.getChildAt(0);
        // On a view that has only tab names set, the second tab's text colour is black.
        assertEquals(android.graphics.Color.BLACK, ((TextView) ((ViewGroup) ((ViewGroup) foot.getChildAt(0)).getChildAt(1)).getChildAt(0)).getCurrentTextColor());
        // Hiding the slider acts on the foot's second child, i.e. the whole slider row.
        named.setSliderVisible(View.GONE);
        assertEquals(View.GONE, foot.getChildAt(1).getVisibility());

        PageTabsView images = new PageTabsView(main);
        images.setTabsBackgroundImgs(new int[]{R.drawable.maker, R.drawable.maker});
        View slider = ((ViewGroup) ((ViewGroup) images.getChildAt(0)).getChildAt(1)).getChildAt(1);
        // The slider is two thirds of one tab's width, computed in integers from left to right: a
        // 720 px screen gives 720/2 = 360, then 360*2 = 720, then 720/3 = 240.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels / 2 * 2 / 3, slider.getLayoutParams().width);
    }

    @Test
    public void addFriendAppearsInBothLists() {
        StubServer.User a = user("甲"), b = user("乙");
        AddFriendActivity add = addFriend(a, b.Telephone);
        ((EditText) add.findViewById(R.id.txt_friend_name)).setText("老乙");
        ((CheckBox) add.findViewById(R.id.cb_local_two)).setChecked(true);
        byText(add.getWindow().getDecorView(), "添加").performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("添加好友成功，请联系好友尽快通过验证！", shadowOf(done).getMessage().toString());
        // The negative button of the success dialog closes the add screen.
        press(done, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(add.isFinishing());

        // Logging in as A and then as B overwrites the stored user, so each main screen loads the
        // list of whoever logged in last.
        View mine = rows(main(a)).get(0);
        assertEquals("老乙", text(mine, R.id.friend_name));
        assertEquals("等待对方同意", text(mine, R.id.friend_state));
        MainActivity other = main(b);
        tab(other, 1).performClick();
        waitUntil(() -> rows(other).size() == 1 && a.Telephone.equals(text(rows(other).get(0), R.id.friend_tel)));
        tab(other, 0).performClick();
        // B's row for A on tab 0 has empty state text, unlike A's row for B, which says "等待对方同意".
        waitUntil(() -> rows(other).size() == 1 && "".equals(text(rows(other).get(0), R.id.friend_state)));
    }

    @Test
    public void addFriendChecksPhoneAndSeeFriendBox() {
        StubServer.User a = user("甲");
        // A phone of only a space counts as empty.
        AddFriendActivity add = addFriend(a, " ");
        // addfriend is the button's click handler; it is called with a null view directly.
        add.addfriend(null);
        assertEquals("好友帐号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.txt_friend_phone)).setText("14049999999");
        ((CheckBox) add.findViewById(R.id.cb_local_one)).setChecked(false);
        add.addfriend(null);
        assertEquals("请求查看对方的位置为必选，请返回重填", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unregisteredFriendGetsInvitation() {
        StubServer.User a = user("甲");
        String nobody = "14048888888";
        AtomicInteger answered = new AtomicInteger();
        // The listener counts every finished request on the app's Volley queue, so the wait below
        // can tell when the screen's opening request has been answered.
        MyApplication.getHttpQueues().addRequestEventListener((r, e) -> {
            if (e == RequestQueue.RequestEvent.REQUEST_FINISHED) answered.incrementAndGet();
        });
        AddFriendActivity add = addFriend(a, nobody);
        // Waiting for this reply first means the invitation code has arrived before the dialog
        // builds the SMS text.
        waitUntil(() -> answered.get() == 1);   // the invitation code
        add.addfriend(null);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notRegistered = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notRegistered).getMessage().toString().startsWith("好友尚未注册"));
        // Each pass reopens the chooser through the not-registered dialog and picks item 0, 1 and
        // then 2. Only the SMS item, index 2, may start an activity, since exactly one intent is
        // found below.
        for (int item = 0; item < 3; item++) {
            press(notRegistered, DialogInterface.BUTTON_POSITIVE);
            ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("发送到短信", chooser.getItems()[2].toString());
            chooser.clickOnItem(item);
        }
        Intent sms = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + nobody, sms.getDataString());
        // The SMS body must end with the inviter's "T"+ID code and the download URL built from
        // Utils.WebUrl.
        assertTrue(sms.getStringExtra("sms_body").endsWith("推广码：T" + a.ID + ",时长延长20%。" + Utils.WebUrl + "/mobile/down/T" + a.ID));
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void cancelWatchingAndAcceptThenWithdraw() {
        StubServer.User a = user("甲"), b = user("乙");
        watch(a, b);
        MainActivity mainA = main(a);
        rows(mainA).get(0).findViewById(R.id.btn_friend_cance).performClick();
        // The confirm dialog names the watched friend by phone.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(b.Telephone));
        confirm(DialogInterface.BUTTON_POSITIVE, "取消成功！");
        waitUntil(() -> list(mainA).getAdapter().getCount() == 0);
        // The server lock is not held while this reads; the confirm toast has already arrived by
        // this point.
        assertTrue(server.friends.stream().noneMatch(r -> r.Viewer.equals(a.ID)));

        String rela = watch(a, b);
        // A second request to B, from a new user, makes tab 1 hold two rows, which is needed for
        // the view-reuse check further down.
        watch(user("丙"), b);
        MainActivity mainB = main(b);
        tab(mainB, 1).performClick();
        waitUntil(() -> rows(mainB).size() == 2);
        // The order of the rows is not fixed, so A's row is found by its phone.
        final int pos = a.Telephone.equals(text(rows(mainB).get(0), R.id.friend_tel)) ? 0 : 1;
        rows(mainB).get(pos).findViewById(R.id.btn_friend_cance).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE, "已同意好友的请求！");
        waitUntil(() -> "已同意".equals(text(rows(mainB).get(pos), R.id.btn_friend_cance)));
        assertEquals("", text(rows(mainB).get(pos), R.id.friend_state));
        // Accepting a request sets Agreed on the same relation rather than creating a new one.
        assertTrue(server.friends.stream().anyMatch(r -> r.ID.equals(rela) && r.Agreed));
        // the agreed row's view reused for the request not yet agreed
        ListView list = list(mainB);
        // Drawing the pending request into the agreed row's view must reset the button to "同意", so
        // the adapter cannot carry text over from a reused view.
        assertEquals("同意", text(list.getAdapter().getView(1 - pos, rows(mainB).get(pos), list), R.id.btn_friend_cance));

        // Pressing the same button a second time withdraws the agreement, and the row goes back to
        // the request state.
        rows(mainB).get(pos).findViewById(R.id.btn_friend_cance).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE, "已取消同意请求！");
        waitUntil(() -> "同意".equals(text(rows(mainB).get(pos), R.id.btn_friend_cance)));
        assertEquals("请求查看您的位置", text(rows(mainB).get(pos), R.id.friend_state));
    }

    @Test
    public void renameThenDeleteFriend() {
        StubServer.User a = user("甲"), b = user("乙");
        watch(a, user("丙"));
        String rela = watch(a, b);
        MainActivity main = main(a);
        // The wait is needed because main() waits only for the adapter, and here two rows must be
        // loaded.
        waitUntil(() -> rows(main).size() == 2);
        // 乙's row drawn into the view made for the other friend (a reused row)
        int pos = b.Telephone.equals(text(rows(main).get(0), R.id.friend_tel)) ? 0 : 1;
        ListView list = list(main);
        // The click on the reused view must open B's detail (nick "乙"), so the adapter rebinds the
        // click target each time it draws a row.
        list.getAdapter().getView(pos, rows(main).get(1 - pos), list).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowFriendDetailActivity.class.getName(), open.getComponent().getClassName());
        ShowFriendDetailActivity detail = Robolectric.buildActivity(ShowFriendDetailActivity.class, open).setup().get();
        EditText nick = detail.findViewById(R.id.txt_friend_nick_name);
        assertEquals("乙", nick.getText().toString());

        nick.setText("  ");
        // On the detail screen the top-right button saves the nickname; a blank name of two spaces
        // is refused before any request is sent.
        detail.findViewById(R.id.btn_top_refresh).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        nick.setText("小乙");
        detail.findViewById(R.id.btn_top_refresh).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        refresh(main);
        // The new name is checked on the main list only after a refresh, at the same position as
        // before.
        assertEquals("小乙", text(rows(main).get(pos), R.id.friend_name));

        detail.findViewById(R.id.btn_del_friend).performClick();
        assertEquals("确认删除好友么？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm(DialogInterface.BUTTON_POSITIVE, "删除成功！");
        // A successful delete finishes the detail screen and removes the relation from the server.
        assertTrue(detail.isFinishing());
        assertTrue(server.friends.stream().noneMatch(r -> r.ID.equals(rela)));
    }

    @Test
    public void trackIsForMembersOnly() {
        StubServer.User a = user("甲"), b = user("乙");
        String rela = watch(a, b);
        MainActivity main = main(a);
        View history = rows(main).get(0).findViewById(R.id.btn_friend_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        history.performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog members = ShadowAlertDialog.getLatestAlertDialog();
        // A non-member gets a dialog instead of the track. The negative button of that dialog
        // opens the pay portal.
        assertTrue(shadowOf(members).getMessage().toString().startsWith("查看好友轨迹仅对会员开放"));
        press(members, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(PayPortalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Membership is read from the server user, so setting paid there changes the result
        // without logging in again.
        a.paid = true;
        history.performClick();
        // The track page starts only after a reply, so the test waits for the started activity
        // rather than checking it at once.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent track = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowUrlActivity.class.getName(), track.getComponent().getClassName());
        ShowUrlActivity page = Robolectric.buildActivity(ShowUrlActivity.class, track).setup().get();
        // The loaded URL ends with the relation's ID, so each relation has its own history page.
        assertEquals(Utils.WebUrl + "/Mobile/history/" + rela,
                shadowOf((android.webkit.WebView) page.findViewById(R.id.id_webview)).getLastLoadedUrl());
        assertEquals("好友轨迹", ((TextView) page.findViewById(R.id.common_title_tv)).getText().toString());
    }
}
