package cn.melratro.dingwei.UI;

/**
 * 支付宝充值：与微信充值同样查询金额、有效期并新增订单
 */
public class ActivityAliPay extends PayWxActivity {
}
