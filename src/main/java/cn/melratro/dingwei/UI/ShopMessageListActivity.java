/*
 * Shows a paged list of shop message entries for the logged-in user and opens
 * ShopMessageEditActivity from the toolbar button. initValue sends the first request only when
 * CheckIsLogged passes. GetShopMessageList posts the user ID, page index and page size as JSON,
 * and each successful page is merged into dataList and shown through initRv. The fields index and
 * pageSize are shared paging state: refresh resets index to 1, load-more increments it before the
 * request, and a failed request rolls it back so the same page is asked for again.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melratro.dingwei.Adapter.ShopMessageListAdapter;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BtShopMessageListData;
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

public class ShopMessageListActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView common_title_tv;
    private Button common_bt;
    private CustomRefreshView predictionRv;
    private ShopMessageListAdapter adapter;

    private List<BtShopMessageListData.DataBean> dataList;
    private BtShopMessageListData predictionListData;

    /**
     * 1-based page number sent as Index; the refresh and load-more callbacks change it, and it is
     * decremented on failure but never below 1.
     */
    private int index = 1;
    private int pageSize = 10;


    @Override
    void setContentView() {
        setContentView(R.layout.activity_shop_message_list);
    }

    @Override
    void initUI() {
        toolbar=findViewById(R.id.common_toolbar);
        common_title_tv=findViewById(R.id.common_title_tv);
        common_bt=findViewById(R.id.common_bt);
        predictionRv=findViewById(R.id.prediction_rv);
    }

    @Override
    void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        common_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(), ShopMessageEditActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    void initValue() {
        common_title_tv.setText("商品动态");
        common_bt.setText("添加");
        common_bt.setVisibility(View.VISIBLE);

        dataList=new ArrayList<>();
        if (CheckIsLogged()) {
            GetShopMessageList();
        }
    }

    private void GetShopMessageList() {
        // The user ID is read from shared preferences under "userID", and is an empty string when
        // none is stored.
        String userId= SPUtils.get(this.getApplicationContext(), "userID", "").toString();

        JSONObject jb = new JSONObject();
        try {
            jb.put("UserID", userId);
            jb.put("Index", index);
            jb.put("PageSize", pageSize);
            MyLog.e(TAG+"_UserID",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jb.toString());
        JsonUtil.getRetrofit().GetShopMessageList(body).subscribeOn
                (Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result<BtShopMessageListData>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                MyLog.e(TAG+"_数据获取失败112",e.getMessage());
                ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，请检查网络连接。");
                // Undoes the increment made by onLoadMore: if loading page 3 fails, index goes
                // back to 2, so the next load-more asks for page 3 again. Page 1 is never
                // decremented.
                if (index > 1) index--;
                predictionRv.complete();
            }

            @Override
            public void onNext(Result<BtShopMessageListData> materialListResult) {
                if (!materialListResult.isError()) {
                    predictionListData = materialListResult.response().body();
                    MyLog.d(TAG,predictionListData.getStatus()+"");
                    if (predictionListData.getStatus() == 200) {
                        MyLog.d(TAG,"原始数据："+dataList.size()+"   新数据"+predictionListData.getData().size());
                        // Page 1 comes from a first load or a refresh, so the old rows are
                        // replaced instead of appended.
                        if (index == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(predictionListData.getData());
                        // A short page ends paging: with pageSize 10, a page of 7 rows tells the
                        // view there is nothing more to load.
                        if (predictionListData.getData().size() < pageSize) {
                            predictionRv.onNoMore();
                        }
                        initRv();
                        predictionRv.complete();
                    } else {
                        // A reply with a status other than 200 is treated as a failure: the toast
                        // is shown and the page index is rolled back like a network error.
                        MyLog.d(TAG+"_网络连接失败278",predictionListData.getStatus()+"");
                        ToastUtil.showLongMessage(MyApplication.getContext(),"数据获取失败，请稍后再试。");
                        if (index > 1) index--;
                        predictionRv.complete();
                    }
                } else {
                    MyLog.d(TAG+"_网络连接失败",materialListResult.error().getMessage());
                    // Routed through onError so a transport failure gets the same toast and index
                    // rollback as a network error.
                    onError(new InternalError("异常"));
                    predictionRv.complete();
                }
            }
        });
    }

    private void initRv() {
        // The layout manager, colours, adapter and load listener are set up once, on the first
        // successful page; later pages only notify the existing adapter that dataList changed.
        if (adapter == null) {
            LinearLayoutManager gl = new LinearLayoutManager(MyApplication.getContext(), RecyclerView.VERTICAL, false);
            adapter = new ShopMessageListAdapter(this.getActivity(), dataList);
            predictionRv.getRecyclerView().setLayoutManager(gl);
            predictionRv.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.message_text));
            predictionRv.getRecyclerView().removeItemDecoration(null);
            predictionRv.setErrorView();
            predictionRv.setLoadMoreEnable(true);
            // This listener is attached only here, so pull-to-refresh and load-more take effect
            // only after the first page has loaded.
            predictionRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
                @Override
                public void onRefresh() {
                    index = 1;
                    GetShopMessageList();
                }

                @Override
                public void onLoadMore() {
                    index++;
                    GetShopMessageList();
                }
            });
            predictionRv.setAdapter(adapter);
        } else {
            //刷新适配器
            adapter.notifyDataSetChanged();
        }

    }
}
