/*
 * Shows a paged list of recommended stocks with pull-to-refresh and load-more. initValue sets the
 * title and requests the first page. getData posts the page number and size; on the main thread it
 * replaces the list for page 1 or appends for later pages, then calls initRv. On failure, index is
 * stepped back, so the next load-more asks for the same page again.
 */
package cn.melratro.dingwei.UI;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.melratro.dingwei.Adapter.StockListAdapter;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.StockListData;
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

public class StockRecommendActivity extends BaseActivity {

    /**
     * Created once and handed to the adapter by reference, so the clear and addAll calls below
     * change the adapter's data in place.
     */
    private List<StockListData.DataBean> dataList;
    private StockListData stockRecommendData;
    private StockListAdapter adapter;
    private CustomRefreshView stockRecommendRv;
    private Toolbar toolbar;
    /**
     * index is the 1-based page to request; pageSize is both the request size and the threshold
     * for detecting the last page.
     */
    private int index = 1, pageSize = 10;

    @Override
    void initUI() {
        stockRecommendRv = findViewById(R.id.stock_recommend_rv);
        toolbar = findViewById(R.id.common_toolbar);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    @Override
    void initValue() {
        toolbar.setTitle("今日推荐");
        dataList = new ArrayList<>();

        getData();
    }

    /**
     * synchronized covers only building and subscribing; responses arrive later on the main
     * thread, so it does not keep two requests from overlapping.
     */
    private synchronized void getData() {
        JSONObject json = new JSONObject();
        try {
            json.put("Index", index);
            json.put("PageSize", pageSize);
            json.put("DayType", 3);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());
        JsonUtil.getRetrofit().GetStockRecommendList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<StockListData>>() {
                    @Override
                    public void onCompleted() {
                        stockRecommendRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        // Undoes the increment from onLoadMore without going below page 1: a
                        // load-more that raised 2 to 3 and failed leaves index at 2.
                        if (index > 1) index--;
                        stockRecommendRv.complete();
                        initRv();
                    }

                    @Override
                    public void onNext(Result<StockListData> stockRecommendDataResult) {
                        if (!stockRecommendDataResult.isError()) {

                            stockRecommendData = stockRecommendDataResult.response().body();
                            MyLog.d(TAG, stockRecommendData.getStatus() + "");
                            if (stockRecommendData.getStatus() == 200) {
                                // Page 1 comes from the first load or a refresh, so the old rows
                                // are dropped before the new ones are added.
                                if (index == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(stockRecommendData.getData());
                                // A short page marks the end: 7 rows against a size of 10 calls
                                // onNoMore. A full page of exactly 10 keeps load-more on, and the
                                // end is then found by a following empty page.
                                if (stockRecommendData.getData().size() < pageSize) {
                                    stockRecommendRv.onNoMore();
                                }
                                stockRecommendRv.complete();
                                initRv();
                            } else {

                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                                if (index > 1) index--;
                                stockRecommendRv.complete();
                                initRv();
                            }
                        } else {
                            MyLog.d(TAG + "_网络连接失败", stockRecommendDataResult.error().getMessage());
                            // onError already completes the view and calls initRv; complete is
                            // then called once more here.
                            onError(new InternalError("异常"));
                            stockRecommendRv.complete();
                        }
                    }
                });

    }


    /**
     * The adapter and the refresh and load-more listeners are set up on the first response, failed
     * or not. Until then, pulling or scrolling does not trigger getData. Later calls only notify
     * the adapter.
     */
    private void initRv() {
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getContext(), LinearLayoutManager.VERTICAL, false);
            adapter = new StockListAdapter(getApplicationContext(), dataList);
            stockRecommendRv.getRecyclerView().setLayoutManager(layoutManager);
            stockRecommendRv.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.message_text));
            stockRecommendRv.getRecyclerView().removeItemDecoration(null);
            stockRecommendRv.setErrorView();
            stockRecommendRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
                @Override
                public void onRefresh() {
                    index = 1;
                    getData();
                }

                @Override
                public void onLoadMore() {
                    // The page number is raised before the request and lowered again if that
                    // request fails.
                    index++;
                    getData();
                }
            });
            stockRecommendRv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_stock_recommend);
    }
}
