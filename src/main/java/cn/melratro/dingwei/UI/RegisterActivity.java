/*
 * Registration screen: checks that the phone and nickname are filled and that both password
 * entries match, then posts them as form fields with Volley. The server's JSON reply decides the
 * outcome: a string IsSuccess of "true" stores the phone number and offers a dialog leading to
 * LoginActivity; any other value shows the server's Exception text. The login link opens
 * LoginActivity directly.
 */
package cn.melratro.dingwei.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.RegisterAndLoginData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastHelper;
import cn.melratro.dingwei.Util.ToastUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity
{
    private Button registerBt;

    private EditText rePwdEdit;

    private EditText pwdEdit;

    private EditText nameEdit;

    private EditText phoneEdit;

    private TextView loginBt;

    RegisterAndLoginData registerAndLoginData;

    @Override
    void setContentView()
    {
        setContentView(R.layout.activity_register);
    }

    @Override
    void initUI()
    {
        phoneEdit = findViewById(R.id.phone_edit);
        nameEdit = findViewById(R.id.name_edit);
        pwdEdit = findViewById(R.id.pwd_edit);
        rePwdEdit = findViewById(R.id.re_pwd_edit);
        loginBt = findViewById(R.id.login_bt);
        registerBt = findViewById(R.id.reg_bt);
    }

    @Override
    void initEvent()
    {
        loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Login();
            }
        });
        registerBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, so one tap shows at most one
                // toast.
                String account = phoneEdit.getText().toString();
                String name = nameEdit.getText().toString();
                if(account.isEmpty()){
                    ToastUtil.showMessage(getApplication(), "登录帐号不能为空！");
                    return;
                }
                if(name.isEmpty()){
                    ToastUtil.showMessage(getApplication(), "昵称不能为空！");
                    return;
                }
                String pwd = pwdEdit.getText().toString();
                String rePwd = rePwdEdit.getText().toString();
                // Only equality is checked: two empty passwords pass and are sent as an empty
                // PassWord.
                if(!pwd.equals(rePwd)){
                    ToastUtil.showMessage(getApplication(), "两次输入密码不一样！");
                    return;
                }
                registerPost();
            }
        });
    }

    @Override
    void initValue()
    {

    }
    //登录页面
    private void Login() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);  //登录页面
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    //必须加这个才能从非Activity中启动activity
        getApplicationContext().startActivity(intent);
    }

    private void registerPost()
    {
        String url = Utils.WebUrl + "/TianYanApi/RegionPost?";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            // getString throws if IsSuccess or Exception is missing, even on
                            // success, which lands in the catch and shows a warning toast.
                            JSONObject respObj = new JSONObject(response);
                            String preIsSuccess = respObj.getString("IsSuccess");
                            String content = respObj.getString("Exception");
                            // Compared as text; a JSON boolean true also matches, because
                            // getString turns it into "true".
                            if ("true".equals(preIsSuccess))
                            {
                                // Only the phone number is saved under "telephone"; no user ID is
                                // stored here, so the user must still log in.
                                SPUtils.put(RegisterActivity.this,"telephone",phoneEdit.getText().toString());
                                new AlertDialog.Builder(RegisterActivity.this)
                                        .setTitle("系统提示")//提示框标题
                                        .setMessage("注册成功")//提示内容
                                        .setNegativeButton("开始登录",new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) { //响应事件
                                                        // The dialog button is the only way forward, and
                                                        // this activity stays on the back stack.
                                                        Intent intent = new Intent();
                                                        intent.setClass(RegisterActivity.this, LoginActivity.class);
                                                        startActivity(intent);
                                                    }})
                                        .create().show();
                            }
                            else
                            {
                                new AlertDialog.Builder(RegisterActivity.this)
                                        .setTitle("系统提示")//提示框标题
                                        .setMessage(content)//提示内容
                                        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                            // Empty handler; pressing the button just closes the
                                            // dialog.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) { //响应事件
                                            }
                                        }).create().show();
                            }
                        }
                        catch(Exception e)
                        {
                            ToastHelper.showOther(getActivity(),"警告："+e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures and HTTP error statuses arrive here instead of in onResponse.
                ToastHelper.showOther(RegisterActivity.this,"注册异常："+error.toString());

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                // Values are read when Volley builds the body, not when the button was tapped;
                // only the phone is trimmed.
                params.put("Telephone",phoneEdit.getText().toString().trim());
                params.put("NickName",nameEdit.getText().toString());
                params.put("PassWord",pwdEdit.getText().toString());
                // Device brand and model joined with underscores, plus a fixed suffix.
                params.put("PhoneModel",Build.BRAND+"_"+ Build.MODEL+"_"+"阿里云");
                return params;
            }
        };
        // The tag lets the shared queue cancel every "volleypost" request together.
        stringRequest.setTag("volleypost");
        // 50 s first timeout and up to 3 retries; with multiplier 1.0 Volley doubles the timeout
        // on each retry, giving 50, 100, 200 and 400 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
        // Added to the application-wide queue; Volley delivers both callbacks on the main thread.
        MyApplication.getHttpQueues().add(stringRequest);
    }
}
