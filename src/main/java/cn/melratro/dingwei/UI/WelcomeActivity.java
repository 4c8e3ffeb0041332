/*
 * Splash screen that waits three seconds and then opens the privacy page if isShowPrivacy is
 * false, otherwise login or the main screen depending on CheckIsLogged, finishing itself in each
 * case.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.DingWeiUtils;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
    }

    @Override
    void initUI() {

    }

    @Override
    void initValue() {

        // new Handler() binds to the looper of the thread calling initValue, and the routing runs
        // there after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DingWeiUtils.isShowPrivacy(getApplicationContext())) {
                    // 隐私声明已显示
                            if(!CheckIsLogged())
                            {
                                // 进入登录页面
                                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK is needed because this start goes through
                                // the application context rather than an activity.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(i);
                                // Finishing removes the splash, so Back from the next screen does
                                // not return to it.
                                finish();
                            }else
                            {
                                // 进入MainActivity

                                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                // Only this branch uses the activity context.
                                startActivity(intent);
                                finish();
                            }


                } else {
                    // 隐私声明页面
                    Intent i = new Intent(getApplicationContext(), PrivacyActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(i);
                    finish();
                }
            }
        }, 3000);
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    void initEvent() {

    }

    public void welcomeImgOnClick(View view) {

    }
}
