/*
 * Shows a paged, pull-to-refresh list of shops filtered by the dayType passed in the intent.
 * initValue creates dataList and loads page 1 through getData. Each successful page is appended to
 * dataList, or replaces it when index is 1, and initRv attaches or refreshes the adapter that
 * shares this list. The refresh and load-more callbacks set index and call getData again, and
 * failures step index back so the next load-more asks for the same page.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.melratro.dingwei.Adapter.ShopListAdapter;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BtShopListData;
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

public class ShopListActivity extends BaseActivity {
    private Toolbar toolbar;
    private CustomRefreshView shopListRv;
    /**
     * Holds the body of the most recent response.
     */
    private BtShopListData userListData;
    private ShopListAdapter adapter;
    /**
     * 1-based page number sent as Index; only onRefresh resets it, and a failed request lowers it
     * by one when it is above 1.
     */
    private int index = 1;
    private int pageSize = 10;
    private List<BtShopListData.DataBean> dataList;
    private  String dayType;
    @Override
    void initUI() {
        shopListRv = findViewById(R.id.user_list_rv);
        toolbar = findViewById(R.id.common_toolbar);


    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    void initValue() {
        Intent intent = getIntent();
        // Null when the caller passes no extra; JSONObject.put then leaves DayType out of the
        // request.
        dayType=intent.getStringExtra("dayType");
        toolbar.setTitle("商户列表");

        dataList = new ArrayList<>();

        getData();


    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_user_list);
    }

    /**
     * Sends the current index, pageSize, dayType and the stored userID, whose blocked shops the
     * server leaves out. Synchronized covers only the request setup; the response is handled later
     * on the main thread.
     */
    private synchronized void getData() {
        JSONObject jsonBeanMain = new JSONObject();

        try {
            jsonBeanMain.put("Index", index);
            jsonBeanMain.put("PageSize", pageSize);
            jsonBeanMain.put("DayType", dayType);
            jsonBeanMain.put("UserID", SPUtils.get(getApplicationContext(), "userID", "").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //        添加请求参数
        RequestBody descBody = RequestBody.create(MediaType.parse("application/json"), jsonBeanMain.toString());
        JsonUtil.getRetrofit().GetShopList(descBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BtShopListData>>() {
                    @Override
                    public void onCompleted() {
                        shopListRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MyLog.e(TAG + "_数据获取失败100", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，原因：" + e.toString());
                        // Example: load-more moves index from 2 to 3; if that request fails it
                        // returns to 2, so the next load-more requests page 3 again.
                        if (index > 1) index--;
                        shopListRv.complete();
                    }

                    @Override
                    public void onNext(Result<BtShopListData> result) {
                        if (!result.isError()) {
                            userListData = result.response().body();
                            MyLog.d(TAG, userListData.getStatus() + "");
                            if (userListData.getStatus() == 200) {
                                // Page 1 replaces the list so a refresh does not duplicate rows;
                                // later pages append.
                                if (index == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(userListData.getData());
                                // A page shorter than pageSize is the last one.
                                if (userListData.getData().size() < pageSize)
                                    shopListRv.onNoMore();
                                shopListRv.complete();
                                initRv();
                            } else {
//                                有数据服务器提示
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                                if (index > 1) index--;
                                shopListRv.complete();
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", result.error().getMessage());
                            // This onError lowers index and completes the view itself; the
                            // complete() call that follows repeats that step.
                            onError(new InternalError("异常"));
                            shopListRv.complete();
                        }
                    }
                });
    }

    private void initRv() {
        // The load listener is registered only here, on the first successful page, so refresh and
        // load-more stay unavailable until one request has succeeded.
        if (adapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            adapter = new ShopListAdapter(this, dataList);
            shopListRv.getRecyclerView().setLayoutManager(linearLayoutManager);
            // Colours the pull-to-refresh spinner.
            shopListRv.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.message_text));
//            如果有分割线，注释这一行
            shopListRv.getRecyclerView().removeItemDecoration(null);
            shopListRv.setErrorView();
            shopListRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
                @Override
                public void onRefresh() {
                    index = 1;
                    getData();
                }

                @Override
                public void onLoadMore() {
                    // index is advanced before the request is sent and lowered again if it
                    // fails.
                    index++;
                    getData();
                }
            });
            shopListRv.setAdapter(adapter);
        } else {

            // getData changed dataList in place, so notifying the adapter is enough to show the
            // new rows.
            adapter.notifyDataSetChanged();
        }
    }
}
