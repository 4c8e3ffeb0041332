/*
 * Shows what the user follows as two pages: a list of followed shops and a list of those shops'
 * messages. initValue builds two refresh views, puts them in a ViewPager and, when a user ID is
 * stored, loads page 1 of both lists. Each list has its own page counter: pull-to-refresh resets
 * it to 1 and load-more increments it. The matching request then posts the counter, page size and
 * user ID as JSON through the Retrofit/RxJava client. Rows are added to a list the adapter keeps
 * by reference, so the adapter is created on the first success and only notified after that. The
 * radio group and the pager mirror each other's selection.
 */
package cn.melratro.dingwei.UI;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import cn.melratro.dingwei.Adapter.PagerAdapter.MyPagerAdapter;
import cn.melratro.dingwei.Adapter.ShopListAdapter;
import cn.melratro.dingwei.Adapter.ShopMessageListFragmentAdapter;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BtShopListData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastUtil;
import cn.melratro.dingwei.View.ScrollViewPager;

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

/**
 * 关注页面
 */
public class AttentionFragment extends BaseFragment{
    private Toolbar toolbar;
    private TextView commonTitleTv;
    private RadioGroup attentionRg;
    private ScrollViewPager attentionVp;
    private CustomRefreshView stockRv;
    private ShopListAdapter shopListAdapter;
    private CustomRefreshView userRv;
    private ShopMessageListFragmentAdapter userAdapter;

    /**
     * These list objects are handed to the adapters, so they are only changed in place with clear
     * and addAll, never reassigned.
     */
    private List<BtShopListData.DataBean> userList;
    private List<BtShopListData.DataBean> shopList;
    private BtShopListData userListData, shopListData;
    /**
     * Page counters start at 1; pageSize 10 is also the threshold for detecting the last page.
     */
    private int stockIndex = 1, userIndex = 1, pageSize = 10;
    @Override
    void initUI() {
        toolbar = rootView.findViewById(R.id.common_toolbar);
        commonTitleTv = rootView.findViewById(R.id.common_title_tv);
        attentionRg = rootView.findViewById(R.id.attention_rg);
        attentionVp = rootView.findViewById(R.id.attention_vp);
    }

    @Override
    void setContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_attention, container, false);
    }

    @Override
    void initEvent() {
        commonTitleTv.setText("我的关注");
        toolbar.setNavigationIcon(null);
        // Maps the checked button to a page: the stock button selects page 0, any other id selects
        // page 1.
        attentionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.attention_stock_rb){
                    attentionVp.setCurrentItem(0);
                }else{
                    attentionVp.setCurrentItem(1);
                }
            }
        });

        // Keeps the buttons in step when the page changes; check() re-enters the radio listener,
        // which asks for the page already shown.
        attentionVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                if(position == 0){
                    attentionRg.check(R.id.attention_stock_rb);
                }else{
                    attentionRg.check(R.id.attention_man_rb);
                }
            }
        });
    }

    @Override
    void initValue() {
        userList = new ArrayList<>();
        shopList = new ArrayList<>();

        // Refresh views are created in code rather than from the layout; initVp gives their
        // recycler views layout managers.
        stockRv = new CustomRefreshView(getContext());
        userRv = new CustomRefreshView(getContext());
        attentionVp.setScanScroll(false);
        // Needs attentionVp, which initUI looks up.
        initVp();
    }

    /**
     * 两页：关注的商户、商户动态
     */
    private void initVp() {
        stockRv.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        userRv.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        stockRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1; the response handler then clears the old rows before
                // adding the new ones.
                stockIndex = 1;
                getStockData();
            }

            @Override
            public void onLoadMore() {
                // The counter is raised before the request, so the body carries the next page
                // number, e.g. 2 after the first load.
                stockIndex = stockIndex + 1;
                getStockData();
            }
        });

        userRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
            @Override
            public void onRefresh() {
                userIndex = 1;
                getUserData();
            }

            @Override
            public void onLoadMore() {
                userIndex = userIndex + 1;
                getUserData();
            }
        });

        List<View> views = new ArrayList<>();
        views.add(stockRv);
        views.add(userRv);
        // A limit of 5 with only two pages keeps both lists attached while switching.
        attentionVp.setOffscreenPageLimit(5);
        attentionVp.setAdapter(new MyPagerAdapter(views));
        // Without a stored user ID no request is made here, and both pages stay empty until a
        // refresh or load-more starts one.
        if (CheckIsLogged()) {
            getStockData();
            getUserData();
        }
    }

    // 我关注的商户
    private void getStockData() {
        // Request body is JSON such as {"Index":2,"PageSize":10,"UserID":"42"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Index", stockIndex);
            jsonObject.put("PageSize", pageSize);
            jsonObject.put("UserID", SPUtils.get(getContext(), "userID", "").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The network call runs on the io scheduler and results come back on the main thread,
        // where the list and views are changed.
        JsonUtil.getRetrofit().GetMyShopFocusList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BtShopListData>>() {
                    @Override
                    public void onCompleted() {
                        stockRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stockRv.complete();
                    }

                    @Override
                    public void onNext(Result<BtShopListData> result) {
                        // isError() is true for transport failures; those are passed to onError so
                        // complete() is still called.
                        if (!result.isError()) {
                            shopListData = result.response().body();
                            // Status 200 in the body means success: page 1 replaces the list and
                            // later pages append. Fewer rows than pageSize marks the end, e.g. 4
                            // rows on page 3 calls onNoMore.
                            if (shopListData.getStatus() == 200) {
                                if (stockIndex == 1) {
                                    shopList.clear();
                                }
                                shopList.addAll(shopListData.getData());
                                if (shopListData.getData().size() < pageSize) {
                                    stockRv.onNoMore();
                                }
                                stockRv.complete();
                                initStockRv();
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请稍后再试。");
                                stockRv.complete();
                            }
                        } else {
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    // 我关注的商户的动态
    private void getUserData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Index", userIndex);
            jsonObject.put("PageSize", pageSize);
            jsonObject.put("UserID", SPUtils.get(getContext(), "userID", "").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // Same paging and error handling as getStockData, for the messages page with userIndex,
        // userList and userAdapter.
        JsonUtil.getRetrofit().GetMyFocusShopMessageList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BtShopListData>>() {
                    @Override
                    public void onCompleted() {
                        userRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        userRv.complete();
                    }

                    @Override
                    public void onNext(Result<BtShopListData> result) {
                        if (!result.isError()) {
                            userListData = result.response().body();
                            if (userListData.getStatus() == 200) {
                                if (userIndex == 1) {
                                    userList.clear();
                                }
                                userList.addAll(userListData.getData());
                                if (userListData.getData().size() < pageSize) {
                                    userRv.onNoMore();
                                }
                                userRv.complete();
                                initUserRv();
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请稍后再试。");
                                userRv.complete();
                            }
                        } else {
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }
    /**
     * Logged in means the userID preference is non-empty.
     */
    private boolean CheckIsLogged(){
        boolean isLogged = false;
        String userId=SPUtils.get(getContext(),"userID","").toString();
        Log.e("Region","userId:"+userId);

        if(userId!=null && userId.length()>0){
            isLogged = true;
        }else {
            isLogged = false;
        }
        return isLogged;
    }
    // 商家设置
    private void initStockRv(){
        // The adapter is created once with shopList and later only notified, since it reads that
        // same list object.
        if(shopListAdapter == null){
            shopListAdapter = new ShopListAdapter(getContext(), shopList);
            stockRv.setAdapter(shopListAdapter);
        }else{
            shopListAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Same create-once pattern for the messages adapter.
     */
    private void initUserRv(){
        if(userAdapter == null){
            userAdapter = new ShopMessageListFragmentAdapter(getContext(),userList);
            userRv.setAdapter(userAdapter);
        }else{
            userAdapter.notifyDataSetChanged();
        }
    }

}
