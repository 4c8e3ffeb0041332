/*
 * Robolectric tests cover recharging: the portal opens a WeChat or Alipay screen, and that screen
 * loads the user's record and computes a price and new expiry from a month count. Paying with
 * WeChat creates an unpaid order on the stub server and sends a pay request to the faked WeChat
 * client. Paying with Alipay fails with a toast and leaves its order unpaid. A second test feeds
 * WeChat's callback activity three result codes and checks the toast for each and the stored IsVip
 * flag.
 */
package cn.melratro.dingwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.melratro.dingwei.UI.ActivityAliPay;
import cn.melratro.dingwei.UI.PayPortalActivity;
import cn.melratro.dingwei.UI.PayWxActivity;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.WXPayEntryActivity;
import stubserver.StubServer;

/** J17 recharge: portal → WeChat or Alipay (months, price, new expiry, order, unpaid); the WeChat callback. */
public class PayTest extends ServerTest {

    /**
     * Shared preferences and the activities the app starts are both read through this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the pay screen the portal's choice starts and waits for the user's record and the 3-month expiry. */
    private PayWxActivity choose(PayPortalActivity portal, int choice, Class<? extends PayWxActivity> screen) {
        portal.findViewById(choice).performClick();
        Intent next = next(screen);
        PayWxActivity pay = Robolectric.buildActivity(screen, next).setup().get();
        // LocalDate prints as yyyy-MM-dd, so the screen must show the expiry in that format.
        String in3 = LocalDate.now().plusMonths(3).toString();
        // For a user with no membership the screen defaults to 3 months; the price is 10 per
        // month, so 3 months gives "30元" and 5 months gives "50元".
        waitUntil(() -> text(pay, R.id.product_price).equals("30元") && text(pay, R.id.txt_endtime).equals(in3));
        assertEquals("充值八号", text(pay, R.id.txt_username));
        assertEquals("未开通", text(pay, R.id.txt_curr_endtime));
        return pay;
    }

    private static void clickPay(PayWxActivity pay) {
        // The pay button has no id used here, so it is taken as the last child of the form that
        // holds partnercode_tv.
        ViewGroup form = (ViewGroup) pay.findViewById(R.id.partnercode_tv).getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
    }

    private static StubServer.Order order(String userId, int months) {
        // Orders are told apart by their month count (5 for WeChat, 3 for Alipay); the result is
        // null when no such order exists.
        return server.orders.stream().filter(o -> o.UserID.equals(userId) && o.Months == months).findFirst().orElse(null);
    }

    @Test
    public void rechargeByWeChatAndAlipayEndsUnpaid() throws Exception {
        StubServer.User u = addUser("817801", "18800017801", "充值八号");
        // Only userID is stored here, not the telephone that logIn also stores.
        SPUtils.put(app, "userID", u.ID);
        // the recharge dialogs start the portal with no extras
        PayPortalActivity portal = Robolectric.buildActivity(PayPortalActivity.class).setup().get();
        // Opening the portal starts no other activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        PayWxActivity wx = choose(portal, R.id.pay_wx_iv, PayWxActivity.class);
        ViewGroup stepper = (ViewGroup) ((ViewGroup) wx.findViewById(R.id.lay_addnumber)).getChildAt(0);
        for (int months = 4; months <= 5; months++) {
            // Child 2 of the stepper adds a month, so two presses take the count from 3 to 4 to 5,
            // and the expiry follows each step.
            stepper.getChildAt(2).performClick();
            String end = LocalDate.now().plusMonths(months).toString();
            waitUntil(() -> text(wx, R.id.txt_endtime).equals(end));
        }
        assertEquals("50元", text(wx, R.id.product_price));
        // Without the faked client installed, the SDK has no WeChat app to send the pay request
        // to.
        installWeChat();
        clickPay(wx);
        // the unified order gives a prepay id, and the pay request goes to WeChat's client
        Intent[] toWeChat = new Intent[1];
        // A one-element array lets the lambda keep the intent it pops, because
        // getNextStartedActivity removes it from the queue.
        waitUntil(() -> (toWeChat[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", toWeChat[0].getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(toWeChat[0].getExtras());
        assertFalse(req.prepayId.isEmpty());
        assertEquals("YOUR_WX_MCH_ID", req.partnerId);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The order stays "未支付" because no payment callback ever reaches the server.
        assertEquals(50, order(u.ID, 5).Amount);
        assertEquals("未支付", order(u.ID, 5).Status);

        ShadowToast.reset();
        // The same portal is used again; the new screen starts back at 3 months, so the 5 months
        // chosen on the WeChat screen do not carry over.
        ActivityAliPay ali = (ActivityAliPay) choose(portal, R.id.pay_ali_iv, ActivityAliPay.class);
        assertEquals("支付宝充值", text(ali, R.id.common_title_tv));
        clickPay(ali);
        waitUntil(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未支付", order(u.ID, 3).Status);
        assertFalse(u.paid);
    }

    @Test
    public void weChatCallbackShowsItsResult() {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // Success comes last because the checks for the two failure codes expect IsVip still
        // empty, and a success stores "Y".
        int[] codes = {-1, -2, 0};
        String[] toasts = {"配置错误", "用户取消", "支付成功"};
        for (int i = 0; i < codes.length; i++) {
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            entry.onResp(resp);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(codes[i] == 0 ? "Y" : "", SPUtils.get(app, "IsVip", ""));
        }
        assertTrue(entry.isFinishing());
    }
}
