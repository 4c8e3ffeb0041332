/*
 * Shows another user's profile and lets the signed-in user follow or unfollow them. On start,
 * initValue reads the target "userID" extra and fires two independent requests. CheckFocus sets
 * the follow button from the server's answer, and GetUserDetail stores the profile in userInfoData
 * and fills the labels through initRv. Both run on an io thread and report on the main thread, so
 * they may finish in either order. AddFocus flips the button and sends the new follow state;
 * wherever the signed-in user's ID is needed, it comes from SPUtils under "userID".
 */
package cn.melratro.dingwei.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BoolData;
import cn.melratro.dingwei.Data.UserInfoData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.MyLog;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserDetailActivity extends BaseActivity {
    Toolbar toolbar;
    private TextView user_name_tv;
    private TextView user_create_time_tv;
    private TextView last_stock_tv;
    private TextView stock_trend_tv;
    private TextView day7_tv;
    private TextView day30_tv;
    private TextView love_stock_tv;
    private TextView common_title_tv;
    /**
     * AddFocus reads this CheckBox's label text, not its checked flag, to decide the next follow
     * state.
     */
    private CheckBox save_bt;
    /**
     * Shared by the CheckFocus and AddFocus responses, so it holds whichever of them arrived last.
     */
    BoolData boolData;
    /**
     * Set only by a GetUserDetail response and read by initRv once its status is 200.
     */
    UserInfoData userInfoData;
    /**
     * The user whose profile is shown, taken from the intent. It is separate from the signed-in
     * user's ID, which is read from SPUtils.
     */
    String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_user_detail);
    }

    @Override
    void initUI() {
        toolbar = findViewById(R.id.common_toolbar);
        user_name_tv = findViewById(R.id.user_name_tv);
        user_create_time_tv = findViewById(R.id.user_create_time_tv);
        last_stock_tv = findViewById(R.id.last_stock_tv);
        stock_trend_tv = findViewById(R.id.stock_trend_tv);
        day7_tv = findViewById(R.id.day7_tv);
        day30_tv = findViewById(R.id.day30_tv);
        love_stock_tv = findViewById(R.id.love_stock_tv);
        common_title_tv = findViewById(R.id.common_title_tv);
        common_title_tv.setText("推荐用户");
        save_bt = findViewById(R.id.save_bt);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFocus();
            }
        });

    }

    @Override
    void initValue() {
        // userID must be set before the two requests below because both put it in their bodies. If
        // the extra is missing, org.json leaves the key out.
        userID = getIntent().getStringExtra("userID");
        CheckFocus();
        GetUserDetail();
    }

    void GetUserDetail() {
        JSONObject contentJson = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever the object
        // holds.
        try {
            contentJson.put("UserID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), contentJson.toString());
        JsonUtil.getRetrofit().GetUserDetail(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<UserInfoData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<UserInfoData> result) {
                        // A transport failure goes to onError and shows the network toast. A body
                        // status other than 200 shows the server's own error message instead.
                        if (!result.isError()) {
                            userInfoData = result.response().body();
                            MyLog.d(TAG, "" + userInfoData.getStatus());

                            if (userInfoData.getStatus() == 200) {
                                // initRv is reached only here, after userInfoData holds a response
                                // with status 200.
                                initRv();
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), userInfoData.getErrorMessage());
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    void AddFocus() {
        String myUserID = SPUtils.get(MyApplication.getContext(), "userID", "").toString();
        String IsValid = "";
        // The label decides the next state. If it reads "添加关注", the user is not yet following, so
        // the button switches to "已关注" and IsValid becomes "Y"; any other label switches back and
        // sends "N". setChecked is called explicitly because a click already toggles a CheckBox,
        // and this keeps the checked flag matched to the label.
        if (save_bt.getText().toString().equals("添加关注")) {
            save_bt.setText("已关注");
            save_bt.setChecked(true);
            IsValid = "Y";
        } else {
            save_bt.setText("添加关注");
            save_bt.setChecked(false);
            IsValid = "N";
        }

        // The button changes before the request is sent. The response handlers below only log or
        // show a toast and leave the button as set here.
        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("FocusMan", userID);
            contentJson.put("UserID", myUserID);
            contentJson.put("IsValid", IsValid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), contentJson.toString());
        JsonUtil.getRetrofit().EditFocus(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BoolData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败173，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<BoolData> result) {
                        if (!result.isError()) {
                            boolData = result.response().body();
                            MyLog.d(TAG, "" + boolData.getStatus());

                            // Success only logs. A status other than 200 shows a generic
                            // server-error toast rather than the message in the body.
                            if (boolData.getStatus() == 200) {
                                MyLog.d(TAG + "_EditFocus", "200");
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败186，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    /**
     * Until this response arrives, the button shows the layout's own text and checked state, so an
     * early tap makes AddFocus act on that text.
     */
    void CheckFocus() {
        String myUserID = SPUtils.get(MyApplication.getContext(), "userID", "").toString();
        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("FocusMan", userID);
            contentJson.put("UserID", myUserID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), contentJson.toString());
        JsonUtil.getRetrofit().CheckFocus(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BoolData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_EditFocus", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败221，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<BoolData> result) {
                        if (!result.isError()) {
                            boolData = result.response().body();
                            MyLog.d(TAG, "" + boolData.getStatus());

                            if (boolData.getStatus() == 200) {
                                // getData is the follow flag. True shows the followed label and
                                // checked state, and false shows the unfollowed one, which is the
                                // text AddFocus compares against.
                                if (boolData.getData()) {
                                    save_bt.setText("已关注");
                                    save_bt.setChecked(true);
                                } else {
                                    save_bt.setText("添加关注");
                                    save_bt.setChecked(false);
                                }
                            } else {
                                MyLog.e(TAG + "_EditFocus", boolData.getErrorMessage());
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败238，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }


    /**
     * Expects userInfoData.getData() to be non-null. Stock name and code are joined by one space,
     * and string concatenation prints any null field as "null".
     */
    private void initRv() {
        user_name_tv.setText("用户名称：" + userInfoData.getData().getUserName());
        user_create_time_tv.setText("注册日期：" + userInfoData.getData().getCreateTimeStr());
        String lastStock = userInfoData.getData().getLastStockName() + " " + userInfoData.getData().getLastStockCode();
        last_stock_tv.setText("最近荐股：" + lastStock);
        stock_trend_tv.setText("股票趋势：" + userInfoData.getData().getIsUp());
        day7_tv.setText("7日准确率：" + userInfoData.getData().getAccuracyRate7Day());
        day30_tv.setText("30日准确率：" + userInfoData.getData().getAccuracyRate30Day());
        String likeStock = userInfoData.getData().getFavouriteStockName() + " " + userInfoData.getData().getFavouriteStockCode();
        love_stock_tv.setText("最爱推荐的股票：" + likeStock);
    }

}
