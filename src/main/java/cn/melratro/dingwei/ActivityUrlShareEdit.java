/*
 * Opens the server's share-link edit page for the signed-in user in a WebView and lets that page
 * call back into the app. onCreate builds the address from Utils.WebUrl, the user ID and an
 * optional shareId extra. It enables JavaScript and registers this activity under
 * WEBVIEW_JAVA_FLAG so page script can call updateContact or delContact. Links with the same
 * scheme, host and port as Utils.WebUrl stay in the WebView, other links go to an external app,
 * and load errors switch to a bundled error page. Both callbacks show a toast and open
 * ActivityUrlShare with a refresh flag.
 */
package cn.melratro.dingwei;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.melratro.common.CacheHelp;
import cn.melratro.common.Utils;
import cn.melratro.dingwei.UI.LoginActivity;

public class ActivityUrlShareEdit extends FragmentActivity {

	CacheHelp cacheHelp = new CacheHelp();
    private String WEBVIEW_JAVA_FLAG = "wjf";
    
    private WebView mWebView;    
    private Button mBackBtn;
    private TextView mUrlTv;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_url);
		// With no stored "user", the login screen is started, but setup continues below.
		SharedPreferences user = this.getSharedPreferences("longuserset", MODE_PRIVATE);
		String userStr = user.getString("user", "");
		if(userStr.equals("")){
			Intent intent = new Intent();
	    	intent.setClass(this, LoginActivity.class);
	    	startActivity(intent);
		}
		
		mWebView = findViewById(R.id.id_webview);
		mBackBtn = findViewById(R.id.btn_back);
		mUrlTv = findViewById(R.id.id_url);
		
		//返回按钮事件
		mBackBtn.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		String userId = cacheHelp.GetUserID(getApplicationContext());
		// Without a user it only warns and loads no page.
		if (userId == null || userId.length() <= 0) {
			Toast.makeText(getApplicationContext(), "获取不到用户信息，请重新登录",
					Toast.LENGTH_SHORT).show();
			return;
		}
			
		// A non-empty shareId is appended as an itemId query parameter. For example, shareId "7"
		// gives .../ShareUrlEdit/<userId>?itemId=7, and an empty one opens the page without a
		// query.
		String para = "";
		String itemId = getIntent().getStringExtra("shareId");
        if(!itemId.equals("")){
        	para = "?itemId="+itemId;
        }
        
        String url = Utils.WebUrl+"/mobile/ShareUrlEdit/"+userId+para;
        // JavaScript must be enabled for the page's script to run and call the bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        
        // Only methods annotated @JavascriptInterface on this activity are callable from page
        // script.
        mWebView.addJavascriptInterface(this, WEBVIEW_JAVA_FLAG);                
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's title is copied into the header text view.
                mUrlTv.setText(title);
                super.onReceivedTitle(view, title);
            }
            
        });

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // App pages are loaded into this WebView. Any other link goes to ACTION_VIEW; if
                // no app can open it, the exception is ignored and the link is dropped, and
                // returning true keeps the WebView from loading it.
                if (isAppPage(url)) {
                    view.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with the bundled asset error.html.
                mWebView.loadUrl("file:///android_asset/error.html");
            }
        });
	}
    
    private boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(Utils.WebUrl);
        return target.getScheme() != null && target.getHost() != null
                && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    @JavascriptInterface
    public void updateContact() {
        // WebView calls this from its own background thread, not the main thread; it reopens
        // ActivityUrlShare with status "Refresh".
        Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_SHORT).show();
        
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityUrlShare.class);
        intent.putExtra("status", "Refresh");
        startActivity(intent);
    }
    
    @JavascriptInterface
    public void delContact() {
        // Same flow as updateContact, but the toast reports a deletion.
        Toast.makeText(getApplicationContext(), "删除成功！", Toast.LENGTH_SHORT).show();
        
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivityUrlShare.class);
        intent.putExtra("status", "Refresh");
        startActivity(intent);
    }
}
