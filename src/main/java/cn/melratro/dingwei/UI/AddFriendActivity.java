/*
 * Sends a friend request by phone number and lets the user invite a friend who has not registered.
 * initValue creates the WeChat and QQ API objects and starts a background lookup of the user's
 * invitation code into invitationCode. addfriend validates the form and calls AddFriendPost, whose
 * reply picks the dialog: success closes the screen, an unregistered friend leads to ShareWx, and
 * any other error text is shown as is. ShareWx builds an invitation text that carries the code
 * only once GetUserInfoPost has replaced its default, and sends it by WeChat chat, WeChat Moments
 * or SMS. A separate QQ share path runs the SDK call on a worker thread through the shareParams
 * field.
 */
package cn.melratro.dingwei.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.DingWeiUtils;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity {
    private EditText friendNameEditText;
    private EditText friendTelEditText;
    private CheckBox seeFriendCheckBox;
    private CheckBox allowSeeMeCheckBox;
    /**
     * Holds "." until GetUserInfoPost succeeds; ShareWx treats any value ending in "." as having
     * no code.
     */
    String invitationCode=".";
    private IWXAPI api;// 微信相关
    private Tencent mTencent;// QQ相关
    /**
     * Created while initValue runs; showResult posts to it.
     */
    private Handler mHandler;// QQ相关
    /**
     * Written by onClickShareToQQ just before shareThread starts, and read by that thread.
     */
    Bundle shareParams = null;// QQ相关

    @Override
    void initUI() {
        this.friendNameEditText = findViewById(R.id.txt_friend_name);
        this.friendTelEditText = findViewById(R.id.txt_friend_phone);
        this.seeFriendCheckBox = findViewById(R.id.cb_local_one);
        this.allowSeeMeCheckBox = findViewById(R.id.cb_local_two);
    }

    @Override
    void initEvent() {
        Button button = findViewById(R.id.btn_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddFriendActivity.this.finish();
            }
        });
    }

    @Override
    void initValue() {
        this.api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");// 微信相关
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());// QQ相关
        mHandler = new Handler();// QQ相关
        // initEvent is called from here, so the back button gets its listener during initValue.
        this.initEvent();
        // Starts the invitation-code lookup; any share made before its response arrives uses the
        // plain download link without a code.
        this.GetUserInfoPost();// 邀请码查询
    }

    @Override
    void setContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_friend);
    }

    public void cancel(View view) {
        AddFriendActivity.this.finish();
    }

    /**
     * Checks run in this order: an empty friend number stops with a toast; no stored telephone
     * opens LoginActivity without sending anything; an unchecked see-friend box stops with a
     * toast. The friend name may be empty, and only the allow-see-me choice is sent, because
     * see-friend must be true by that point.
     */
    public void addfriend(View view) {
        String friendname = friendNameEditText.getText().toString().trim();
        String friendTel = friendTelEditText.getText().toString().trim();
        if(TextUtils.isEmpty(friendTel)==true){
            ToastHelper.showOther(this,"好友帐号不能为空");
            return;
        }
        boolean canSee = this.seeFriendCheckBox.isChecked();
        boolean allowSee = this.allowSeeMeCheckBox.isChecked();

        String userTel = SPUtils.get(getActivity(), "telephone", "").toString();
        if (userTel.equals("") == true){
            Intent intent = new Intent();
            intent.setClass(this,LoginActivity.class);
            // 将Intent传递给Activity
            startActivity(intent);
        }else{
            if(canSee==false) {
                ToastHelper.showOther(this,"请求查看对方的位置为必选，请返回重填");
                return;
            }
            AddFriendPost(userTel,friendname,friendTel,allowSee);
        }

    }

    // 添加好友、发送申请
    private void AddFriendPost(final String userTel, final String friendname, final String friendTel, final boolean allowSee) {
        // Posts form parameters through the shared Volley queue. The JSON reply must hold both
        // IsSuccess and Exception, or getString throws and the catch shows a warning toast.
        String url = Utils.WebUrl + "/TianYanApi/AddFriendPost?";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String IsSuccess = jsonObject.getString("IsSuccess");
                    String Exception = jsonObject.getString("Exception");
                    // Compares string forms, so a JSON boolean true also matches, since getString
                    // converts it to "true".
                    if ("true".equals(IsSuccess)) {
                        /* 对话框 */
                        AlertDialog.Builder builder=new AlertDialog.Builder(AddFriendActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("添加好友成功，请联系好友尽快通过验证！" );
                        // 关闭
                        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            // 确定返回键操作方法
                            public void onClick(DialogInterface dialog, int which) {
                                // Closing the success dialog also ends the activity.
                                AddFriendActivity.this.finish();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else{
                        // 用户未注册，引导注册
                        if (Exception.equals("未注册")){
                            /* 对话框 */
                            AlertDialog.Builder builder=new AlertDialog.Builder(AddFriendActivity.this);
                            // Exception equal to 未注册 means the friend's number has no account; the
                            // positive button passes friendTel to ShareWx so the SMS choice can
                            // address that number.
                            builder.setTitle("提示");
                            builder.setMessage("好友尚未注册，请将程序安装链接发给好友，让他/她快来注册吧!" );
                            // 发送链接
                            builder.setPositiveButton("发送链接", new DialogInterface.OnClickListener() {
                                // 确定返回键操作方法
                                public void onClick(DialogInterface dialog, int which) {
                                    // 发送
                                    ShareWx(friendTel);
                                }
                            });
                            // 关闭
                            builder.setNegativeButton("晚点再发", new DialogInterface.OnClickListener() {
                                // 确定返回键操作方法
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }else {
                            // Any other failure text from the server is shown unchanged in a
                            // dialog with only a close button.
                            AddFriendTips(Exception);
                        }
                    }
                } catch (Exception e) {
                    // Covers malformed JSON and missing keys; the exception text itself is shown
                    // in the toast.
                    ToastHelper.showOther(AddFriendActivity.this.getActivity(),"警告："+e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP failures from Volley land here; this request sets no retry
                // policy, so Volley's default applies.
                ToastHelper.showOther(AddFriendActivity.this,"服务器异常：,"+ volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // 设置请求参数
                HashMap hashMap = new HashMap();
                // Keys are the server's form field names; allowSeeMe is sent as "true" or "false".
                hashMap.put("userTel", userTel);
                hashMap.put("friendTel", friendTel);
                hashMap.put("friendName", friendname);
                hashMap.put("allowSeeMe", String.valueOf(allowSee));
                return hashMap;
            }
        };
        // Same tag as GetUserInfoPost, so both requests can be cancelled together by tag.
        request.setTag("volleypost");
        //将请求加入队列
        MyApplication.getHttpQueues().add(request);
    }

    // 添加好友提示
    private void AddFriendTips(String msg) {
                        /* 对话框 */
        AlertDialog.Builder builder=new AlertDialog.Builder(AddFriendActivity.this);
        // Dialog with only a close button, which dismisses it and leaves the screen open.
        builder.setTitle("提示");
        builder.setMessage(msg );
        // 关闭
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            // 确定返回键操作方法
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    // 查询邀请码
    private void GetUserInfoPost() {
        // An empty stored user ID is still sent; invitationCode changes only if the server answers
        // with IsSuccess "true".
        String userID = SPUtils.get(getActivity(), "userID", "").toString();
        // 开始请求
        String url = Utils.WebUrl + "/TianYanApi/GetUserInfoPost?";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String IsSuccess = jsonObject.getString("IsSuccess");
                    String Exception = jsonObject.getString("Exception");
                    // All four keys must exist, or getString throws and the catch shows a warning
                    // toast.
                    String Content = jsonObject.getString("Content");
                    String Warning = jsonObject.getString("Warning");
                    if ("true".equals(IsSuccess)) {
                        // Content is a pipe-separated record and the code is its seventh field,
                        // e.g. "a|b|c|d|e|f|X7|g" gives arr[6] = "X7"; the pipe is escaped because
                        // split takes a regex. Fewer than seven fields throws
                        // ArrayIndexOutOfBoundsException, which the catch turns into a toast.
                        String[] arr=Content.split("\\|");
                        invitationCode= arr[6];
                    }
                } catch (Exception e) {
                    ToastHelper.showOther(AddFriendActivity.this.getActivity(),"警告："+e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastHelper.showOther(AddFriendActivity.this.getApplicationContext(),"服务器异常："+ volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // 设置请求参数
                HashMap hashMap = new HashMap();
                hashMap.put("userID", userID);
                return hashMap;
            }
        };
        request.setTag("volleypost");
        // 设置请求超时时间50秒钟，重试3次
        request.setRetryPolicy(new DefaultRetryPolicy(50000,3,1));
        //将请求加入队列
        MyApplication.getHttpQueues().add(request);
    }

    // 安装链接
    public void ShareWx(final String friendTel) {
        // Item order fixes the which index used below: 0 is WeChat chat, 1 WeChat Moments, 2 SMS.
        final String[] shareTargets = new String[]{"发送到微信", "发送到朋友圈", "发送到短信"};//要显示的数据
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AddFriendActivity.this).setTitle("《星途寻迹》安装链接").setItems(shareTargets, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String url = "《星途寻迹》是一款用于亲人、朋友、同事之间的实时定位的软件，添加好友，并验证通过就可以实时查看到好友的位置了，快来试试吧。" + Utils.WebUrl + "/mobile/down";
                // With the default "." the text ends with the plain download link; with a code
                // such as X7 it names the code and links to /mobile/down/X7.
                if(invitationCode.endsWith(".")!=true) {
                    url = "《星途寻迹》是一款用于亲人、朋友、同事之间的实时定位的软件，添加好友，并验证通过就可以实时查看到好友的位置了，快来试试吧。充值时填写推广码："+invitationCode+",时长延长20%。" + Utils.WebUrl + "/mobile/down/"+invitationCode;
                }
                // The chat share sends the whole invitation as a text message.
                if (which == 0) {
                    WXTextObject textObject = new WXTextObject();
                    textObject.text = url;
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = textObject;
                    msg.description = url;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = DingWeiUtils.buildTransaction("text");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                } else if (which == 1) {
                    //初始化一个WXWebpageObject，填写url
                    WXWebpageObject webPage = new WXWebpageObject();
                    // The Moments share always links to the plain download page; the invitation
                    // text, which may include the code, becomes the title and description.
                    webPage.webpageUrl = Utils.WebUrl + "/mobile/down";
                    //用webPage初始化WXMediaMessage对象
                    WXMediaMessage webMessage = new WXMediaMessage(webPage);
                    webMessage.title = url;//定义分享消息的标题
                    webMessage.description = url;//定义分享消息的内容，这里显示的是链接地址
                    //定义分享消息的缩略图,若不设置则是默认图片
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    webMessage.thumbData = DingWeiUtils.bmpToByteArray(thumb, true);
                    //构造一个Req对象并启动微信
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = DingWeiUtils.buildTransaction("webpage");
                    req.message = webMessage;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                } else if (which == 2) {
                    // SMS goes to the number typed into the add-friend form, with the same
                    // invitation text.
                    SendMsg(friendTel,url);
                } else {
                    ToastHelper.showOther(AddFriendActivity.this, "请选择分享到哪？");
                }
            }
        });
        builder.create().show();

    }

    /**
     * Opens a messaging app through ACTION_SENDTO on an smsto: URI, with the text prefilled via
     * the sms_body extra; the user still sends it.
     */
    private void SendMsg(String phoneNumber,String smsContent) {
        Uri uri = Uri.parse("smsto:"+phoneNumber);//发送给好友
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", smsContent);
        startActivity(intent);
    }

    // QQ分享
    private void onClickShareToQQ(String jianJie, String url) {
        // Stores the bundle in shareParams and starts shareThread, which reads it; a second call
        // before that thread runs replaces the bundle it will see.
        Bundle params = getShareBundle(jianJie,url);
        if (params != null) {
            shareParams = params;
            new Thread(shareThread).start();
        }
    }

    // 分享
    private Bundle getShareBundle(String jianJie, String url) {
        // Title, image, site and app name are fixed; only targetUrl and summary vary per call.
        Bundle params = new Bundle();
        params.putString("title", "星途寻迹分享");
        /** 点击分享后的图片 */
        params.putString("imageUrl", "http://static.example/Content/Images/tuBiao80.png");
        /** 点击后的目标URL */
        params.putString("targetUrl", url);
        params.putString("summary", jianJie);
        params.putString("site", "YOUR_QQ_APP_ID");
        /** 应用名 */
        params.putString("appName", "星途寻迹");
        return params;
    }

    /** 使新开辟的线程调用SDK的相关方法 */
    Runnable shareThread = new Runnable() {
        // Runs the QQ SDK share off the main thread, then sends an empty message to shareHandler.
        public void run() {
            doShareToQQ(shareParams);
            Message msg = shareHandler.obtainMessage();
            shareHandler.sendMessage(msg);
        }
    };

    /**
     * Created during field initialization with the no-argument constructor, so it is bound to the
     * thread constructing the activity.
     */
    Handler shareHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    // 分享到QQ
    private void doShareToQQ(final Bundle params) {
        try{
            Tencent tmpTencent = Tencent.createInstance("YOUR_QQ_SHARE_APP_ID", this);
        }catch(Exception e){
            Log.e("doShareToQQ", e.toString());
        }

        // A null instance ends the method without sharing; otherwise the outcome arrives through
        // the listener callbacks.
        final Tencent tencent = Tencent.createInstance("YOUR_QQ_SHARE_APP_ID", this);
        if (null == tencent) {
            return;
        }
        tencent.shareToQQ(AddFriendActivity.this, params, new BaseUiListener() {
            protected void doComplete(JSONObject values) {
                showResult("shareToQQ:", "onComplete");
            }

            @Override
            public void onError(UiError e) {
                showResult("shareToQQ:", "onError code:" + e.errorCode + ", msg:"
                        + e.errorMessage + ", detail:" + e.errorDetail);
            }

            @Override
            public void onCancel() {
                showResult("shareToQQ", "onCancel");
            }
        });

    }

    /**
     * Posts to mHandler, handing listener callbacks over to the thread that created that handler.
     */
    private void showResult(final String base, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * onError and onCancel route to showResult; the anonymous subclass in doShareToQQ overrides
     * both.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError e) {
            showResult("onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            showResult("onCancel", "");
        }

    }
}
