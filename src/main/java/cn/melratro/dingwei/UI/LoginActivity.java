/*
 * Checks that phone and password are filled in and posts them as JSON to the login endpoint. On
 * status 200 it stores the user's ID, phone and VIP flag in preferences, opens the main screen and
 * closes itself. The request runs on the io scheduler and the reply is handled on the main thread.
 * The other links open registration, SMS login and password reset, and the reset link passes along
 * the typed phone.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melratro.dingwei.Data.RegisterAndLoginData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.MyLog;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录页面：手机号和密码登录，可去注册、短信验证码登录或找回密码
 */
public class LoginActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText pwdEdit;
    private Button loginBt;
    private TextView regBt;
    private TextView msgLoginBt;
    private TextView forgetPwdBt;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    void initUI() {
        phoneEdit = findViewById(R.id.phone_edit);
        pwdEdit = findViewById(R.id.pwd_edit);
        loginBt = findViewById(R.id.login_bt);
        regBt = findViewById(R.id.reg_bt);
        msgLoginBt = findViewById(R.id.msg_login_bt);
        forgetPwdBt = findViewById(R.id.forget_pwd_bt);
    }

    @Override
    void initEvent() {
        loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; spaces count as input and the phone format is not
                // validated.
                String account = phoneEdit.getText().toString();
                if (account.isEmpty()) {
                    ToastUtil.showMessage(getApplication(), "登录帐号不能为空！");
                    return;
                }
                if (pwdEdit.getText().toString().isEmpty()) {
                    ToastUtil.showMessage(getApplication(), "密码不能为空！");
                    return;
                }
                UserLogin();
            }
        });
        regBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }
        });
        msgLoginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), RegisterWithMsgActivity.class));
            }
        });
        forgetPwdBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
                // Passes the current phone text, which may be empty, to the reset screen.
                intent.putExtra("Telephone", phoneEdit.getText().toString());
                startActivity(intent);
            }
        });
    }

    @Override
    void initValue() {
        // Prefills the phone saved by the last successful login; it is empty before the first one.
        phoneEdit.setText(SPUtils.get(this, "telephone", "").toString());
    }

    private void UserLogin() {
        try {
            JSONObject json = new JSONObject();
            json.put("Telephone", phoneEdit.getText().toString());
            json.put("PassWord", pwdEdit.getText().toString());
            // Joins brand, model and a fixed suffix with underscores, e.g. brand A and model B
            // give "A_B_" followed by the suffix.
            json.put("PhoneModel", Build.BRAND + "_" + Build.MODEL + "_" + "阿里云");
            // Sent as a raw application/json body rather than as form fields.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
            // Subscribing on io and observing on the main thread lets the callbacks below touch
            // views and start activities.
            JsonUtil.getRetrofit().UserLogin(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<RegisterAndLoginData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures of the call itself arrive through res.isError() in onNext;
                            // anything reaching here is only logged and the user sees no message.
                            MyLog.e(TAG, e.getMessage());
                        }

                        @Override
                        public void onNext(Result<RegisterAndLoginData> res) {
                            // isError is true when no HTTP response was received, e.g. when the
                            // network is down.
                            if (res.isError()) {
                                ToastUtil.showLongMessage(getActivity(), "数据获取失败，请检查网络连接。");
                                return;
                            }
                            RegisterAndLoginData userData = res.response().body();
                            // Success is a status of 200 inside the body, separate from the HTTP
                            // status; any other value shows the server's error message.
                            if (userData.getStatus() == 200) {
                                RegisterAndLoginData.DataBean user = userData.getData();
                                // CheckIsLogged reads userID back and initValue reads telephone
                                // back, so these keys must match.
                                SPUtils.put(getActivity(), "userID", user.getID());
                                SPUtils.put(getActivity(), "telephone", user.getTelephone());
                                SPUtils.put(getActivity(), "IsVip", user.getIsVIP());
                                startActivity(new Intent(getActivity(), MainActivity.class));
                                // Finishing removes the login screen, so Back from the main screen
                                // does not return here.
                                finish();
                            } else {
                                ToastUtil.showLongMessage(getActivity(), userData.getErrorMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches errors raised while building the JSON; reply handling happens in the
            // subscriber.
            MyLog.e(TAG, e.getMessage());
        }
    }
}
