/*
 * Shows a server-rendered history page for one relation inside a WebView. The page is chosen by
 * the "rela" Intent extra. onCreate starts LoginActivity when no user is stored in the
 * "longuserset" preferences, then sets up the WebView, the back button and the page load. LoadUrl
 * builds the address, loads it, copies each page title into the header text, and replaces failed
 * loads with a bundled error page. GetUserInfoPost posts the cached user id and reads the tenth
 * pipe-separated field of the reply's Content. "Y" triggers LoadUrl; any other value opens a
 * dialog offering to go to PayPortalActivity.
 */
package cn.melratro.dingwei;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.melratro.common.CacheHelp;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.common.Utils;
import cn.melratro.dingwei.UI.LoginActivity;
import cn.melratro.dingwei.UI.PayPortalActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class ShowHistoryActivity extends FragmentActivity
{
  private Button mBackBtn;
  private TextView mUrlTv;
  private WebView mWebView;
  
  /**
   * Used only to read the cached user id in GetUserInfoPost.
   */
  CacheHelp cacheHelp = new CacheHelp();
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_show_url);
    
    SharedPreferences settings = getSharedPreferences("longuserset", MODE_PRIVATE);
    String user = settings.getString("user", "");  //默认为"",当取不到时返回之
    // The "" default means a missing key and an empty stored value both count as not logged in.
    if(user.equals(""))
    {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // This activity is not finished here. It keeps setting up and stays beneath the login
        // screen.
        startActivity(intent);
    }
    
    this.mWebView = findViewById(R.id.id_webview);
    WebSettings webSettings = this.mWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    
    this.mBackBtn = findViewById(R.id.btn_back);
    this.mUrlTv = findViewById(R.id.id_url);
    
    this.mBackBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ShowHistoryActivity.this.finish();
      }
    });
    
    LoadUrl();
  }
  
  private void LoadUrl()
  {
	  // Without the extra, rela is null and the URL ends in ".../Mobile/history/null".
	  String rela = getIntent().getStringExtra("rela");
	  String url =  Utils.WebUrl+"/Mobile/history/"+rela;

	    mWebView.loadUrl(url);
	    mWebView.setWebChromeClient(new WebChromeClient()
	    {
	      public void onReceivedTitle(WebView view, String title)
	      {
	        // Shows the loaded page's title in the header TextView.
	        ShowHistoryActivity.this.mUrlTv.setText(title);
	        super.onReceivedTitle(view, title);
	      }
	    });
	    
	    mWebView.setWebViewClient(new WebViewClient()
	    {
	      // Link navigations are loaded into this same WebView instead of being handed to an
	      // outside browser.
	      public boolean shouldOverrideUrlLoading(WebView view, String url)
	      {
	        view.loadUrl(url);
	        return super.shouldOverrideUrlLoading(view, url);
	      }
	      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	      {
	        super.onReceivedError(view, errorCode, description, failingUrl);
	        // Any load error replaces the page with error.html from the app's assets.
	        ShowHistoryActivity.this.mWebView.loadUrl("file:///android_asset/error.html");
	      }
	    });
  }
  
  /* 判断用户余额是否正常，不正常提示充值 */
  private void GetUserInfoPost()
  {
    // The user id comes from CacheHelp. A null or empty id skips the request and shows the
    // re-login toast at the end.
    final String userID = cacheHelp.GetUserID(getApplicationContext());
    
    if ((userID != null) && (userID.length() > 0))
    {
      if (!Utils.isNetworkAvailable(getApplicationContext())) {
        Toast.makeText(getApplicationContext(), "没有网络！", Toast.LENGTH_SHORT).show();
      } else {
        final String url = Utils.WebUrl + "/TianYanApi/GetUserInfoPost?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, 
        new Response.Listener<String>() 
        {  
          public void onResponse(String resultString) 
          { 
        	// All four fields are read before branching, so a reply missing any of these keys
        	// fails before the IsSuccess check.
        	JSONObject obj = JSONObject.fromObject(resultString);
            
            String isSuccess = obj.getString("IsSuccess");
            String exception = obj.getString("Exception");
            String content = obj.getString("Content");
            String warning = obj.getString("Warning");
            
            if ("true".equals(isSuccess))
            {
            	
              // Content must hold at least ten "|"-separated fields. For example,
              // "a|b|c|d|e|f|g|h|i|Y" gives index 9 = "Y", which loads the page; fewer than ten
              // fields throws ArrayIndexOutOfBoundsException.
              String isNormal = content.split("\\|")[9];
              
              if (isNormal.equals("Y")) 
              {
            	 //余额正常，加载历史轨迹页面
            	 ShowHistoryActivity.this.LoadUrl();
              }
              else 
              {
                // The dialog's message is the server's Exception text. "充值" opens the payment
                // screen and "关闭" just dismisses.
                Dialog dialog = new AlertDialog.Builder(ShowHistoryActivity.this)
                .setTitle("提示")
                .setMessage(exception)
                .setPositiveButton("充值", new DialogInterface.OnClickListener()
                { 
                  public void onClick(DialogInterface dialog, int whichButton)
                  { 
                    Intent intent = new Intent();
                    // Payment opens as a new activity, and this one stays in the back stack
                    // underneath it.
                    intent.setClass(ShowHistoryActivity.this.getApplicationContext(),PayPortalActivity.class);
                    ShowHistoryActivity.this.startActivity(intent);
                  } 
                })
                .setNegativeButton("关闭", new DialogInterface.OnClickListener()
                { 
                  public void onClick(DialogInterface dialog, int whichButton)
                  { 
                  } 
                }).create();
               dialog.show();
              }
              
            }
            else
            {
              Toast.makeText(ShowHistoryActivity.this.getApplicationContext(), exception, Toast.LENGTH_SHORT).show();
            }
             } 
        }, new Response.ErrorListener() 
        {  
          public void onErrorResponse(VolleyError volleyError) 
          { 
            Toast.makeText(ShowHistoryActivity.this.getApplicationContext(), "服务器异常：" + volleyError.toString(), Toast.LENGTH_LONG).show();
           } 
        })
        {  
          protected Map<String, String> getParams() throws AuthFailureError 
          {  
            Map<String, String> params = new HashMap();
            params.put("userID", userID);
            return params;
          }  
        };
        postRequest.setTag("volleypost");
        // Same policy as the delete request: a 50000 ms first timeout, 3 retries, and the timeout
        // doubled on each retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0F));
        MyApplication.getHttpQueues().add(postRequest);
      }
    }
    else
    {
      // Reached only when the cached user id is null or empty.
      Toast.makeText(getApplicationContext(), "获取不到用户信息，请重新登录", Toast.LENGTH_SHORT).show();
    }
  }
}
