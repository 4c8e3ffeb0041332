/*
 * Builds server addresses by appending fixed paths to the configurable root held in Utils.
 */
package cn.melratro.dingwei.Constans;

import cn.melratro.common.Utils;

/**
 * 服务器上的地址
 */
public class URLS {

    /**
     * 微信支付结果通知地址（notify_url），由微信服务器回调本应用的服务器
     */
    public static String WxOrderReturnUrl() {
        return Utils.WebUrl + "/Alipay/WxOrderReturn";
    }
}
