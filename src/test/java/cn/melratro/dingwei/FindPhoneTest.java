/*
 * Tests the find-my-phone screen and the handset list under Robolectric. Users are made by HTTP
 * posts to the server's endpoints, so the server records each handset by its model the way the
 * app's own requests would. Location fixes are fed through Robolectric's LocationManager shadow.
 * Checks cover toasts, dialogs, started intents and their extras, and the server's handsets and
 * alarms.
 */
package cn.melratro.dingwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;


import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melratro.common.DistCnvter;
import cn.melratro.dingwei.Control.XListView;
import cn.melratro.dingwei.UI.ActivityFindMyPhone;
import cn.melratro.dingwei.UI.ActivityMyPhoneList;
import cn.melratro.dingwei.UI.ActivityRoutePlan;
import cn.melratro.dingwei.UI.LoginActivity;
import cn.melratro.dingwei.UI.PayPortalActivity;
import cn.melratro.dingwei.Util.SPUtils;
import stubserver.StubServer;

/** J14 find my phone: pick, locate (members), distance, route, alarm. J15 my handsets: delete, refresh. */
public class FindPhoneTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in by SMS code from another handset: the server records its model. */
    private static void loginFrom(String tel, String model) throws Exception {
        // The first post makes the server send an SMS code, which the second post reads from
        // sentSms and sends as the password along with the model.
        postOk("/TianYanApi/GetMsgCodePost", "Telephone=" + tel);
        postOk("/TianYanApi/Region2Post", "Telephone=" + tel + "&PassWord=" + server.sentSms.get(tel) + "&PhoneModel=" + model);
    }

    /** A user registered from handset A who later logged in from handset B; the app's userID set to them. */
    private String userWithTwoHandsets(String tel) throws Exception {
        // Registration records model A_<tel> and the following login adds B_<tel>, so the user has
        // two handsets, in that order.
        postOk("/TianYanApi/RegionPost", "Telephone=" + tel + "&NickName=n&PassWord=p&PhoneModel=A_" + tel);
        loginFrom(tel, "B_" + tel);
        String id = server.userByPhone(tel).ID;
        SPUtils.put(app, "userID", id);
        return id;
    }

    private StubServer.Handset handset(String id, String model) {
        // get() throws NoSuchElementException when no handset has that model, so a missing handset
        // fails the test here.
        return server.handsets.stream().filter(h -> h.UserID.equals(id) && h.PhoneModel.equals(model)).findFirst().get();
    }

    private static AlertDialog dialog() {
        // getLatestDialog returns any kind of dialog; the cast expects an AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Presses the latest dialog's positive button (its listener runs on the main looper). */
    private static void confirm() {
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private static void fix(LocationManager lm, double lat, double lng, long secs) {
        // Builds a network fix at the given point, stamped secs seconds ahead, and hands it to the
        // LocationManager shadow.
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis() + secs * 1000);
        // Shifting both the wall clock and the elapsed-realtime clock by secs makes a fix with
        // secs 2 strictly newer than one with secs 0.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + secs * 1_000_000_000L);
        shadowOf(lm).simulateLocation(l);
    }

    @Test
    public void findMyPhonePicksLocatesRoutesAndAlarms() throws Exception {
        String tel = "13600000601", id = userWithTwoHandsets(tel);
        StubServer.Handset lost = handset(id, "B_" + tel);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityFindMyPhone screen = Robolectric.buildActivity(ActivityFindMyPhone.class).setup().get();
        // regID is a static array on the activity; the wait ends once it holds the B handset's
        // RegID, which means the handset list has arrived.
        waitUntil(() -> ActivityFindMyPhone.regID != null && Arrays.asList(ActivityFindMyPhone.regID).contains(lost.RegID));

        // Before a phone is picked, the locate and alarm buttons only show a toast.
        screen.findViewById(R.id.btn_get_pgs).performClick();
        assertEquals("请选择手机", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_warning).performClick();
        assertEquals("请选择手机", ShadowToast.getTextOfLatestToast());

        Button pick = screen.findViewById(R.id.btn_show_myphone);
        pick.performClick();
        // The picker lists models in the server's order; item 1 is the B handset, and its model
        // becomes the button text.
        assertEquals(Arrays.asList("A_" + tel, "B_" + tel), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("手机型号:B_" + tel, pick.getText().toString());

        // unpaid: the recharge dialog, whose 充值 opens the pay portal
        screen.findViewById(R.id.btn_get_pgs).performClick();
        // The wait checks for a showing dialog titled 提示, because the picker dialog stays the
        // latest one until the recharge dialog appears.
        waitUntil(() -> dialog() != null && dialog().isShowing() && "提示".equals(shadowOf(dialog()).getTitle().toString()));
        assertEquals("服务已过期，请及时充值！", shadowOf(dialog()).getMessage().toString());
        confirm();
        assertEquals(PayPortalActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // member (test only), the lost phone's last report on the server, my own fixes on this device
        server.users.get(id).paid = true;
        lost.Lat = "39.990464";
        lost.Lng = "116.310316";
        lost.PosTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Two fixes at the same point, the second two seconds later.
        fix(lm, 39.915119, 116.403963, 0);
        fix(lm, 39.915119, 116.403963, 2);
        screen.findViewById(R.id.btn_get_pgs).performClick();
        View panel = screen.findViewById(R.id.id_maker_ly);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        // Longitude comes before latitude in DistCnvter's arguments. The label shows whole
        // kilometres by integer division, so 12345 m would read 12千米.
        int meters = (int) DistCnvter.getDistance(116.403963, 39.915119, 116.310316, 39.990464);
        assertEquals("距离：" + meters / 1000 + "千米", ((TextView) screen.findViewById(R.id.id_info_distance)).getText().toString());
        assertEquals("坐标时间:" + lost.PosTime, ((TextView) screen.findViewById(R.id.id_info_name)).getText().toString());

        screen.findViewById(R.id.img_daohang).performClick();
        // Both points travel as "lat|lng" strings: the start is this device's fix and the end is
        // the lost phone's last report.
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityRoutePlan.class.getName(), route.getComponent().getClassName());
        assertEquals("39.915119|116.403963", route.getStringExtra("startGps"));
        assertEquals("39.990464|116.310316", route.getStringExtra("endGps"));
        // Building the route screen from that intent only checks that its setup runs without
        // throwing.
        Robolectric.buildActivity(ActivityRoutePlan.class, route).setup();

        // The alarm asks for confirmation first, and the server then records an alarm for this
        // user and the lost handset's RegID.
        screen.findViewById(R.id.btn_warning).performClick();
        confirm();
        waitUntil(() -> "已经发送，请注意聆听，祝您好运！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.alarms.stream().anyMatch(a -> a.UserID.equals(id) && a.RegID.equals(lost.RegID)));
    }

    /**
     * Bearing in degrees, clockwise from north, with arguments (lng1, lat1, lng2, lat2): due north
     * gives 0, east 90, south 180 and west 270.
     */
    @Test
    public void azimuthIsClockwiseFromNorth() {
        assertEquals(0, DistCnvter.azimuthAngle(116.4, 39.9, 116.4, 40.0), 1e-9);
        assertEquals(90, DistCnvter.azimuthAngle(116.4, 39.9, 116.5, 39.9), 1e-9);
        assertEquals(180, DistCnvter.azimuthAngle(116.4, 39.9, 116.4, 39.8), 1e-9);
        assertEquals(270, DistCnvter.azimuthAngle(116.4, 39.9, 116.3, 39.9), 1e-9);
    }

    @Test
    public void findMyPhoneWithoutUserAsksToLogInAgain() {
        // An empty userID makes the locate button ask the user to log in again; the dialog's
        // positive button opens LoginActivity.
        SPUtils.put(app, "userID", "");
        ActivityFindMyPhone screen = Robolectric.buildActivity(ActivityFindMyPhone.class).setup().get();
        screen.findViewById(R.id.btn_get_pgs).performClick();
        assertEquals("获取不到用户信息，请重新登录!", shadowOf(dialog()).getMessage().toString());
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static ListAdapter rows(XListView list) {
        // XListView wraps its adapter in a HeaderViewListAdapter; unwrapping it gives the data
        // rows alone. The result is null until an adapter is set.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void myHandsetsListDeleteAndRefresh() throws Exception {
        String tel = "13600000602", id = userWithTwoHandsets(tel);
        ActivityMyPhoneList screen = Robolectric.buildActivity(ActivityMyPhoneList.class).setup().get();
        XListView list = screen.findViewById(R.id.footmark_list);
        waitUntil(() -> rows(list) != null && rows(list).getCount() == 2);
        // getView with a null convertView builds a new row view, independent of what is on screen.
        View row = rows(list).getView(0, null, list);
        assertEquals("型号:A_" + tel, ((TextView) row.findViewById(R.id.txt_phone_model)).getText().toString());

        // Deleting a row asks for confirmation first. Afterwards one handset is left on the
        // server, and the remaining row is B.
        row.findViewById(R.id.btn_del).performClick();
        assertEquals("删除后不可恢复，请确认删除？", shadowOf(dialog()).getMessage().toString());
        confirm();
        waitUntil(() -> rows(list).getCount() == 1);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.handsets.stream().filter(h -> h.UserID.equals(id)).count());
        assertEquals("型号:B_" + tel, ((TextView) rows(list).getView(0, null, list).findViewById(R.id.txt_phone_model)).getText().toString());

        // Logging in from a third model adds handset C on the server, so the refresh button brings
        // the list back to two rows.
        loginFrom(tel, "C_" + tel);
        screen.findViewById(R.id.btn_top_refresh).performClick();
        waitUntil(() -> rows(list).getCount() == 2);
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
    }
}
