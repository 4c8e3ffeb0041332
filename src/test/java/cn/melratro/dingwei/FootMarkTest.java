/*
 * Tests the footmark tab of MainActivity under Robolectric. Footmarks are added straight into the
 * server's list, and the tab is then opened for that user. Paging and refresh are driven by
 * scrolling, touch drags, direct calls on the fragment and the refresh button. The tests check the
 * row counts, the toasts, the opened footmark, the request queue, and the intents built when
 * sharing a footmark.
 */
package cn.melratro.dingwei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Control.XListView;
import cn.melratro.dingwei.UI.ActivityShowFootMark;
import cn.melratro.dingwei.UI.FootMarkFragment;
import cn.melratro.dingwei.UI.MainActivity;
import cn.melratro.dingwei.Util.SPUtils;
import stubserver.StubServer;

/** J12 footmarks: paged list, open one; J13 share a footmark. */
public class FootMarkTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openTab, and used by tests to reach the tab's buttons and the fragment manager.
     */
    private MainActivity main;

    /** A new user holding n footmarks; footmark i is "<userID>-i", the newest (i = n-1) listed first. */
    private static String userWithFootMarks(String phone, int n) {
        StubServer.User u = addUser("5" + phone, phone, "fm" + phone);
        // Holds the server's monitor while adding, so the additions do not interleave with other
        // code that synchronizes on it.
        synchronized (server) {
            for (int i = 0; i < n; i++) {
                StubServer.FootMark f = new StubServer.FootMark();
                f.ID = u.ID + "-" + i;
                f.UserID = u.ID;
                // The coordinates are built by string concatenation: i = 3 gives "39.913" and
                // "116.413".
                f.GpsX = "39.9" + (10 + i);
                f.GpsY = "116.4" + (10 + i);
                f.Address = "地址" + i;
                f.Remark = "备注" + i;
                // The minute equals i, so a higher i has a later time.
                f.CreateTime = String.format("2024-07-02 08:%02d:00", i);
                server.footmarks.add(f);
            }
        }
        return u.ID;
    }

    /** Main screen switched to the footmark tab (index 1). */
    private XListView openTab(String userID) {
        SPUtils.put(app, "userID", userID);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // idle runs the main-looper work queued by the tab switch before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.footmark_list);
    }

    private static int rows(XListView list) {
        // Counts data rows only, leaving out the list's header and footer views.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Lets the list lay out, then scrolls by the given screens (or, with 0, to its last row). */
    private static void scroll(XListView list, int screens) {
        // The 100 ms idle lets the list lay out, so its height and visible positions are real
        // values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (screens != 0) {
            list.scrollListBy(screens * list.getHeight());
        }
        // With 0, the list moves in half-screen steps until its last position, which includes the
        // footer, is on screen; the tests rely on reaching the end to load the next page.
        while (screens == 0 && list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
    }

    /** Scrolls back to the top, then drags down 100dp and lets go. */
    private void pullDown(XListView list) {
        // Scrolls back until the first position shows, so the drag starts from the top of the
        // list.
        while (list.getFirstVisiblePosition() > 0) {
            list.scrollListBy(-list.getHeight() / 2);
        }
        long t = SystemClock.uptimeMillis();
        // 100dp in pixels: a density of 2 gives 200 px.
        float y = 100 * app.getResources().getDisplayMetrics().density;
        // A down, two moves and an up at one x position over 30 ms, moving half the distance and
        // then the rest.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + y / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 10 + y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 10 + y, 0));
    }

    @Test
    public void pagesFootMarksAndOpensOne() {
        String id = userWithFootMarks("13800000501", 20);
        XListView list = openTab(id);
        // The first page holds 15 rows; reaching the end loads the other 5, and reaching it again
        // loads nothing and shows a toast.
        waitUntil(() -> rows(list) == 15);
        scroll(list, 0);
        waitUntil(() -> rows(list) == 20);
        scroll(list, 0);
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, rows(list));

        // Pulling down reloads from the first page, so the count falls back to 15; the again
        // button then does the same after a second page has loaded.
        pullDown(list);
        waitUntil(() -> rows(list) == 15 && "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        scroll(list, 0);
        waitUntil(() -> rows(list) == 20);
        main.findViewById(R.id.again_imgBt).performClick();
        waitUntil(() -> rows(list) == 15);

        // the second row on screen after scrolling a screen down (its view is a reused one)
        scroll(list, 1);
        // Rows list newest first. Child 1 sits at position first + 1, which is data row first when
        // one header comes before the rows, so it shows footmark 19 - first. For example, first =
        // 4 gives footmark 15.
        int index = 20 - list.getFirstVisiblePosition() - 1;
        View row = list.getChildAt(1);
        assertEquals("时间:" + String.format("2024-07-02 08:%02d:00", index), text(row, R.id.txt_footmark_time));
        row.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityShowFootMark.class.getName(), open.getComponent().getClassName());
        // The footmark screen receives the footmark ID under "fmid", in the form <userID>-<i>.
        assertEquals(id + "-" + index, open.getStringExtra("fmid"));

        ActivityShowFootMark show = Robolectric.buildActivity(ActivityShowFootMark.class, open).setup().get();
        assertEquals(String.format("2024-07-02 08:%02d:00", index), text(show.getWindow().getDecorView(), R.id.footmark_time_tv));
        assertEquals("地址" + index, text(show.getWindow().getDecorView(), R.id.footmark_address_tv));
        assertEquals("备注" + index, text(show.getWindow().getDecorView(), R.id.footmark_remark_tv));
    }

    @Test
    public void lateAnswersFillBothPagesAndSkipALeftScreen() {
        XListView list = openTab(userWithFootMarks("13800000504", 35));
        waitUntil(() -> rows(list) == 15);
        FootMarkFragment tab = (FootMarkFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FootMarkFragment).findFirst().get();
        // Two onLoadMore calls in a row, before either answer arrives; both pages must still be
        // added, giving 15 + 15 + 5 = 35 rows.
        tab.onLoadMore();
        tab.onLoadMore();
        waitUntil(() -> rows(list) == 35);

        // A refresh is sent and the fragment is removed at once. The wait lasts until the queue
        // reports a finished request, so the late answer reaches the removed fragment while the
        // test is still running.
        AtomicBoolean answered = new AtomicBoolean();
        MyApplication.getHttpQueues().addRequestFinishedListener(r -> answered.set(true));
        tab.onRefresh();
        main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        waitUntil(answered::get);
    }

    @Test
    public void noUserRequestsNothingAndNoFootMarksListsNothing() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RequestQueue.getSequenceNumber increments on each call, so a second call returning
        // before + 1 means no request was queued in between.
        int before = MyApplication.getHttpQueues().getSequenceNumber();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, MyApplication.getHttpQueues().getSequenceNumber());

        // A user with no footmarks still gets an adapter set, with zero data rows.
        XListView list = openTab(userWithFootMarks("13800000502", 0));
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, rows(list));
    }

    /** Taps the share button of a row and picks a choice of the chooser. */
    private void share(XListView list, int row, int which) {
        // Children are counted from the first visible position, so this offset by the header count
        // fits a list scrolled to the top.
        list.getChildAt(list.getHeaderViewsCount() + row).findViewById(R.id.btn_footmark_share).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser offers four choices; the test uses them in the order QQ, WeChat chat,
        // Moments, SMS.
        assertEquals(4, chooser.getListView().getCount());
        shadowOf(chooser).clickOnItem(which);
    }

    @Test
    public void sharesAFootMarkToQqWeChatMomentsAndSms() throws Exception {
        installWeChat();

        String id = userWithFootMarks("13800000503", 2);
        XListView list = openTab(id);
        waitUntil(() -> rows(list) == 2);
        // The share text expected for footmark 0; with two footmarks listed newest first, footmark
        // 0 is data row 1.
        String text = "我于2024-07-02 08:00:00在地址0留下了足迹，在地图显示为如下，一起看看吧。 ---By 示例手机定位 ";
        // The share link is WebUrl plus /Mobile/Sharefm/ plus the footmark ID.
        String link = Utils.WebUrl + "/Mobile/Sharefm/" + id + "-0";

        share(list, 1, 0);   // QQ: no client here, and the code shows nothing for its error

        share(list, 1, 1);
        // The WeChat SDK request is rebuilt from the extras of the started intent; a chat share
        // carries the text followed by the link as a text object.
        SendMessageToWX.Req req = new SendMessageToWX.Req(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(text + link, ((WXTextObject) req.message.mediaObject).text);

        share(list, 1, 2);
        // A Moments share carries the link as a webpage object, with the share text as its title.
        req = new SendMessageToWX.Req(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(text, req.message.title);

        share(list, 1, 3);
        // An SMS share opens ACTION_SENDTO with "smsto:" and no number, and puts the text followed
        // by the link in sms_body.
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text + link, sms.getStringExtra("sms_body"));
    }
}
