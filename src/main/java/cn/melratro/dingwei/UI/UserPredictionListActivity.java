/*
 * Shows another user's forecasts: it reads the user's ID and name from the launching Intent, then
 * sends four requests that run on the IO scheduler and deliver their results on the main thread.
 * These fill the accuracy and month-income labels, a paged forecast list and the follow button.
 * The list shares index, pageSize and dataList with initRv, which builds the adapter and load
 * listener on the first successful page and afterwards only refreshes it. Each request posts a
 * JSON body. A Result that carries an error is passed to that request's own onError, and a body
 * whose status isn't 200 is reported as a server failure.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.dingwei.Adapter.PredictionListAdapter;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BoolData;
import cn.melratro.dingwei.Data.MyIncomeData;
import cn.melratro.dingwei.Data.PredictionListData;
import cn.melratro.dingwei.Data.UserInfoData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.MyLog;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastUtil;

import com.example.refreshview.CustomRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserPredictionListActivity extends BaseActivity {

    private TextView common_title_tv;
    private Button common_bt;
    private Toolbar toolbar;
    private TextView rateNumTv;
    private TextView incomeNumTv;
    private CustomRefreshView predictionRv;
    private TextView rate_tv;
    private TextView income_tv;

    private PredictionListAdapter adapter;
    private PredictionListData predictionListData;
    /**
     * Holds every page loaded so far; the adapter is built on this same list, so clearing or
     * appending here is what the screen shows after the adapter is notified.
     */
    private List<PredictionListData.DataBean> dataList;
    /**
     * 1-based page number sent as Index: raised by load-more, reset to 1 by pull-to-refresh, and
     * lowered again when a page after the first fails.
     */
    private int index = 1;
    /**
     * Rows asked for per page; a returned page shorter than this marks the end of the list.
     */
    private int pageSize = 10;
    /**
     * ID of the user being viewed, from the userID extra; sent as UserID for the detail, income
     * and list calls and as FocusMan for the follow calls.
     */
    String userID;


    @Override
    void setContentView() {
        setContentView(R.layout.fragment_prediction);
    }

    @Override
    void initUI() {
        toolbar = findViewById(R.id.common_toolbar);
        rateNumTv = findViewById(R.id.rate_num_tv);
        incomeNumTv = findViewById(R.id.income_num_tv);
        common_title_tv = findViewById(R.id.common_title_tv);
        common_bt = findViewById(R.id.common_bt);

        predictionRv = findViewById(R.id.prediction_rv);
        rate_tv = findViewById(R.id.rate_tv);
        income_tv = findViewById(R.id.income_tv);

    }

    @Override
    void initEvent() {
        // Return
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFocus();
            }
        });

    }

    @Override
    void initValue() {
        // The button starts with the not-following label until CheckFocus answers, and AddFocus
        // picks its direction by comparing against this exact text.
        common_bt.setText("添加关注");
        common_bt.setVisibility(View.VISIBLE);
        // Created before any request, because the list response handler and initRv both use it.
        dataList = new ArrayList<>();
        Intent intent = getIntent();
        userID = intent.getStringExtra("userID");
        String userName = intent.getStringExtra("userName");
        // String concatenation turns a missing userName extra into the text null followed by the
        // suffix.
        common_title_tv.setText(userName + "的预测");
        // These calls are not chained, so their responses may arrive in any order; each one
        // touches only its own views.
        GetUserDetail();
        GetMyIncome();
        GetPredictionList();
        CheckFocus();
    }


    // 网络请求：获取用户数据

    private void GetUserDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // With the Result wrapper, network failures arrive in onNext with isError set rather than
        // in onError; the else branch below sends them into onError so they show the same toast.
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
                    public void onNext(Result<UserInfoData> dataResult) {
                        if (!dataResult.isError()) {
                            UserInfoData userInfoData = dataResult.response().body();
                            MyLog.d(TAG, userInfoData.getStatus() + "");
                            if (userInfoData.getStatus() == 200) {
                                // Fills the rate label with the all-day accuracy rate from the
                                // user detail.
                                rateNumTv.setText(userInfoData.getData().getAccuracyRateAllDay());
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", dataResult.error().getMessage());
                            // Reuses onError so a transport failure shows the same network toast
                            // as an RxJava error.
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    private void GetMyIncome() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // Same request shape as GetUserDetail; only the endpoint and the label it fills differ.
        JsonUtil.getRetrofit().GetMyIncome(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<MyIncomeData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_数据获取失败112", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onNext(Result<MyIncomeData> dataResult) {
                        if (!dataResult.isError()) {
                            // 读取返回数据
                            MyIncomeData myIncomeData = dataResult.response().body();
                            MyLog.d(TAG, myIncomeData.getStatus() + "");
                            if (myIncomeData.getStatus() == 200) {
                                // Fills the income label with the current month's income.
                                incomeNumTv.setText(myIncomeData.getData().getCurrMonthIncome());
                            } else {
                                MyLog.e(TAG + "_网络连接失败", myIncomeData.getStatus() + "");
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", dataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });

    }


    // 网络数据请求

    /**
     * 网络请求：获取预测列表
     */
    private void GetPredictionList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserID", userID);
            // For a load-more, index has already been raised by the listener before this request
            // is built.
            jsonObject.put("Index", index);
            jsonObject.put("PageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // Responses are observed on the main thread, which is why dataList and the views are
        // changed directly in the handlers.
        JsonUtil.getRetrofit().GetForecastList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<PredictionListData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page again; page 1 stays at 1. For example, a failed load of page 3
                        // leaves index at 2.
                        if (index > 1) index--;
                        // Ends the refresh or load-more spinner so the list can be pulled again.
                        predictionRv.complete();
                    }

                    @Override
                    public void onNext(Result<PredictionListData> dataResult) {
                        if (!dataResult.isError()) {
                            // 读取返回数据
                            predictionListData = dataResult.response().body();
                            MyLog.d(TAG, predictionListData.getStatus() + "");
                            if (predictionListData.getStatus() == 200) {
                                MyLog.d(TAG, "原始数据：" + dataList.size() + "   新数据" + predictionListData.getData().size());
                                // Page 1 comes from the first load or a pull-to-refresh, so it
                                // replaces the accumulated rows instead of being appended.
                                if (index == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(predictionListData.getData());
                                // A short page means there are no more rows. With pageSize 10, a
                                // page of 7 turns off further loading, while a full page of 10
                                // keeps load-more active, so the next request may come back with
                                // fewer rows and trip this check then.
                                if (predictionListData.getData().size() < pageSize) {
                                    predictionRv.onNoMore();
                                }
                                // On the first successful page this builds the list; after that it
                                // only notifies the adapter.
                                initRv();
                                predictionRv.complete();
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                                // Same rollback as in onError, so a server error on load-more
                                // retries the same page next time.
                                if (index > 1) index--;
                                predictionRv.complete();
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", dataResult.error().getMessage());
                            // onError already rolls back index and completes the view.
                            onError(new InternalError("异常"));
                            predictionRv.complete();
                        }
                    }
                });
    }

    // Style Settings
    private void initRv() {
        // The adapter is null only until the first successful page, so this branch runs once and
        // later pages take the notify branch.
        if (adapter == null) {
            LinearLayoutManager manager = new LinearLayoutManager(MyApplication.getContext(), RecyclerView.VERTICAL, false);
            adapter = new PredictionListAdapter(this, dataList);
            predictionRv.getRecyclerView().setLayoutManager(manager);
            predictionRv.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.message_text));
            predictionRv.getRecyclerView().removeItemDecoration(null);
            predictionRv.setErrorView();
            predictionRv.setLoadMoreEnable(true);
            // The load listener is attached only here, so refresh and load-more requests can start
            // only after the first page has arrived.
            predictionRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
                @Override
                public void onRefresh() {
                    // Restarting from page 1 makes the response handler clear dataList before
                    // adding the new rows.
                    index = 1;
                    GetPredictionList();
                }

                @Override
                public void onLoadMore() {
                    // Incremented before the request, and lowered again if it fails. After the
                    // first page, the next load sends Index 2.
                    index++;
                    GetPredictionList();
                }
            });
            predictionRv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // 添加关注
    void AddFocus() {
        // The viewer's own ID is read through SPUtils under the key userID, with an empty-string
        // default.
        String myUserID = SPUtils.get(MyApplication.getContext(), "userID", "").toString();
        String isValid = "";
        // 切换关注状态
        if (common_bt.getText().toString().equals("添加关注")) {
            common_bt.setText("已关注");
            isValid = "Y";
        } else {
            common_bt.setText("添加关注");
            isValid = "N";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FocusMan", userID);
            jsonObject.put("UserID", myUserID);
            jsonObject.put("IsValid", isValid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The label was already switched above; the response handlers below only log or toast and
        // never set it again.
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
                    public void onNext(Result<BoolData> dataResult) {
                        if (!dataResult.isError()) {
                            // 读取返回数据
                            BoolData data = dataResult.response().body();
                            MyLog.d(TAG, data.getStatus() + "");
                            if (data.getStatus() == 200) {
                                MyLog.d(TAG + "_EditFocus", "200");
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败186，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", dataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    // 查找并设置关注状态
    void CheckFocus() {
        String myUserID = SPUtils.get(MyApplication.getContext(), "userID", "").toString();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FocusMan", userID);
            jsonObject.put("UserID", myUserID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The server answers with a boolean in data, where true means the viewer already follows
        // this user.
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
                    public void onNext(Result<BoolData> dataResult) {
                        if (!dataResult.isError()) {
                            // 读取返回数据
                            BoolData data = dataResult.response().body();
                            MyLog.d(TAG, data.getStatus() + "");
                            if (data.getStatus() == 200) {
                                // Puts the button text in line with the server, so a later
                                // AddFocus toggles in the right direction; a tap made before this
                                // response arrives is overwritten here.
                                if (data.getData()) {
                                    common_bt.setText("已关注");
                                } else {
                                    common_bt.setText("添加关注");
                                }
                            } else {
                                MyLog.e(TAG + "_EditFocus", data.getErrorMessage());
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败238，服务器异常。");
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", dataResult.error().getMessage());
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }


}
