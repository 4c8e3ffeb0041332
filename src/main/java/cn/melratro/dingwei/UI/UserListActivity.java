/*
 * Shows a paged, pull-to-refresh list of users for the dayType and title passed in the launching
 * Intent. getData posts Index, PageSize and DayType through Retrofit, and each successful reply
 * either replaces dataList (page 1) or appends to it. The refresh view's refresh and load-more
 * callbacks reset or advance index before calling getData again. initRv creates the adapter and
 * listeners on the first successful reply and only notifies the adapter afterwards.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.melratro.dingwei.Adapter.ForecastReportListAdapter;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.ForecastUserListData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.MyLog;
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

public class UserListActivity extends BaseActivity {

    private CustomRefreshView userListRv;
    private ForecastReportListAdapter adapter;
    private List<ForecastUserListData.DataBean> dataList;
    private ForecastUserListData userListData;
    private String dayType;
    private Toolbar toolbar;

    /**
     * 1-based page number sent as Index; a reply for page 1 empties dataList before adding rows.
     */
    private int index=1;//页数索引
    /**
     * Also the end-of-data test: a page holding fewer than 10 rows turns off load-more.
     */
    private int pageSize=10;//每页数目容量

    @Override
    void initUI() {

        userListRv = findViewById(R.id.user_list_rv);
        toolbar=findViewById(R.id.common_toolbar);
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

        Intent intent=getIntent();

        // A missing extra leaves dayType null; JSONObject.put with a null value stores nothing, so
        // the request then has no DayType key.
        dayType=intent.getStringExtra("dayType");
        String title=intent.getStringExtra("title");
        toolbar.setTitle(title);//标题命名

        dataList=new ArrayList<>();

        getData();


    }


    @Override
    void setContentView() {
        setContentView(R.layout.activity_user_list);
    }


    /**
     * 获取数据
     */
    private synchronized void getData() {

        JSONObject json = new JSONObject();

        try {
            json.put("Index", index);
            json.put("PageSize", pageSize);
            json.put("DayType", dayType);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit()
                .GetForecastReportList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<ForecastUserListData>>() {
                    @Override
                    public void onCompleted() {
                        userListRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {

                        MyLog.e(TAG + "_数据获取失败100", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，原因：" + e.toString());
                    }

                    @Override
                    public void onNext(Result<ForecastUserListData> res) {

                        // An error Result is turned into the same toast as onError, and the
                        // spinner is stopped explicitly because onError does not stop it.
                        if (!res.isError()) {
                            userListData = res.response().body();
                            MyLog.d(TAG, userListData.getStatus() + "");
                            if (userListData.getStatus() == 200) {

                                if(index==1){
                                    //初始从第一条数据开始插入
                                    dataList.clear();
                                }
                                dataList.addAll(userListData.getData());

                                // With 23 rows on the server, pages bring 10, 10 and 3; only the
                                // third has 3 < 10, so onNoMore is called then.
                                if (userListData.getData().size() < pageSize)
                                    userListRv.onNoMore();//不再加载更多
                                userListRv.complete();

                                //初始化滚动列表
                                initRv();

                            } else {//200结束
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                                userListRv.complete();//取消刷新效果
                            }

                        } else {
                            MyLog.d(TAG + "_网络连接失败", res.error().getMessage());
                            onError(new InternalError("异常"));
                            userListRv.complete();//取消刷新效果
                        }

                    }

                });

    }

    /**
     * 初始化滚动列表
     */
    private void initRv() {

        // The adapter, layout manager and load listener are set up once, on the first successful
        // reply; later replies only notify the adapter after dataList has changed.
        if(adapter==null) {
            //初始化适配器
            LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false);
            adapter = new ForecastReportListAdapter(getApplicationContext(), dataList);

            userListRv.getRecyclerView().setLayoutManager(layoutManager);
            userListRv.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.message_text));
            //去除默认间隔线
            userListRv.getRecyclerView().removeItemDecoration(null);
            userListRv.setErrorView();
            //设置下拉刷新，上拉加载
            userListRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {// 监听加载更多(上拉)
                // Pull-down restarts from page 1, so the reply clears the old rows.
                @Override
                public void onRefresh() {
                    //重头加载
                    index=1;
                    getData();
                }

                @Override
                public void onLoadMore() {
                    //叠加数据
                    index=index+1;
                    getData();
                }
            });
//            设置适配器
            userListRv.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }

    }

}
