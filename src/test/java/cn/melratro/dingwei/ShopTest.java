/*
 * Robolectric tests that drive the shop screens against an in-process stub server. Each test seeds
 * users, shops, posts, notices or letters straight into the server's lists, builds an activity or
 * a main-screen tab, and waits for the rows to appear. It then clicks through the screen and
 * checks both what is shown and what the server now holds. The user, shop and post helpers write
 * to that shared server and to the app's preferences. The row, rows and texts helpers lay a window
 * out and find list rows by their text.
 */
package cn.melratro.dingwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.refreshview.CustomRefreshView;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.UI.MainActivity;
import cn.melratro.dingwei.UI.PayPortalActivity;
import cn.melratro.dingwei.UI.ShopInfoActivity;
import cn.melratro.dingwei.UI.ShopListActivity;
import cn.melratro.dingwei.UI.ShopMessageEditActivity;
import cn.melratro.dingwei.UI.ShopMessageListActivity;
import cn.melratro.dingwei.UI.ShowUrlActivity;
import cn.melratro.dingwei.UI.TouSuAddActivity;
import cn.melratro.dingwei.UI.UserMessageListActivity;
import cn.melratro.dingwei.Util.SPUtils;
import stubserver.StubServer;

/** J25 shop list, J26 shop page, J27 my posts, J28 notices and letters, J29 complaint, J30 follows tab, J31 post feed tab. */
public class ShopTest extends ServerTest {

    /**
     * Shared by shop and post and never reset, so IDs keep growing across all tests in the class.
     * For example, a shop then a post get "10s1" and "10m2".
     */
    private static int seq;
    private final Application app = RuntimeEnvironment.getApplication();

    /** A user of this class; logged in (as LoginActivity stores it) when me is true. */
    private StubServer.User user(String tel, boolean me) {
        // The ID is "10" plus the phone, and the name ends with the phone's last four digits. For
        // "13910250001" the ID is "1013910250001" and the name suffix is "0001".
        StubServer.User u = addUser("10" + tel, tel, "店" + tel.substring(7));
        if (me) {
            logIn(u);
            // The membership flag is reset after logging in, so the tests that wait for "Y" only
            // pass once the app itself has written it.
            SPUtils.put(app, "IsVip", "N");
        }
        return u;
    }

    /** A shop of its owner, the newest one (first in the shop list). */
    private static StubServer.Shop shop(StubServer.User owner, String name) {
        StubServer.Shop s = new StubServer.Shop();
        // Each shop takes the next seq for both its ID and its latitude, so no two seeded shops
        // share an ID or position.
        s.ID = "10s" + ++seq; s.UserID = owner.ID; s.ShopName = name; s.ShopStatus = "营业中"; s.ShopBeginTime = "08:00"; s.ShopEndTime = "20:00";
        s.ShopRate = "每天"; s.ShopDesc = name + "简介"; s.Lat = "39.9" + seq; s.Lng = "116.4"; s.ShopTelephone = owner.Telephone;
        // The last seconds digit is seq % 10, so seq 12 gives "…:02". After ten shops this
        // ordering wraps, which is why a test that needs a shop on the first page overrides
        // CreateTime.
        s.ShopCity = "北京市"; s.ShopDistrict = "东城区"; s.ShopTown = "东华门街道"; s.ShopAddress = "1号"; s.CreateTime = "2030-01-01 00:00:0" + seq % 10;
        server.shops.add(s);
        return s;
    }

    private static StubServer.ShopMsg post(StubServer.Shop s, String text) {
        StubServer.ShopMsg m = new StubServer.ShopMsg();
        // The post takes its shop's owner as UserID and is marked published, so it counts as that
        // owner's post.
        m.ID = "10m" + ++seq; m.UserID = s.UserID; m.ShopID = s.ID; m.ShopMsg = text; m.CreateTime = "2030-01-01 00:00:00"; m.Published = true;
        server.shopMessages.add(m);
        return m;
    }

    private static void texts(View v, List<String> into) {
        // Collects the text of every TextView under v, depth first, including TextViews nested
        // inside inner layouts.
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
    }

    private static void rows(View v, List<View> into) {
        // Descent stops at the first RecyclerView in each branch, and its direct children are
        // taken as the rows. Only rows the RecyclerView has bound appear, which is why row lays
        // the screen out first.
        if (v instanceof RecyclerView) for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) into.add(((RecyclerView) v).getChildAt(i));
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), into);
    }

    /** Lays the screen out and returns the list row showing the text, or null. */
    private static View row(View root, String text) {
        // A RecyclerView has no children until it is measured and laid out. An exact 1080 by 20000
        // size makes it bind far more rows than a phone-sized window would.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        rows(root, rows);
        for (View r : rows) {
            List<String> t = new ArrayList<>();
            texts(r, t);
            // The match is on a whole TextView's text, not a substring. A row is found only if one
            // of its views shows exactly the given text.
            if (t.contains(text)) return r;
        }
        return null;
    }

    private static View waitRow(Activity a, String text) {
        // The condition only reports whether a row exists, so the row is looked up once more to
        // return it. Each lookup measures and lays out the window again.
        waitUntil(() -> row(a.getWindow().getDecorView(), text) != null);
        return row(a.getWindow().getDecorView(), text);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not its superclasses. Renaming
        // the field makes the test fail with NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void shopListOpensCallsAndBlocks() throws Exception {
        StubServer.User me = user("13910250001", true);
        StubServer.Shop s = shop(user("13910250002", false), "十号鲜花店"), other = shop(user("13910250003", false), "十号鲜果店");
        s.CreateTime = other.CreateTime = "2031-01-01 00:00:00";   // newest: on the first page
        Activity a = Robolectric.buildActivity(ShopListActivity.class, new Intent().putExtra("dayType", "1")).setup().get();
        View row = waitRow(a, "十号鲜花店");

        row.performClick();
        // The detail URL is built from the shop owner's user ID, not the shop ID, followed by the
        // viewer's ID.
        String url = next(ShowUrlActivity.class).getStringExtra("url");
        assertEquals(Utils.WebUrl + "/Shop/Detail/" + s.UserID + "?UserID=" + me.ID, url);
        row.findViewById(R.id.conn_shop_tv).performClick();
        // The dialled number comes from the shop's ShopTelephone, which shop copies from the
        // owner.
        assertEquals("tel:13910250002", shadowOf(app).getNextStartedActivity().getDataString());

        row.findViewById(R.id.cancelButton).performClick();
        press(dialog("确认屏蔽:十号鲜花店吗？"), DialogInterface.BUTTON_POSITIVE);
        // The row leaves the screen as soon as the dialog is confirmed, before the server has
        // recorded the block awaited on the next line.
        assertNull(row(a.getWindow().getDecorView(), "十号鲜花店"));
        waitUntil(() -> me.noCareShops.contains(s.ID));
        // A fresh list without the dayType extra. Waiting for the other shop first ensures the
        // list has loaded before the blocked shop's absence is asserted.
        Activity again = Robolectric.buildActivity(ShopListActivity.class).setup().get();
        waitRow(again, "十号鲜果店");
        assertNull(row(again.getWindow().getDecorView(), "十号鲜花店"));
    }

    @Test
    public void shopPageShowsFieldsAndMarkerAndTogglesFollow() {
        StubServer.User me = user("13910260001", true);
        StubServer.Shop s = shop(user("13910260002", false), "十号面馆");
        Intent in = new Intent().putExtra("UserID", s.UserID).putExtra("ShopID", s.ID).putExtra("ShopName", s.ShopName);
        Activity a = Robolectric.buildActivity(ShopInfoActivity.class, in).setup().get();
        // Both the name and the follow label are waited on, so the assertions below run only after
        // the page has been filled.
        waitUntil(() -> "十号面馆".equals(text(a, R.id.shop_name_tv)) && "未关注".equals(text(a, R.id.care_shop_tv)));
        assertEquals("08:00-20:00 每天", text(a, R.id.timeChoiceTv));
        // City, district and town are joined with single spaces. ShopAddress is not part of this
        // text.
        assertEquals("北京市 东城区 东华门街道", text(a, R.id.shop_address_tv));
        assertEquals("现场实拍(0图)", text(a, R.id.file_tv));

        // Each click flips the label and the server's follow set; the two waits check both
        // directions.
        a.findViewById(R.id.care_shop_tv).performClick();
        waitUntil(() -> "已关注".equals(text(a, R.id.care_shop_tv)));
        assertTrue(me.focusShops.contains(s.ID));
        a.findViewById(R.id.care_shop_tv).performClick();
        waitUntil(() -> "未关注".equals(text(a, R.id.care_shop_tv)));
        assertFalse(me.focusShops.contains(s.ID));
    }

    @Test
    public void myPostsAddEditDelete() {
        StubServer.User me = user("13910270001", true);
        me.paid = true;   // a paying member, set by the test alone
        post(shop(me, "十号小卖部"), "旧动态");
        Activity list = Robolectric.buildActivity(ShopMessageListActivity.class).setup().get();
        waitRow(list, "旧动态");

        list.findViewById(R.id.common_bt).performClick();
        // The intent next returns is the one the list started, used here to build the editor.
        Activity edit = Robolectric.buildActivity(ShopMessageEditActivity.class, next(ShopMessageEditActivity.class)).setup().get();
        WebView web = edit.findViewById(R.id.id_webview);
        // The editor is ready only when its WebView has loaded a URL with that ending and the app
        // has written "Y" to the membership flag after its own check.
        waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("&FileType=3") && "Y".equals(SPUtils.get(app, "IsVip", "")));
        // A paying member gets no membership dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((EditText) edit.findViewById(R.id.remark_tv)).setText("新动态");
        edit.findViewById(R.id.common_bt).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("保存成功。", ShadowToast.getTextOfLatestToast());

        // The list is rebuilt so that it loads the post saved above.
        list = Robolectric.buildActivity(ShopMessageListActivity.class).setup().get();
        waitRow(list, "新动态").performClick();
        // The intent started by the row click carries the post's ID, which is checked against the
        // server after deletion.
        Intent open = shadowOf(list).getNextStartedActivity();
        Activity again = Robolectric.buildActivity(ShopMessageEditActivity.class, open).setup().get();
        waitUntil(() -> "新动态".equals(text(again, R.id.remark_tv)));
        again.findViewById(R.id.del_bt).performClick();
        waitUntil(again::isFinishing);
        assertEquals("删除成功。", ShadowToast.getTextOfLatestToast());
        assertTrue(server.shopMessages.stream().noneMatch(m -> m.ID.equals(open.getStringExtra("ID"))));
    }

    @Test
    public void shopListAndMyPostsLoadMoreAndRetryAFailedPage() {
        StubServer.User me = user("13910270011", true);
        StubServer.Shop mine = shop(me, "十号杂货店");
        // Eleven other shops plus mine make twelve shops, and mine gets twelve posts, so each list
        // has more than one page.
        for (int i = 0; i < 11; i++) shop(user("139102701" + (20 + i), false), "十号店" + i);
        for (int i = 0; i < 12; i++) post(mine, "动态" + i);

        Activity a = Robolectric.buildActivity(ShopListActivity.class, new Intent().putExtra("dayType", "1")).setup().get();
        RecyclerView shops = ((CustomRefreshView) a.findViewById(R.id.user_list_rv)).getRecyclerView();
        waitUntil(() -> shops.getAdapter() != null && shops.getAdapter().getItemCount() == 11);   // a header and 10 shops
        loadMore(shops);
        waitUntil(() -> shops.getAdapter().getItemCount() > 11);

        Activity list = Robolectric.buildActivity(ShopMessageListActivity.class).setup().get();
        RecyclerView posts = ((CustomRefreshView) list.findViewById(R.id.prediction_rv)).getRecyclerView();
        waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 11);
        // 13 is the header plus all twelve posts, on the same reckoning as the 11 above.
        failThenLoadMore(posts, me, "数据获取失败，请稍后再试。", 13);
    }

    @Test
    public void cameraPickWaitsForPermissionAndAnswersThePage() {
        user("13910270012", true).paid = true;   // a paying member, set by the test alone
        ShopMessageEditActivity edit = Robolectric.buildActivity(ShopMessageEditActivity.class).setup().get();
        WebView web = edit.findViewById(R.id.id_webview);
        waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("&FileType=3") && "Y".equals(SPUtils.get(app, "IsVip", "")));
        List<Object> answers = new ArrayList<>();
        // The file-chooser callback is answers::add, so every value the page would receive is
        // recorded. The chooser parameters are null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);   // 相机, camera not allowed
        assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        // Each chooser call is answered exactly once, so answers grows by one per attempt.
        assertEquals(1, answers.size());   // refused: the page hears of no file
        assertNull(answers.get(0));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The capture intent is started for a result only now that the camera permission is
        // granted.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An OK result whose intent holds no picture still answers the page, with null.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());   // a camera giving no picture
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void postEditorGatesNonMembersAndRefusesEmptyText() {
        user("13910270002", true);
        Activity edit = Robolectric.buildActivity(ShopMessageEditActivity.class).setup().get();
        // For a user who is not paid, the membership dialog appears once the editor has loaded.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog gate = dialog("您的会员已到期，请及时充值！");
        // Saving still works behind the dialog, and empty text is refused locally with a toast.
        edit.findViewById(R.id.common_bt).performClick();
        assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
        press(gate, DialogInterface.BUTTON_POSITIVE);
        next(PayPortalActivity.class);
    }

    @Test
    public void noticesAndLettersOpenCallAndDelete() {
        StubServer.User me = user("13910280001", true), owner = user("13910280002", false);
        StubServer.Shop s = shop(owner, "十号茶铺");
        StubServer.ShopMsg m = post(s, "新茶上市");
        StubServer.Notice n = new StubServer.Notice();
        // The notice row shows KeyType, a colon and the post's text, giving "动态:新茶上市".
        n.ID = "10n1"; n.UserID = me.ID; n.CreateManID = owner.ID; n.KeyType = "动态"; n.ShopID = s.ID; n.ShopMsgID = m.ID; n.Comment = "好茶"; n.CreateTime = "2030-01-01 00:00:00";
        server.notices.add(n);
        StubServer.Letter l = new StubServer.Letter();
        l.ID = "10l1"; l.FromUserID = owner.ID; l.ToUserID = me.ID; l.ShopID = s.ID; l.Comment = "来喝茶"; l.CreateTime = "2030-01-01 00:00:00";
        server.letters.add(l);
        Activity a = Robolectric.buildActivity(UserMessageListActivity.class, new Intent().putExtra("apiNoticeTimeStr", "")).setup().get();

        waitRow(a, "动态:新茶上市").performClick();
        // A notice opens its post's page by message ID.
        assertEquals(Utils.WebUrl + "/Shop/Msg/" + m.ID + "?UserID=" + me.ID, next(ShowUrlActivity.class).getStringExtra("url"));
        View letter = waitRow(a, "来喝茶");
        letter.performClick();
        // A letter opens the shop page by shop ID, unlike the shop list, which uses the owner's
        // user ID.
        assertEquals(Utils.WebUrl + "/Shop/Detail/" + s.ID + "?UserID=" + me.ID, next(ShowUrlActivity.class).getStringExtra("url"));
        letter.findViewById(R.id.flower_tv).performClick();
        assertEquals("tel:13910280002", shadowOf(app).getNextStartedActivity().getDataString());

        // For a non-member the delete button on a letter leads to the payment dialog instead of
        // deleting.
        letter.findViewById(R.id.cancelButton).performClick();
        press(dialog("此功能仅对会员开放，请充值！"), DialogInterface.BUTTON_POSITIVE);
        next(PayPortalActivity.class);

        me.paid = true;   // a paying member, set by the test alone, as login would store it
        // Membership is set both on the server and in the local flag the screen reads.
        SPUtils.put(app, "IsVip", "Y");
        row(a.getWindow().getDecorView(), "动态:新茶上市").findViewById(R.id.cancelButton).performClick();
        press(dialog("确认删除吗？"), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !server.notices.contains(n));
        assertNull(row(a.getWindow().getDecorView(), "动态:新茶上市"));
    }

    @Test
    public void complaintIsRecorded() throws Exception {
        StubServer.User me = user("13910290001", true);
        // "10s0" is an ID no seeded shop uses, because seq is at least 1. The complaint records
        // the given ID and type verbatim.
        TouSuAddActivity a = Robolectric.buildActivity(TouSuAddActivity.class, new Intent().putExtra("ID", "10s0").putExtra("Type", "商铺")).setup().get();
        // The phone field is prefilled with the logged-in user's telephone.
        assertEquals("13910290001", text(a, R.id.shop_tel_tv));
        a.findViewById(R.id.statusChoiceTv).performClick();
        // The type dropdown is a private PopupWindow reached by reflection under the field name as
        // it stands.
        ListView types = (ListView) ((PopupWindow) field(a, "popSatus")).getContentView();
        // Position 1 picks the second complaint type.
        types.performItemClick(null, 1, 1);
        assertEquals("存在欺诈骗钱行为", text(a, R.id.statusChoiceTv));
        ((EditText) a.findViewById(R.id.remark_tv)).setText("骗钱");
        a.findViewById(R.id.common_bt).performClick();
        waitUntil(a::isFinishing);
        assertEquals("投诉成功，管理员会尽快核查处理！", ShadowToast.getTextOfLatestToast());
        StubServer.Complaint c = server.complaints.get(server.complaints.size() - 1);
        // Joining the five recorded fields checks user, type, remark, target ID and target type in
        // one assertion.
        assertEquals(me.ID + "|存在欺诈骗钱行为|骗钱|10s0|商铺", String.join("|", c.UserID, c.TouSuType, c.Remark, c.TempID, c.TempType));
    }

    @Test
    public void followsTabListsFollowedShopsAndTheirPosts() {
        StubServer.User me = user("13910300001", true);
        StubServer.Shop s = shop(user("13910300002", false), "十号书店");
        post(s, "新书到店");
        // The follow is stored on the server before the main screen is built, so the tab loads it
        // on its first request.
        me.focusShops.add(s.ID);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.changePage(2);
        // Idling the main looper lets the tab change commit before rows are looked for.
        shadowOf(Looper.getMainLooper()).idle();
        // A followed shop's row shows its description, which shop builds as the name plus a
        // suffix.
        waitRow(main, "十号书店简介");
        waitRow(main, "新书到店");

        ViewPager pager = main.findViewById(R.id.attention_vp);
        ((RadioButton) main.findViewById(R.id.attention_man_rb)).setChecked(true);
        assertEquals(1, pager.getCurrentItem());
        ((RadioButton) main.findViewById(R.id.attention_stock_rb)).setChecked(true);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void postFeedTabSearchesAndOpensSortDropDowns() throws Exception {
        user("13910310001", true);
        post(shop(user("13910310002", false), "十号果铺"), "十号苹果特价");
        post(shop(user("13910310003", false), "十号米铺"), "十号大米特价");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.changePage(3);
        shadowOf(Looper.getMainLooper()).idle();
        waitRow(main, "十号苹果特价");
        waitRow(main, "十号大米特价");

        EditText search = main.findViewById(R.id.search_edit);
        search.setText("大米");
        // The search runs on the IME search action rather than on each text change.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The filter is waited for by the other post disappearing, then the matching post is
        // checked to remain.
        waitUntil(() -> row(main.getWindow().getDecorView(), "十号苹果特价") == null);
        assertTrue(row(main.getWindow().getDecorView(), "十号大米特价") != null);

        // Both dropdowns are private fields of the fragment tagged "shopmsg", read by reflection.
        Object tab = main.getSupportFragmentManager().findFragmentByTag("shopmsg");
        String[] drops = {"comprehensivePopupWindow", "typePopupWindow"};
        int[] bars = {R.id.comprehensive_sort_layout, R.id.city_sort_layout};
        for (int i = 0; i < 2; i++) {
            PopupWindow drop = (PopupWindow) field(tab, drops[i]);
            View sort = main.findViewById(bars[i]);
            // A first click on the sort bar shows its dropdown and a second click hides it.
            sort.performClick();
            assertTrue(drop.isShowing());
            sort.performClick();
            assertFalse(drop.isShowing());
        }
    }
}
