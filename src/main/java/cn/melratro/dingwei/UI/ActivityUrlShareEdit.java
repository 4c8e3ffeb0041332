/*
 * Shows a server web page in a WebView where the logged-in user edits a shared URL entry, and lets
 * that page call back into the activity. initUI reads the stored user ID and builds the edit URL,
 * adding the item ID when the shareId extra is non-empty. It then enables JavaScript, loads the
 * page and registers the activity under the name in WEBVIEW_JAVA_FLAG. The page title is copied
 * into the toolbar, and load errors switch to a bundled error page. After a save or delete, the
 * page's script calls updateContact or delContact, which show a toast and open ActivityUrlShare
 * with a refresh flag.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastHelper;

public class ActivityUrlShareEdit extends BaseActivity {
    private WebView mWebView;
    private Toolbar toolbar;
    private TextView titleTv;
    private String WEBVIEW_JAVA_FLAG = "wjf";

    @Override
    void setContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_url);
    }

    @Override
    void initEvent() throws Exception {
    }

    @Override
    void initValue() {
    }

    @Override
    void initUI() {
        // 处理与 webview相关
        mWebView = findViewById(R.id.id_webview);
        toolbar = findViewById(R.id.common_toolbar);
        titleTv = findViewById(R.id.common_title_tv);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUrlShareEdit.this.finish();
            }
        });

        // With no stored user ID the page is never loaded and only a toast is shown; the stored
        // value defaults to an empty string.
        String userId = SPUtils.get(getApplicationContext(), "userID", "").toString();
        if (userId == null || userId.length() <= 0) {
            ToastHelper.showOther(getApplicationContext(), "获取不到用户信息，请重新登录");
        } else {
            Intent intent = getIntent();
            String shareId = intent.getStringExtra("shareId");
            String url = Utils.WebUrl + "/mobile/ShareUrlEdit/" + userId;
            // An empty shareId leaves the URL as e.g. /mobile/ShareUrlEdit/42, while a shareId of
            // 7 gives /mobile/ShareUrlEdit/42?itemId=7.
            if (shareId.equals("") != true) {
                url += "?itemId=" + shareId;
            }

            // 设置webview支持JS
            mWebView.getSettings().setJavaScriptEnabled(true);
            // 加载网页
            mWebView.loadUrl(url);
            // Exposes this activity to the page's scripts; only methods marked
            // @JavascriptInterface can be called from them.
            mWebView.addJavascriptInterface(this, WEBVIEW_JAVA_FLAG);
            mWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    titleTv.setText(title);
                    super.onReceivedTitle(webView, title);
                }
            });

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    //在当前的webview中跳转到新的url，如果不写默认会打开系统默认的浏览器
                    webView.loadUrl(url);
                    return super.shouldOverrideUrlLoading(webView, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // 加载本地错误页面
                    mWebView.loadUrl("file:///android_asset/error.html");
                }
            });
        }
    }

    /**
     * Called from page JavaScript after a save, on the WebView's bridge thread rather than the
     * main thread; it opens ActivityUrlShare with the extra status=Refresh.
     */
    @JavascriptInterface
    public void updateContact() {
        // 成功提示框
        ToastHelper.showOk(getApplicationContext(), "保存成功！");
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityUrlShare.class);
        intent.putExtra("status", "Refresh");
        // 将Intent传递给Activity
        startActivity(intent);
    }

    /**
     * Same flow as updateContact with a delete message; both send the identical status=Refresh
     * extra.
     */
    @JavascriptInterface
    public void delContact() {
        // 成功提示框
        ToastHelper.showOk(getApplicationContext(), "删除成功！");
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityUrlShare.class);
        intent.putExtra("status", "Refresh");
        // 将Intent传递给Activity
        startActivity(intent);
    }
}
