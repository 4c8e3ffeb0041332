/*
 * Extends PayWxActivity to reuse its amount, validity and order creation, and replaces only the
 * title and the payment step.
 */
package cn.melratro.dingwei.UI;

import android.widget.TextView;

import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.ToastUtil;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝充值：与微信充值同样查询金额、有效期并新增订单，再用支付宝付款
 */
public class ActivityAliPay extends PayWxActivity {

    @Override
    void initValue() {
        super.initValue();
        ((TextView) findViewById(R.id.common_title_tv)).setText("支付宝充值");
    }

    @Override
    void payOrder() {
        // payV2 blocks until payment ends, so it runs on its own thread, not the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(ActivityAliPay.this).payV2("out_trade_no=" + orderCode, true);
                // A resultStatus of "9000" shows success; any other status shows the result's memo
                // text.
                ToastUtil.showMessage(ActivityAliPay.this, "9000".equals(result.get("resultStatus")) ? "支付成功" : result.get("memo"));
            }
        }).start();
    }
}
