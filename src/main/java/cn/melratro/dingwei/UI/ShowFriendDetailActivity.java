/*
 * Lets the user edit a friend's nickname and delete the friend, using values passed in the
 * launching Intent. initUI fills the nickname box and account label from the extras nickName and
 * friendTel. The save button trims the nickname, rejects an empty one, and posts it through
 * UpdateFriendPost. The delete button asks for confirmation before DelFriendPost sends
 * friendRelaID. Both requests are Volley form POSTs added to the queue from MyApplication, and
 * both read a JSON reply whose IsSuccess field picks between a success toast and one showing the
 * Exception field. Only a successful delete closes the screen.
 */
package cn.melratro.dingwei.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.ToastHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShowFriendDetailActivity extends BaseActivity {
    @Override
    void initUI() {
        //获取从父头部传入上来额好友昵称和账号值
        Intent intent = getIntent();
        // Missing extras come back as null; string concatenation then makes the account label end
        // in the text null.
        String nickName = intent.getStringExtra("nickName");
        String friendTel = intent.getStringExtra("friendTel");
        EditText nickNameedit = findViewById(R.id.txt_friend_nick_name);
        nickNameedit.setText(nickName);
        TextView frientTelText = findViewById(R.id.txt_friend_tel);
        frientTelText.setText("好友帐号:" + friendTel);
    }

    @Override
    void initEvent() {

        Button refreshBtn = findViewById(R.id.btn_top_refresh);
        // The top-right button from the shared layout is relabelled so it acts as the save button
        // on this screen.
        refreshBtn.setText("保存");
        //触发保存好友信息
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText nickNameedit = findViewById(R.id.txt_friend_nick_name);
                Intent intent = getIntent();
                String friendRelaID = intent.getStringExtra("friendRelaID");
                // Trimmed so a nickname made only of spaces counts as empty and is rejected below.
                String friendName = nickNameedit.getText().toString().trim();
                //校验： 当编辑框空时toast提示，返回:
                if (TextUtils.isEmpty(friendName)) {
                    ToastHelper.showOther(getApplicationContext(), "昵称不能为空");
                    return;
                } else {
                    Log.e("ddd", friendRelaID + friendName);
                    //提交好友信息给服务端作保存操作,服务端返回toast提示
                    UpdateFriendPost(friendRelaID, "保存成功", friendName);
                }
            }
        });
        //“返回”按钮
        Button backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //”删除"按钮
        Button delBtn = findViewById(R.id.btn_del_friend);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出确认删除好友的提示
                new AlertDialog.Builder(ShowFriendDetailActivity.this).setTitle("系统提示")//设置对话框标题
                        .setMessage("确认删除好友么？")//设置显示的内容
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                Intent intent = getIntent();
                                // The relation ID is read from the Intent again when the user
                                // confirms; it is the only value the delete request sends.
                                String friendRelaID = intent.getStringExtra("friendRelaID");
                                DelFriendPost(friendRelaID);
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {//添加返回按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//响应事件

                            }
                        }).show();//在按键响应事件中显示此对话框

            }

        });
    }
    @Override
    void setContentView() {
        // requestWindowFeature must run before the content view is set, or Android throws, so the
        // order of these two calls matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.friend_detail);
    }
    @Override
    void initValue() {
    }


    //向服务端请求删除好友
    private void DelFriendPost(final String relaID) {
        // 1 创建一个请求
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, Utils.WebUrl + "/TianYanApi/DelFriendPost?",
                new Response.Listener<String>() {
                    /**
                     * 请求成功结果
                     *
                     * @param response
                     */
                    @Override
                    public void onResponse(String response) {
                        // The JSONObject constructor throws on a body that is not JSON, and
                        // getString throws when IsSuccess or Exception is absent; both cases land
                        // in the catch, which toasts the exception text instead of crashing.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String IsSuccess = jsonObject.getString("IsSuccess");
                            String Exception = jsonObject.getString("Exception");
                            // Success is a string comparison against "true"; any other value shows
                            // the server's Exception text and keeps the screen open.
                            if ("true".equals(IsSuccess)){
                                ToastHelper.showOk(ShowFriendDetailActivity.this,"删除成功！");
                                //跳转至上级
                                finish();
                            } else {
                                ToastHelper.showOk(ShowFriendDetailActivity.this,"删除异常:"+Exception);
                            }
                        } catch (Exception e) {
                            ToastHelper.showOther(getApplicationContext(), "警告：" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            /**
             * 请求失败异常
             * @param error
             */
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached for network failures and HTTP error replies once the retries are used
                // up; the screen stays open.
                ToastHelper.showOther(ShowFriendDetailActivity.this, "服务器异常：" + error.toString());
            }
        }) {
            /**
             * 这里可以设置请求参数
             * @return
             * @throws AuthFailureError
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Sent as the form field relaID in the POST body, which Volley builds from
                // getParams.
                map.put("relaID", relaID);
                return map;
            }
        };
        //添加TAG 写请求 取消请求有用
        mStringRequest.setTag("volleypost");
        //设置超时和重试次数
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(50000, 3, 1.0f);
        // 50000 ms timeout, up to 3 retries, and a backoff multiplier of 1.0, so every attempt
        // waits the same 50000 ms. A failing delete can take about 200 s over 4 attempts before
        // onErrorResponse runs.
        mStringRequest.setRetryPolicy(retryPolicy);
        //获取请求队列
        RequestQueue mRequestQueue = MyApplication.getHttpQueues();
        //将请求添加到请求队列里面
        mRequestQueue.add(mStringRequest);
    }

    //保存好友昵称
    private void UpdateFriendPost(final String friendRelaID, String NoticeText, final String friendName) {
        // Read once when the save starts and made final so the anonymous request can send it from
        // getParams. This request sets no retry policy, so unlike the delete it uses Volley's
        // default timeout and retries.
        final String tabFlag = getIntent().getStringExtra("tabFlag");
        // 1 创建一个请求
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Utils.WebUrl + "/TianYanApi/UpdateFriendPost?",
                new Response.Listener<String>() {
                    /**
                     * 请求成功结果
                     *
                     * @param response
                     */
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Handles the reply like the delete request, except that a successful
                            // save leaves the screen open.
                            JSONObject jsonObject = new JSONObject(response);
                            String IsSuccess = jsonObject.getString("IsSuccess");
                            String Exception = jsonObject.getString("Exception");
                            if ("true".equals(IsSuccess)){
                                ToastHelper.showOk(ShowFriendDetailActivity.this,"保存成功");
                            } else {
                                ToastHelper.showOther(ShowFriendDetailActivity.this,"保存异常："+Exception);
                            }
                        } catch (Exception e) {
                            ToastHelper.showOther(getApplicationContext(), "警告：" + e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            /**
             * 请求失败异常
             * @param error
             */
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastHelper.showOther(ShowFriendDetailActivity.this, "服务器异常：" + error.toString());
            }
        }) {
            /**
             * 这里可以设置请求参数
             * @return
             * @throws AuthFailureError
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The relation ID goes out under the field name reaID here, while the delete
                // request uses relaID.
                map.put("reaID", friendRelaID);
                map.put("friendName", friendName);
                map.put("tabFlag", tabFlag);
                return map;
            }
        };

        //添加TAG
        stringRequest.setTag("volleypost");
        // 获取请求队列
        RequestQueue mRequestQueue = MyApplication.getHttpQueues();
        // 将请求添加到请求队列里面
        mRequestQueue.add(stringRequest);
    }
}
