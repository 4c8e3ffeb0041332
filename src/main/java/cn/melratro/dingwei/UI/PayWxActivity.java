/*
 * Lets a signed-in user buy a number of membership months and pay for them through WeixinPayUtil.
 * On start it asks the server for the user's name, current end time and monthly fee, and for the
 * end time a 3-month purchase would give. Each change of the month counter repeats the end-time
 * request and updates the shown price. Pressing pay posts a new order, and only when the server
 * reports success is the returned order code stored and handed, with the month count and amount,
 * to WeixinPayUtil on a background thread. The user ID comes from SPUtils under "userID", and
 * monthFee is shared by the fee lookup, the counter callback and the payment amount.
 */
package cn.melratro.dingwei.UI;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Control.AddAndSubView;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastHelper;
import cn.melratro.dingwei.Util.WeixinPayUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayWxActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView titleTv,txt_username, txt_curr_endtime, txt_endtime;
    private TextView product_price;//会员月费价格
    private EditText partnercode_tv;
    /**
     * Monthly fee in 元 used for both the shown price and the payment amount. It starts at 10 and
     * is replaced by the server's value once GetUserInfoPost succeeds. Because it is static, a fee
     * loaded once stays for later instances of this screen.
     */
    private static int monthFee = 10;
    /**
     * Order code from the last successful CreateOrderPost. payWeixinRunnable reads it, so it must
     * be set before payOrder runs.
     */
    String orderCode;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_wx_pay);
    }

    @Override
    void initUI() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        titleTv = (TextView) findViewById(R.id.common_title_tv);
        txt_username = (TextView) findViewById(R.id.txt_username);
        txt_curr_endtime = (TextView) findViewById(R.id.txt_curr_endtime);
        txt_endtime = (TextView) findViewById(R.id.txt_endtime);
        product_price = (TextView) findViewById(R.id.product_price);
        partnercode_tv = (EditText) findViewById(R.id.partnercode_tv);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    void initValue() {
        titleTv.setText("微信充值");

        initControl();
    }

    private void initControl() {

        //动态加载
        LinearLayout layAddnum = (LinearLayout) findViewById(R.id.lay_addnumber);
        // The 3 passed here matches the month count used by the two initial requests at the end of
        // this method.
        addAndSubView = new AddAndSubView(getApplicationContext(), 3);
        layAddnum.addView(addAndSubView);
        //setOnNumChangeListener接口实现按钮的点击操作回调
        addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                // Price is monthFee times the count, so fee 10 and 4 months shows "40元". The end
                // time is then requested again for the new count.
                product_price.setText(Integer.toString(monthFee * num) + "元");
                GetEndTimePost(Integer.toString(num));
            }
        });
        // Both requests run asynchronously. The price set by GetUserInfoPost uses a fixed 3
        // months, not the counter's current value.
        GetUserInfoPost();
        GetEndTimePost("3");
    }


    /**
     * 按所选月数新增订单，成功后发起微信支付
     */
    public void pay(View v) {
        // The order number and ref1 are sent as empty strings, and only the month count varies.
        // Payment starts from the success callback, not here.
        CreateOrderPost("",Integer.valueOf(addAndSubView.getNum()).toString(),"");
    }
    AddAndSubView addAndSubView;
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 订单已新增，发起支付（支付宝充值页改用支付宝）
     */
    void payOrder() {
        // Runs the WeixinPayUtil call on a new thread rather than on the UI thread.
        new Thread(payWeixinRunnable).start();
    }

    private Runnable payWeixinRunnable = new Runnable() {

        @Override

        public void run() {
            Integer num = addAndSubView.getNum();
            // Amount is count × monthFee × 100 as a string, so 3 months at fee 10 gives "3000".
            // The count is passed separately as its own string.
            WeixinPayUtil.payWeixin(PayWxActivity.this,Integer.toString(num),orderCode,Integer.toString(num*monthFee*100));
        }
    };


    /**
     * 微信查询金额及有效期
     */
    private  void GetUserInfoPost() {
        //参数
        String UserId = SPUtils.get(getApplicationContext(), "userID", "").toString();
        // Volley posts the getParams map as form fields and delivers both callbacks on the main
        // thread, so the listeners may update views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Utils.WebUrl + "/TianYanApi/GetUserInfoPost?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws if any of the four keys is missing, which sends
                            // control to the catch toast. A JSON boolean true reads as the string
                            // "true".
                            String isSuccess = jsonObject.getString("IsSuccess");
                            String Exception = jsonObject.getString("Exception");
                            String Content = jsonObject.getString("Content");
                            jsonObject.getString("Warning");
                            //IsSuccess为true
                            if ("true".equals(isSuccess)) {
                                // Content is a "|"-separated record that needs at least 11 fields,
                                // with index 10 holding the monthly fee. Fewer fields raise an
                                // index error that lands in the catch below.
                                String[] stringArray = Content.split("\\|");
                                String UserName = stringArray[0];
                                String EndTime = stringArray[1];
                                String Total = stringArray[4];
                                String Spread = stringArray[5];
                                String MonthMoney = stringArray[10];
                                // A non-numeric fee throws before any view changes and leaves
                                // monthFee as it was.
                                monthFee = Integer.parseInt(MonthMoney);
                                product_price.setText(Integer.toString(monthFee * 3) + "元");
                                ((TextView) findViewById(R.id.txt_username)).setText(UserName);
                                ((TextView) findViewById(R.id.txt_curr_endtime)).setText(EndTime);

                            } else {
                                ToastHelper.showOther(getApplicationContext(), Exception);
                            }
                        } catch (Exception e) {
                            ToastHelper.showOther(getActivity(), "警告：" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastHelper.showOther(getApplicationContext(), "服务器异常：" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // UserId was read when the request was built, not when Volley asks for the params.
                params.put("userID", UserId);
                return params;
            }
        };
        stringRequest.setTag("volleypost");
        // Sets a 50-second timeout, up to 3 retries and a backoff multiplier of 1.0. All three
        // requests use the same policy and the "volleypost" tag, so the queue can cancel them
        // together with cancelAll.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
        MyApplication.getHttpQueues().add(stringRequest);
    }
    /**
     * 支付宝计算有效期
     */
    private  void GetEndTimePost(String month) {
        //参数
        String UserId = SPUtils.get(getApplicationContext(), "userID", "").toString();
        // The partner code is captured now, so text typed after this call is not sent with this
        // request.
        String partnerCode = partnercode_tv.getText().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Utils.WebUrl + "/AliPay/GetEndTimePost?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success, Content is shown unchanged in txt_endtime.
                            String isSuccess = jsonObject.getString("IsSuccess");
                            String Exception = jsonObject.getString("Exception");
                            String Content = jsonObject.getString("Content");
                            jsonObject.getString("Warning");
                            //IsSuccess为true
                            if ("true".equals(isSuccess)) {
                                ((TextView) findViewById(R.id.txt_endtime)).setText(Content);
                            } else {
                                ToastHelper.showOther(getApplicationContext(), Exception);
                            }
                        } catch (Exception e) {
                            ToastHelper.showOther(getActivity(), "警告：" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastHelper.showOther(getApplicationContext(), "服务器异常：" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userID", UserId);
                // Month is the counter value as a decimal string, such as "3" on first load.
                params.put("Month", month);
                params.put("PartnerCode", partnerCode);
                return params;
            }
        };
        stringRequest.setTag("volleypost");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
        MyApplication.getHttpQueues().add(stringRequest);
    }

    /**
     * 支付宝新增订单
     */
    private  void CreateOrderPost(String WIDout_trade_no,String WIDMonth,String ref1) {
        //参数
        String UserId = SPUtils.get(getApplicationContext(), "userID", "").toString();
        String partnerCode = partnercode_tv.getText().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Utils.WebUrl + "/Alipay/CreateOrderPost?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String isSuccess = jsonObject.getString("IsSuccess");
                            String Exception = jsonObject.getString("Exception");
                            String Content = jsonObject.getString("Content");
                            jsonObject.getString("Warning");
                            //IsSuccess为true
                            if ("true".equals(isSuccess)) {
                                // Content is taken as the order code. It must be stored before
                                // payOrder, because the payment thread reads this field.
                                orderCode = Content;
                                payOrder();
                            } else {
                                ToastHelper.showOther(getApplicationContext(), Exception);
                            }
                        } catch (Exception e) {
                            ToastHelper.showOther(getActivity(), "警告：" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastHelper.showOther(getApplicationContext(), "服务器异常：" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // This endpoint's key is "UserId", unlike "userID" in the other two requests.
                params.put("UserId", UserId);
                params.put("WIDout_trade_no",WIDout_trade_no);
                params.put("WIDMonth",WIDMonth);
                params.put("ref1",ref1);
                params.put("PartnerCode",partnerCode);
                return params;
            }
        };
        stringRequest.setTag("volleypost");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
        MyApplication.getHttpQueues().add(stringRequest);
    }

}
