/*
 * Consent gate shown at start: if consent was recorded earlier it enables data collection in the
 * push SDK and goes straight to MainActivity; otherwise it loads the privacy page into a web view
 * and waits for a choice. Accepting stores the consent flag and continues to LoginActivity or
 * MainActivity depending on whether a user is logged in, while declining calls Exit.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.DingWeiUtils;
import cn.jiguang.api.utils.JCollectionAuth;

public class PrivacyActivity extends BaseActivity
{
    /**
     * Built once from the shared base URL.
     */
    private static final String url=Utils.WebUrl + "/Mobile/UserPrivate";

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    void setContentView()
    {
        setContentView(R.layout.activity_dialg_web_view);
    }

    @Override
    void initUI()
    {

    }

    @Override
    void initEvent() throws Exception
    {
        if(DingWeiUtils.isShowPrivacy(PrivacyActivity.this))        //如果已经处理过隐私确认了，直接跳转走
        {
            // Grants the push SDK permission to collect data; in this class only the
            // already-consented path calls it.
            JCollectionAuth.setAuth(this,true);
            startActivity(new Intent(this,MainActivity.class));     //直接跳转再说
            finish();
        }
        else
        {
            setContentView(R.layout.activity_dialg_web_view);
            WebView clauseWebView=findViewById(R.id.webview);
            findViewById(R.id.btn_one).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Exit();
                }
            });
            findViewById(R.id.btn_two).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Consent is saved before leaving, whichever screen comes next.
                    DingWeiUtils.setIsShowPrivacy(PrivacyActivity.this, true);
                    if (!CheckIsLogged())       //还没有登录时先去登录页面
                    {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);  //登录页面
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    //必须加这个才能从非Activity中启动activity
                        getApplicationContext().startActivity(intent);
                    }
                    else
                    {
                        startActivity(new Intent(PrivacyActivity.this,MainActivity.class));     //直接跳转
                    }
                    // Runs on both paths so the back button does not return to the consent page.
                    finish();
                }
            });
            clauseWebView.loadUrl(url);
        }
    }


    @Override
    void initValue()
    {

    }
}
