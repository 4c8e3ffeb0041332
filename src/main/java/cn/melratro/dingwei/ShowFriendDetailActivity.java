/*
 * Shows one friend's details and lets the user rename that friend or delete the friendship on the
 * server. onCreate fills the nickname field and the account label from the launching Intent's
 * extras, then initEvent wires the buttons. Save checks that the trimmed nickname is not empty and
 * calls UpdateFriendPost. Delete asks for confirmation and then calls DelFriendPost. Both methods
 * check the network first and queue a form POST on the shared MyApplication Volley queue. Each
 * reads the IsSuccess and Exception fields of the JSON reply, and only a successful delete closes
 * the screen.
 */
package cn.melratro.dingwei;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.common.Utils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class ShowFriendDetailActivity extends FragmentActivity
{
	@Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    // Must run before setContentView, because Android rejects window features requested after
	    // the content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.friend_detail);
	    
	    Intent intent = getIntent();
	    // Either extra may be absent and come back null; a missing friendTel makes the label read
	    // "好友帐号:null".
	    String nickName = intent.getStringExtra("nickName");
	    String friendTel = intent.getStringExtra("friendTel");
	    
	    EditText nickNameEditText = this.findViewById(R.id.txt_friend_nick_name);
	    nickNameEditText.setText(nickName);
	    
	    TextView fTelText = this.findViewById(R.id.txt_friend_tel); 
	    fTelText.setText("好友帐号:" + friendTel);
	    
	    // Runs after setContentView because initEvent looks up views in this layout.
	    initEvent();
	  }
	
	private void initEvent()
	  {
		 //保存按钮
	    Button saveButton = this.findViewById(R.id.btn_top_refresh);
	    // This top-bar button uses the layout's refresh id but is relabelled and acts as the save
	    // button on this screen.
	    saveButton.setText("保存");
	    saveButton.setOnClickListener(new Button.OnClickListener()
	    {
	      public void onClick(View view)
	      {
	    	// Looks the field up again at click time so it reads the text the user has typed since
	    	// onCreate.
	    	EditText nickNameEditText = ShowFriendDetailActivity.this.findViewById(R.id.txt_friend_nick_name);
	    	
	    	// The relation id is read from the Intent on each click rather than stored in a field.
	    	// If the extra is missing, null is sent.
	    	String friendRelaID = ShowFriendDetailActivity.this.getIntent().getStringExtra("friendRelaID");
	        
	        // Trimming means input of only spaces, such as "   ", becomes empty and is rejected by
	        // the check below.
	        String fName = nickNameEditText.getText().toString().trim();
	        
	        if (TextUtils.isEmpty(fName))
	        {
	          Toast.makeText(ShowFriendDetailActivity.this.getApplicationContext(), "昵称不能为空", Toast.LENGTH_SHORT).show();
	        }
	        else //保存好友昵称
	        {
	        	Log.e("ddd",friendRelaID+fName);
	        	 ShowFriendDetailActivity.this.UpdateFriendPost(friendRelaID,"保存成功",fName);
	        }
	      }
	    });
	    
	    //后退按钮
	    Button mBackBtn = this.findViewById(R.id.btn_back);
	    mBackBtn.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View view)
	      {
	        ShowFriendDetailActivity.this.finish();
	      }
	    });
	    
	  //删除好友按钮
	    Button delBtn = this.findViewById(R.id.btn_del_friend);
	    delBtn.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View view)
	      {
	    	  // Deletion only happens from the positive button. The negative button's empty
	    	  // handler just lets the dialog close.
	    	  new AlertDialog.Builder(ShowFriendDetailActivity.this)
	    	    .setTitle("系统提示")
	    	    .setMessage("确认删除好友么？")
	    	    .setPositiveButton("确定", new DialogInterface.OnClickListener()
	    	    { 
	    	        public void onClick(DialogInterface dialog, int which)
	    	        { 
	    	        	String friendRelaID = ShowFriendDetailActivity.this.getIntent().getStringExtra("friendRelaID");
	    	        	ShowFriendDetailActivity.this.DelFriendPost(friendRelaID);
	    	        } 
	    	    })
	    	    .setNegativeButton("返回", new DialogInterface.OnClickListener()
	    	    { 
	    	        public void onClick(DialogInterface dialog, int which)
	    	        { 
	    	 
	    	        } 
	    	    }).show();
	    	  
	      }
	    });
	    
	  }
	
	
    /**
     * Posts relaID to the delete endpoint. On an "IsSuccess" of "true" it shows a toast and
     * finishes the activity; otherwise it shows the server's Exception text. Network or timeout
     * failures go to the error listener instead.
     */
    private void DelFriendPost(final String relaID)
    {
      if (!Utils.isNetworkAvailable(ShowFriendDetailActivity.this)) {
        Toast.makeText(ShowFriendDetailActivity.this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
      } else {
        // The trailing "?" carries no query. The parameters travel in the POST body built from
        // getParams.
        final String url = Utils.WebUrl + "/TianYanApi/DelFriendPost?";
       
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, 
        new Response.Listener<String>() 
        {  
          public void onResponse(String resultString) 
          { 
        	  JSONObject obj = JSONObject.fromObject(resultString);
              
              // Both fields are read before branching, so the reply must carry an Exception key
              // even when it reports success.
              String isSuccess = obj.getString("IsSuccess");
              String exception = obj.getString("Exception");
              
              if ("true".equals(isSuccess))
              {
                Toast.makeText(ShowFriendDetailActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                // The screen only closes on success, so after a failure the user stays here and
                // can try again.
                ShowFriendDetailActivity.this.finish();
              }
              else
              {
                Toast.makeText(ShowFriendDetailActivity.this, "删除异常:"+exception, Toast.LENGTH_SHORT).show();
              }
             } 
        }, new Response.ErrorListener() 
        {  
          public void onErrorResponse(VolleyError volleyError) 
          { 
            Toast.makeText(ShowFriendDetailActivity.this, "服务器异常：" + volleyError.toString(), Toast.LENGTH_LONG).show();
           } 
        })
        {  
          // Volley calls this when it builds the request body and sends the map form-encoded.
          // relaID is captured from the final method parameter.
          protected Map<String, String> getParams() throws AuthFailureError 
          {  
            Map<String, String> params = new HashMap();
            params.put("relaID", relaID);
            
            return params;
          }  
        };
        postRequest.setTag("volleypost");
        // Timeout starts at 50000 ms with 3 retries. Volley grows the timeout by timeout × 1.0 on
        // each retry, giving 50, 100, 200 and 400 seconds over up to four attempts.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0F));
      
        // The request joins the application-wide queue. The "volleypost" tag lets that queue
        // cancel it together with other requests that carry the same tag.
        MyApplication.getHttpQueues().add(postRequest);
      }
    }
	
    /**
     * Posts the new nickname for one friend relation, together with the "tabFlag" extra. It toasts
     * "保存成功" or the server's Exception text, and it leaves the screen open either way.
     */
    private void UpdateFriendPost(final String friendRelaID,final String showMsg,final String friendName)
    {
      if (!Utils.isNetworkAvailable(ShowFriendDetailActivity.this)) {
        Toast.makeText(ShowFriendDetailActivity.this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
      } else {
    	 // Read into a final local here so the anonymous getParams below can capture it.
    	 final String tabFlag = getIntent().getStringExtra("tabFlag");
    	  
        final String url = Utils.WebUrl + "/TianYanApi/UpdateFriendPost?";
       
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, 
        new Response.Listener<String>() 
        {  
          public void onResponse(String resultString) 
          { 
        	  JSONObject obj = JSONObject.fromObject(resultString);
              
              String isSuccess = obj.getString("IsSuccess");
              String exception = obj.getString("Exception");
              
              if ("true".equals(isSuccess))
              {
                Toast.makeText(ShowFriendDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
              }
              else
              {
                Toast.makeText(ShowFriendDetailActivity.this, "保存异常："+exception, Toast.LENGTH_SHORT).show();
              }
             } 
        }, new Response.ErrorListener() 
        {  
          public void onErrorResponse(VolleyError volleyError) 
          { 
            Toast.makeText(ShowFriendDetailActivity.this, "服务器异常：" + volleyError.toString(), Toast.LENGTH_LONG).show();
           } 
        })
        {  
          protected Map<String, String> getParams() throws AuthFailureError 
          {  
            Map<String, String> params = new HashMap();
            // The relation id is sent under the key reaID, alongside friendName and tabFlag.
            params.put("reaID", friendRelaID);
            params.put("friendName", friendName);
            params.put("tabFlag", tabFlag);
            return params;
          }  
        };
        // No retry policy is set here, so Volley's default timeout and retry count apply to this
        // request.
        postRequest.setTag("volleypost");
      
        MyApplication.getHttpQueues().add(postRequest);
      }
    }
}
