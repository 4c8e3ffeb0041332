/*
 * Lets a user whose phone number arrives in the launching intent request a server-side password
 * reset and join a support group. On setup it sends a POST that fetches the group name and join
 * key. The reply relabels the group view and stores the key in qqGroupKey, which the group view's
 * tap handler later appends to a deep-link URI. Tapping the reset view first shows a confirmation
 * dialog, and only its positive button sends the reset POST with the stored telephone. Both
 * requests go through the shared Volley queue from MyApplication, and their callbacks report
 * outcomes as toasts.
 */
package cn.melratro.dingwei.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.ToastHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

    TextView curr_tel_tv,reset_pwd_tv,qq_group_tv;
    /**
     * Read from the "Telephone" intent extra in initUI; it is both displayed and sent as the only
     * parameter of the reset request.
     */
    String telephone = "";
    /**
     * Written only by a successful group lookup; a tap on the group view before that reply arrives
     * uses the initial value.
     */
    String qqGroupKey = "";

    @Override
    void setContentView() {
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    void initUI() {
        telephone = getIntent().getStringExtra("Telephone");
        curr_tel_tv=findViewById(R.id.curr_tel_tv);
        curr_tel_tv.setText("当前号码:" + telephone );

        reset_pwd_tv =findViewById(R.id.reset_pwd_tv);
        qq_group_tv =findViewById(R.id.qq_group_tv);
    }

    @Override
    void initValue() {
        GetQQGroup();
    }

    @Override
    void initEvent() {

        reset_pwd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPwd();
            }
        });

        qq_group_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinQQGroup();
            }
        });
    }

    private void ResetPwd()
    {
        // The confirmation step keeps an accidental tap from sending the reset, which the dialog
        // text describes as limited to once per day; the negative button just dismisses the
        // dialog.
        new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("系统将重置密码，并将新密码以短信的形式发送到您的手机上。（每天限一次）")
                .setPositiveButton("开始", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ResetPwdPost();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create().show();//显示对话框
    }

    private void ResetPwdPost() { //第一个参数是请求方式，此处为POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Utils.WebUrl + "/TianYanApi/ResetPwdPost?", new Response.Listener<String>() { //第三个参数是请求成功后的回调方法
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String IsSuccess = null;
                    String Exception = null;

                    // getString throws if either key is missing, so a reply lacking IsSuccess or
                    // Exception lands in the catch and shows the warning toast instead.
                    IsSuccess = json.getString("IsSuccess");
                    Exception = json.getString("Exception");

                    // Only the exact string "true" counts as success; any other value shows the
                    // server's Exception text as the toast.
                    if ("true".equals(IsSuccess)) {
                        ToastHelper.showOther(getActivity(), "重置成功，请在短信中查看新密码并登录！");
                        new AlertDialog.Builder(getActivity())
                                .setTitle("系统提示")
                                .setMessage("重置成功，请在短信中查看新密码并登录！.")
                                .create()
                                .show();
                    } else {
                        ToastHelper.showOther(getActivity(),Exception);
                    }
                } catch (Exception ex) {
                    ToastHelper.showOther(getActivity(), "警告：" + ex.toString());
                }
            }
        }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error) { ToastHelper.showOther(getApplicationContext(), "服务器异常：" + error.toString()); }
        }) {
            // Volley form-encodes this map as the POST body, so the server receives a single
            // Telephone field.
            @Override protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Telephone",telephone); return params;
            } };
        // With a 50 000 ms initial timeout, three retries and multiplier 1.0, each retry doubles
        // the timeout (50 s, 100 s, 200 s, 400 s). A silent server can therefore hold the request
        // for several minutes before the error listener runs.
        stringRequest.setTag("volleypost"); stringRequest.setRetryPolicy(new DefaultRetryPolicy( 50000, 3, 1.0f)); MyApplication.getHttpQueues().add(stringRequest);
    }

    private void GetQQGroup() { //第一个参数是请求方式，此处为POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Utils.WebUrl + "/TianYanApi/GetQQGroupPost?", new Response.Listener<String>() { //第三个参数是请求成功后的回调方法
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String IsSuccess = null;
                    String Exception = null;
                    String Warning = null;
                    String Content = null;

                    IsSuccess = json.getString("IsSuccess");
                    Exception = json.getString("Exception");
                    Content = json.getString("Content");
                    Warning = json.getString("Warning");

                    if ("true".equals(IsSuccess)) {
                        // Content is expected as name|key; for "Group A|k1" the view shows Group A
                        // and the key becomes k1. Without a '|', arry[1] throws, and the catch
                        // shows the warning toast and leaves the previous key unchanged.
                        String arry[] = Content.split("\\|");
                        String GroupName = arry[0];
                        String GroupKey = arry[1];

                        qq_group_tv.setText("一键加入QQ群：" + GroupName);
                        qqGroupKey = GroupKey;
                    } else {
                        ToastHelper.showOther(getActivity(),Exception);
                    }
                } catch (Exception ex) {
                    ToastHelper.showOther(getActivity(), "警告：" + ex.toString());
                }
            }
        }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error) { ToastHelper.showOther(getActivity(), "服务器异常：" + error.toString()); }
        }) {
            // Sends an empty form body; the lookup needs no input.
            @Override protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params; } };
        stringRequest.setTag("volleypost"); stringRequest.setRetryPolicy(new DefaultRetryPolicy( 50000, 3, 1.0f)); MyApplication.getHttpQueues().add(stringRequest);
    }

    /****************
     *
     * 发起添加群流程，使用 qqGroupKey 呼起手Q客户端申请加群
     *
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup() {
        // Returns false when no installed activity handles the URI, because startActivity then
        // throws; the tap handler ignores the result.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqGroupKey));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
}
