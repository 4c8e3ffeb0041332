/*
 * Sign-up or login by SMS code: one button asks the server to text a verification code to the
 * entered number, and the other posts the number and that code. On success the reply's Content
 * field, a "|"-separated record, supplies the user ID and push alias. The ID and phone go into
 * shared preferences, the alias is set with the push SDK, and closing the confirmation dialog
 * opens MainActivity. Both requests are Volley form posts with the same tag and retry policy, and
 * both read a JSON reply whose string IsSuccess must be "true".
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
import cn.melratro.dingwei.Util.DingWeiUtils;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastHelper;
import cn.melratro.dingwei.Util.ToastUtil;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterWithMsgActivity extends BaseActivity
{
    private Button registerBt;

    private EditText phoneEdit;
    private TextView getmsg_bt;
    /**
     * Holds the SMS verification code, which is sent under the PassWord key.
     */
    private EditText pwdEdit;

    private TextView loginBt;
    RegisterAndLoginData registerAndLoginData;
    /**
     * Static, so it keeps counting across instances of this activity for the life of the process;
     * each alias request takes the current value and then increments it.
     */
    private static int sequence = 1;        //用于极光推送的流水号

    @Override
    void setContentView()
    {
        setContentView(R.layout.activity_register_with_msg);
    }

    @Override
    void initUI()
    {
        phoneEdit = findViewById(R.id.phone_edit);
        pwdEdit = findViewById(R.id.pwd_edit);
        loginBt = findViewById(R.id.login_bt);
        registerBt = findViewById(R.id.reg_bt);
        getmsg_bt = findViewById(R.id.getmsg_bt);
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
                String account = phoneEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                // Only emptiness is checked here; the formats of the phone and code are not.
                if(account.isEmpty()){
                    ToastUtil.showMessage(getApplication(), "登录帐号不能为空！");
                    return;
                }
                if(pwd.isEmpty()){
                    ToastUtil.showMessage(getApplication(), "验证码不能为空！");
                    return;
                }
                registerPost();
            }
        });
        getmsg_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard sits before the request, so taps that the helper reports as too fast
                // send no request; the toast asks for a five-second pause.
                if (DingWeiUtils.isFastClick()) {
                    ToastHelper.showOther(getApplicationContext(),"喘口气吧，休息5秒钟");
                    return;
                }
                GetMsgCodePost();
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
        // A different endpoint from plain registration, and no nickname is sent.
        String url = Utils.WebUrl + "/TianYanApi/Region2Post?";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            JSONObject respObj = new JSONObject(response);
                            String preIsSuccess = respObj.getString("IsSuccess");
                            // All three keys are read before IsSuccess is checked, so a reply
                            // missing any of them ends in the catch's warning toast, even on
                            // success.
                            String stringContent = respObj.getString("Exception");
                            String successString = respObj.getString("Content");
                            if ("true".equals(preIsSuccess))
                            {
                                // The bar is escaped because split takes a regex, and a bare |
                                // would match the empty string and split between every character.
                                String[] array = successString.split("\\|");
                                // Needs at least four fields: "1001|x|y|al01" gives user ID "1001"
                                // and alias "al01"; fewer fields throw
                                // ArrayIndexOutOfBoundsException, caught below before anything is
                                // stored.
                                String userIDvalue = array[0];
                                String jpushAliasValue = array[3];
                                // PredictionFragment checks this key before loading data, so it is
                                // written before MainActivity opens.
                                SPUtils.put(getApplicationContext(),"userID",userIDvalue);      //存放用户登录ID
                                SPUtils.put(getApplicationContext(), "telephone", phoneEdit.getText().toString().trim());
                                // sequence++ passes the current number and then advances it.
                                JPushInterface.setAlias(getActivity(),sequence++,jpushAliasValue);  //重新设置极光推送别名

                                new AlertDialog.Builder(RegisterWithMsgActivity.this)   //出现弹窗，关闭后跳转到首页
                                        .setTitle("系统提示")//提示框标题
                                        .setMessage("如果是首次注册，此验证码也将做为下次登录密码！")//提示内容
                                        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) { //响应事件
                                                // Only this button opens MainActivity; closing the
                                                // dialog another way leaves the user here with the
                                                // data already saved.
                                                try{
                                                    Intent intent = new Intent();
                                                    intent.setClass(getApplicationContext(), MainActivity.class);
                                                    startActivity(intent);
                                                }catch (Exception e)
                                                {
                                                    ToastHelper.showOther(RegisterWithMsgActivity.this,e.toString());
                                                }
                                            }
                                        })
                                        .create().show();

                            }
                            else
                            {
                                new AlertDialog.Builder(RegisterWithMsgActivity.this)
                                        .setTitle("系统提示")//提示框标题
                                        .setMessage(stringContent)//提示内容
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
                            // Catches JSON parse errors and a Content record with too few fields,
                            // showing them as a warning toast.
                            ToastHelper.showOther(getActivity(),"警告："+e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ToastHelper.showOther(RegisterWithMsgActivity.this,"注册异常："+error.toString());

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                // Values are read when Volley builds the body; only the phone is trimmed.
                params.put("Telephone",phoneEdit.getText().toString().trim());
                params.put("PassWord",pwdEdit.getText().toString());
                params.put("PhoneModel",Build.BRAND+"_"+ Build.MODEL+"_"+"阿里云");
                // Fixed flags sent with every request from this screen, alongside the product
                // name.
                params.put("IsMsgCode","Y");
                params.put("PrdName","dingwei");
                params.put("IsJiGuang","Y");       //增加一个是否极光的标识位
                // The app's version name, read through DingWeiUtils.
                String verString = DingWeiUtils.getVerName(getApplicationContext());
                params.put("VersionNum",verString);     //版本号

                return params;
            }
        };
        // Same tag and retry policy as RegisterActivity: 50 s first timeout, doubled on each of up
        // to 3 retries.
        stringRequest.setTag("volleypost");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
        MyApplication.getHttpQueues().add(stringRequest);
    }

    private void GetMsgCodePost()
    {
        String url = Utils.WebUrl + "/TianYanApi/GetMsgCodePost?";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            JSONObject respObj = new JSONObject(response);
                            String preIsSuccess = respObj.getString("IsSuccess");
                            // Only IsSuccess and Exception are read; a missing key lands in the
                            // catch.
                            String content = respObj.getString("Exception");
                            if ("true".equals(preIsSuccess))
                            {
                                // The dialog only confirms the sending; its button closes it
                                // without further action.
                                new AlertDialog.Builder(RegisterWithMsgActivity.this)
                                        .setTitle("系统提示")//提示框标题
                                        .setMessage("验证码发送成功！")//提示内容
                                        .setNegativeButton("开始登录",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) { //响应事件
                                            }})
                                        .create().show();
                            }
                            else
                            {
                                new AlertDialog.Builder(RegisterWithMsgActivity.this)
                                        .setTitle("系统提示")//提示框标题
                                        .setMessage(content)//提示内容
                                        .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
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
                ToastHelper.showOther(RegisterWithMsgActivity.this,"获取验证异常："+error.toString());
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //在这里设置需要post的参数
                HashMap<String, String> params = new HashMap<String, String>();
                // Only the trimmed phone number is sent; it is not checked for emptiness here, so
                // an empty field goes out as "".
                params.put("Telephone",phoneEdit.getText().toString().trim());
                return params;
            }
        };
        // Same tag and retry policy as registerPost.
        stringRequest.setTag("volleypost");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
        MyApplication.getHttpQueues().add(stringRequest);
    }

}
