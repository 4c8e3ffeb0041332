/*
 * Base class for the app's screens. Each screen is added to the application's activity list on
 * create and removed on destroy, which lets Exit close them all. Only initEvent is wrapped in a
 * try, so its failures are logged and setup goes on to initValue.
 */
package cn.melratro.dingwei.UI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Util.MyLog;
import cn.melratro.dingwei.Util.SPUtils;

/**
 * 所有页面的基类：onCreate 依次调用 setContentView、initUI、initEvent、initValue
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Taken from the runtime subclass, so log lines carry the name of the concrete screen.
     */
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.addActivity(this);
        setContentView();
        initUI();
        try {
            initEvent();
        } catch (Exception e) {
            MyLog.e(TAG, e.getMessage());
        }
        initValue();
    }

    @Override
    protected void onDestroy() {
        MyApplication.removeActivity(this);
        super.onDestroy();
    }

    abstract void setContentView();

    abstract void initUI();

    abstract void initEvent() throws Exception;

    abstract void initValue();

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * 是否已登录
     */
    public boolean CheckIsLogged() {
        // Login state rests only on a non-empty stored userID, which LoginActivity writes after a
        // successful login.
        return !SPUtils.get(this, "userID", "").toString().isEmpty();
    }

    /**
     * 退出应用
     */
    public void Exit() {
        MyApplication.finishAllActivity();
    }
}
