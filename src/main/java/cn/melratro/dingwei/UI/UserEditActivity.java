/*
 * Shows the signed-in user's profile, lets the nickname be saved and lets the account be deleted.
 * The user ID is read from SPUtils storage each time a request is built. One Volley POST to
 * GetUserInfoPost both loads the profile (empty nickname, no dialog) and saves an edit (typed
 * nickname, success dialog); either way the reply refills the form. Deletion goes through a
 * confirmation dialog, then a Retrofit/Rx call, and on success clears stored data and returns to
 * the login screen.
 */
package cn.melratro.dingwei.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.melratro.common.Utils;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.RegisterAndLoginData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastHelper;
import cn.melratro.dingwei.Util.ToastUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserEditActivity extends BaseActivity {

    private EditText name_edit;
    private TextView phone_tv;
    private TextView create_time_tv;
    private TextView vip_endtime_tv;
    private Button save_bt;
    private Button del_bt;

    private Toolbar toolbar;
    private TextView titleTv;
    private TextView common_title_tv;


    /**
     * Hook for BaseActivity that supplies the profile layout, whose view IDs initUI looks up.
     */
    @Override
    void setContentView() {
        setContentView(R.layout.activity_user_edit);
    }

    @Override
    void initUI() {
        name_edit=findViewById(R.id.name_edit);
        phone_tv=findViewById(R.id.phone_tv);
        create_time_tv=findViewById(R.id.create_time_tv);
        vip_endtime_tv=findViewById(R.id.vip_endtime_tv);
        save_bt=findViewById(R.id.save_bt);
        del_bt=findViewById(R.id.del_bt);

        toolbar=findViewById(R.id.common_toolbar);
        titleTv=findViewById(R.id.common_title_tv);
        common_title_tv=findViewById(R.id.common_title_tv);
        // The shared toolbar title view gets the fixed screen title.
        common_title_tv.setText("个人资料");
    }

    @Override
    void initEvent() {
        // Saving resends the current nickname with "Y", so the refreshed fields are followed by a
        // "保存成功" dialog whose button closes this screen.
        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //修改信息
                GetUserInfoPost(name_edit.getText().toString(),"Y");
            }
        });

        // Deletion happens only after the user confirms in this dialog; "再想想" just dismisses it.
        del_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除用户
                AlertDialog.Builder dialog = new AlertDialog.Builder(UserEditActivity.this);
                dialog.setTitle("提示").setMessage("删除后相关资料将清空且不可恢复，确认删除吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //确认删除
                                DelUser();
                            }
                        }).setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Passing "" and "N" makes the call a plain load: the form is filled with no success dialog.
     */
    @Override
    void initValue() {
        //获取信息
        GetUserInfoPost("","N");
    }


    /**
     * Posts {"UserID": id} as a JSON body; the Rx chain runs the call on the io scheduler and
     * delivers results on the main thread, so the dialogs can be built in the callbacks.
     */
    void DelUser(){

        try {
            String userID = SPUtils.get(getApplicationContext(), "userID", "").toString();
            JSONObject json = new JSONObject();
            json.put("UserID",userID);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),json.toString());
            JsonUtil.getRetrofit().DelUser(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<RegisterAndLoginData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any transport failure shows only this network toast; the screen
                            // stays open.
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<RegisterAndLoginData> res) {
                            RegisterAndLoginData userData = res.response().body();
                            // Only status 200 counts as deleted; any other status shows the
                            // server's error message and nothing local changes.
                            if (userData.getStatus() == 200) {
                                userData.getData();
                                AlertDialog.Builder dialog = new AlertDialog.Builder(UserEditActivity.this);
                                // The account is signed out only when this dialog is confirmed, so
                                // local data stays until then.
                                dialog.setTitle("提示").setMessage("帐号已删除，期待和您再次相遇！")
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //退出当前账号
                                                LoginOut();
                                            }
                                        }).create().show();

                            } else {
                                //错误提示
                                ToastUtil.showMessage(UserEditActivity.this,userData.getErrorMessage());
                            }
                        }


                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears every value kept through SPUtils, the user ID included, then opens LoginActivity and
     * asks MyApplication to finish all activities.
     */
    private void LoginOut(){
        SPUtils.clear(getApplicationContext());

        ToastUtil.showMessage(getActivity(),"注销成功");

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivityForResult(intent, 0);
        MyApplication.finishAllActivity();
    }


    /**
     * nickName is sent as the new nickname and isShowMsg is "Y" when a save dialog should follow;
     * userID is read once here and captured by getParams for every retry.
     */
    private void GetUserInfoPost(String nickName,String isShowMsg){
        String userID = SPUtils.get(getActivity(),"userID", "").toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Utils.WebUrl + "/TianYanApi/GetUserInfoPost?",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //解析返回的json数据
                        try {
                            JSONObject statusJson = new JSONObject(response);
                            // getString throws when any of these four keys is missing, which sends
                            // control to the catch below with a "警告" toast; a JSON boolean true is
                            // returned as the text "true" and passes the check.
                            String isSuccess = statusJson.getString("IsSuccess");
                            String errorMessage = statusJson.getString("Exception");
                            String content = statusJson.getString("Content");
                            String dataWarning = statusJson.getString("Warning");

                            if("true".equals(isSuccess)){

                                // Content is '|'-separated and index 14 is read, so at least 15
                                // fields are needed; split also drops trailing empty fields, and a
                                // short array lands in the catch block as an index exception.
                                String[] strList = content.split("\\|");
                                String nickName =strList[0];
                                String VipOutDate =strList[1];
                                String MobilePhone =strList[2];
                                String RegisterDate =strList[3];
                                String LastTimeLoginTime =strList[4];
                                String GroupName =strList[5];
                                String NextAllowContactIntervalDay =strList[14];

                                // Only nickname, phone, VIP expiry and registration date are
                                // shown; the other parsed fields are not displayed.
                                name_edit.setText(""+nickName);
                                phone_tv.setText("帐号："+MobilePhone);
                                vip_endtime_tv.setText("会员有效期："+VipOutDate);
                                create_time_tv.setText("注册日期："+RegisterDate);

                                if(isShowMsg.equals("Y")) {
                                    //保存成功提示
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(UserEditActivity.this);
                                    dialog.setTitle("提示").setMessage("保存成功！")
                                            .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            }).create().show();
                                }
                            }else{
                                //错误提示
                                ToastHelper.showOther(getActivity(),errorMessage);
                            }

                        } catch (Exception e) {
                            ToastHelper.showOther(getActivity(),"警告："+e.toString());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastHelper.showOther(getActivity(),"服务器异常："+error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userID",userID);
                map.put("nickName",nickName);
                return map;
            }
        };
        //设置Tag
        stringRequest.setTag("volleypost");
        // 50000 ms timeout, 3 retries and multiplier 1.0: Volley adds timeout×multiplier after
        // each retry, so attempts wait 50 s, 100 s, 200 s, 400 s before the error listener fires.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 3, 1.0f));
        //请求加入全局队列
        MyApplication.getHttpQueues().add(stringRequest);
    }

}
