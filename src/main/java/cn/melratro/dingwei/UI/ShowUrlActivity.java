/*
 * Shows a web page inside the app, with JavaScript enabled on the WebView. The toolbar title and
 * the address come from the Intent extras title and url, and the toolbar navigation button closes
 * the screen.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.melratro.dingwei.R;

public class ShowUrlActivity extends BaseActivity {
    private WebView mWebView;
    private Toolbar toolbar;
    private TextView titleTv;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_show_url);
    }

    @Override
    void initUI() {
        toolbar=findViewById(R.id.common_toolbar);
        titleTv=findViewById(R.id.common_title_tv);
        mWebView = findViewById(R.id.id_webview);
        WebSettings mWebSettings =mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    void initValue() {
        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        String url=intent.getStringExtra("url");
        titleTv.setText(title);

        loadUrl(url);
    }

    private void loadUrl(String url) {
        //WebView加载web资源
        mWebView.loadUrl(url);
        //覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                // Returning true after loading the link in the same view keeps navigation inside
                // this WebView instead of handing the link to an external browser.
                return true;
            }
        });
    }
}
