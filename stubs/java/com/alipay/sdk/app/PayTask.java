// Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask), which no package registry serves. Alipay is billing:
// this stand-in never pays; every payment ends unpaid (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers as Alipay does for a payment that did not go through. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "订单支付失败");
        result.put("result", "");
        return result;
    }
}
