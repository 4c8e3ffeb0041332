/*
 * Shows a paged, keyword-searchable list of shop messages for the logged-in user, fetched from the
 * server as JSON and bound to a pull-to-refresh list. initValue creates the backing list and
 * starts the first load only when a user ID is stored. getData posts the current page and keyword,
 * and its subscriber fills the list and calls initRv, which builds the adapter and the
 * refresh/load-more listener on the first success and only notifies it afterwards. index is the
 * shared paging state: refresh and searches reset it to 1, and load-more increments it. The two
 * sort headers toggle drop-down popups sized to the space below them.
 */
package cn.melratro.dingwei.UI;

import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.melratro.dingwei.Adapter.ShopMessageListFragmentAdapter;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BtShopListData;
import cn.melratro.dingwei.Data.SearchConditionData;
import cn.melratro.dingwei.Data.SearchTextData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.Util.ToastUtil;
import cn.melratro.dingwei.Util.ViewUtil;
import cn.melratro.dingwei.View.JumpLineView;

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

public class PredictionFragment extends BaseFragment implements View.OnClickListener{

    private ShopMessageListFragmentAdapter adapter;
    private CustomRefreshView shopListRv;

    private  JumpLineView lineView;
    private TextView typeSortTextView;
    private PopupWindow typePopupWindow;

    private TextView comprehensiveSortTextView;
    private PopupWindow comprehensivePopupWindow;

    private SearchTextData textData;
    public SearchConditionData searchCondition;

    /**
     * Backing list for the adapter, which is given this same instance in initRv, so pages are
     * cleared and appended in place rather than replaced; index decides whether a response
     * replaces the contents (page 1) or extends them.
     */
    private List<BtShopListData.DataBean> dataList;
    //加载初始页索引
    private int index = 1;
    //加载每页记录数据
    private int pageSize = 10;

    /**
     * Last parsed response; only its status and data list are read.
     */
    private BtShopListData userListData;

    private EditText searchEdit;
    /**
     * Empty by default, so the first load sends an empty KeyWord.
     */
    private String keyWord = "";       //从搜索框得到的关键词

    public LinearLayout typeSortLayout;
    public LinearLayout comprehensiveSortLayout;

    private String dayType;
    @Override
    void setContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_shop_message_list, container,false);
    }

    @Override
    void initUI() {
        searchEdit = rootView.findViewById(R.id.search_edit);
        shopListRv = rootView.findViewById(R.id.user_list_rv);
        comprehensiveSortLayout = rootView.findViewById(R.id.comprehensive_sort_layout);
        comprehensiveSortTextView = rootView.findViewById(R.id.comprehensive_sort_TextView);
        lineView = rootView.findViewById(R.id.jumpLineView);
        typeSortTextView = rootView.findViewById(R.id.type_sort_TextView);
        typeSortLayout = rootView.findViewById(R.id.city_sort_layout);
    }

    @Override
    void initEvent() {
        comprehensiveSortLayout.setOnClickListener(this);
        typeSortLayout.setOnClickListener(this);
        //搜索框回车：按关键词重新加载
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The trimmed text stays the filter for every later page, including load-more,
                // until the next search.
                keyWord = searchEdit.getText().toString().trim();
                // Back to page 1 so onNext clears the old results instead of appending to them.
                index = 1;
                getData();
                // Returning true consumes the editor action whatever its action ID, not only
                // search or enter.
                return true;
            }
        });
    }

    @Override
    void initValue() {
        textData = new SearchTextData();
        searchCondition = new SearchConditionData();
        // Must exist before getData runs, since onNext clears and fills it.
        dataList = new ArrayList<>();
        comprehensivePopupWindow = new PopupWindow(new LinearLayout(getContext()));
        typePopupWindow = new PopupWindow(new LinearLayout(getContext()));
        // Without a stored user ID no request is made, the list stays empty, and no load listener
        // is attached because initRv never runs.
        if (CheckIsLogged()) {
            getData();
        }
    }

    private void getData() {
        // A JSONException is only printed, so the request is still sent with whatever fields were
        // put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Index", index);
            jsonObject.put("PageSize", pageSize);
            jsonObject.put("UserID", SPUtils.get(getContext(), "userID", "").toString());
            jsonObject.put("KeyWord", keyWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is sent as raw JSON text rather than as form fields.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The request runs on the IO scheduler and the callbacks run on the main thread, which
        // they need because they touch views.
        JsonUtil.getRetrofit().GetFragmentShopMessageList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BtShopListData>>() {
                    @Override
                    public void onCompleted() {
                        // complete() stops the refresh or loading indicator; every outcome ends by
                        // calling it.
                        shopListRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        shopListRv.complete();
                    }

                    @Override
                    public void onNext(Result<BtShopListData> result) {
                        // When the call failed without a usable response, control goes to onError
                        // so the indicator still stops.
                        if (!result.isError()) {
                            userListData = result.response().body();
                            // Only a status of 200 in the body counts as success; any other value
                            // shows a toast and keeps the current list.
                            if (userListData.getStatus() == 200) {
                                // Page 1 replaces the list (first load, refresh, search); higher
                                // pages append to it.
                                if (index == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(userListData.getData());
                                // A short page marks the end: with pageSize 10, a page of 7 items
                                // calls onNoMore, while exactly 10 items leaves load-more enabled.
                                if (userListData.getData().size() < pageSize) {
                                    shopListRv.onNoMore();
                                }
                                shopListRv.complete();
                                // Runs after the list update so the adapter sees the new rows.
                                initRv();
                            } else {
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请稍后再试。");
                                shopListRv.complete();
                            }
                        } else {
                            onError(new InternalError("异常"));
                        }
                    }
                });
    }

    private void initRv() {
        // The first successful load builds the adapter, layout manager and load listener, so
        // pull-to-refresh and load-more only work after one load has succeeded.
        if (adapter == null) {
            adapter = new ShopMessageListFragmentAdapter(getContext(), dataList);
            shopListRv.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            shopListRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
                @Override
                public void onRefresh() {
                    index = 1;
                    getData();
                }

                @Override
                public void onLoadMore() {
                    // Advanced before the request so getData asks for the next page, e.g. index 1
                    // becomes 2.
                    index++;
                    getData();
                }
            });
            shopListRv.setAdapter(adapter);
        } else {
            // Later loads only refresh the existing adapter, since dataList is the same object it
            // already holds.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Logged in means a non-empty userID string in shared preferences; the default "" counts as
     * logged out.
     */
    private boolean CheckIsLogged() {
        String userId =  SPUtils.get(getContext(),"userID","").toString();
        Log.e("Region", "userId:" + userId);
        if (userId == null || userId.length() == 0) {   //如果还没有登录
            return false;
        }
        else{
            return true;
        }
    }

    //排序按钮的点击都在这里处理：弹出或收起对应的下拉窗
    @Override
    public void onClick(View v) {

        SPUtils.get(getContext(),"userID","").toString();
        switch (v.getId()) {

            case R.id.comprehensive_sort_layout:        //综合
                if (!comprehensivePopupWindow.isShowing()) {
                    lineView.move(1);
                    comprehensivePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    // Casts the host to MainActivity, so the fragment must live there; the
                    // measured height of realtabcontent bounds the popup.
                    int height = ((MainActivity) getActivity()).realtabcontent.getMeasuredHeight();
                    int statusBarHeight = ViewUtil.getStatusBarHeight(getContext());
                    // The popup height is the tab content height minus the header's window y and
                    // its height, plus the status bar: e.g. 1600 − 300 − 100 + 60 = 1260 px.
                    comprehensivePopupWindow.setHeight(height - location[1] - v.getHeight() + statusBarHeight);
                    comprehensivePopupWindow.setFocusable(true);
                    comprehensivePopupWindow.showAsDropDown(lineView);
                } else {
                    // A second tap on the same header closes its popup.
                    comprehensivePopupWindow.dismiss();
                }
                break;
            case R.id.city_sort_layout:                 //区域
                // Same steps as the comprehensive header, but lineView moves to position 2 and the
                // region popup is used.
                if (!typePopupWindow.isShowing()) {
                    lineView.move(2);
                    typePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    int height = ((MainActivity) getActivity()).realtabcontent.getMeasuredHeight();
                    int statusBarHeight = ViewUtil.getStatusBarHeight(getContext());
                    typePopupWindow.setHeight(height - location[1] - v.getHeight() + statusBarHeight);
                    typePopupWindow.setFocusable(true);
                    typePopupWindow.showAsDropDown(lineView);
                } else {
                    typePopupWindow.dismiss();
                }
                break;

        }
    }
}
