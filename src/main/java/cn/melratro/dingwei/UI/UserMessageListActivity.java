/*
 * Shows a two-page screen of system messages and private letters. Each page is a CustomRefreshView
 * whose refresh and load-more callbacks reset or advance a page index, then fetch one page over
 * Retrofit with RxJava. Results are appended to a list that a lazily created adapter displays. The
 * pager and a RadioGroup keep each other in sync. The fetches run only when CheckIsLogged()
 * passes, and they read the user ID from SharedPreferences.
 */
package cn.melratro.dingwei.UI;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import cn.melratro.dingwei.Adapter.PagerAdapter.MyPagerAdapter;
import cn.melratro.dingwei.Adapter.UserLetterListAdapter;
import cn.melratro.dingwei.Adapter.UserMsgListAdapter;
import cn.melratro.dingwei.Application.MyApplication;
import cn.melratro.dingwei.Data.BtUserLetterListData;
import cn.melratro.dingwei.Data.BtUserMsgListData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.JsonUtil;
import cn.melratro.dingwei.Util.MyLog;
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
 * @ClassName: UserMessageListActivity
 * @Description: 消息列表
 */
public class UserMessageListActivity extends BaseActivity {

    /**
     * Created on the first successful message fetch and reused after that; null means no message
     * page has loaded yet.
     */
    private UserMsgListAdapter userMsgListAdapter;
    private UserLetterListAdapter userAdapter;
    private Toolbar toolbar;
    private TextView commonTitleTv;
    private RadioGroup attentionRg;
    private ScrollViewPager attentionVp;
    private CustomRefreshView msgRv, userRv;

    /**
     * Backing lists for the two pages. They are cleared and refilled but never reassigned, so the
     * adapters built over them keep seeing the same list objects.
     */
    private List<BtUserMsgListData.DataBean> msgList;
    private List<BtUserLetterListData.DataBean> userList;
    /**
     * 1-based page numbers sent as Index. Refresh resets them to 1 and load-more adds one. A
     * response on page 1 clears the list before appending.
     */
    private int msgIndex = 1;
    private int userIndex = 1;
    /**
     * Page size sent to the server and also used to detect the last page: any response shorter
     * than this marks the list as having no more items.
     */
    private int pageSize = 10;
    private BtUserMsgListData shopListData;
    private BtUserLetterListData userListData;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_user_message_list);
    }

    @Override
    void initUI() {
        // Looks up the views that initEvent and initValue rely on, so this must run before either
        // of them.
        toolbar = findViewById(R.id.common_toolbar);
        commonTitleTv = findViewById(R.id.common_title_tv);
        attentionRg = findViewById(R.id.attention_rg);
        attentionVp = findViewById(R.id.attention_vp);
    }

    @Override
    void initEvent() {
        commonTitleTv.setText("消息/私信");
        toolbar.setNavigationIcon(null);
        // Radio selection drives the pager. The attention_stock_rb button maps to page 0, and any
        // other checked id maps to page 1.
        attentionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.attention_stock_rb) {
                    attentionVp.setCurrentItem(0);
                } else {
                    attentionVp.setCurrentItem(1);

                }
            }
        });
        // Page swipes drive the radio selection back. RadioGroup.check on an already checked id
        // returns early, so the two listeners stop after one round.
        attentionVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    attentionRg.check(R.id.attention_stock_rb);
                } else {
                    attentionRg.check(R.id.attention_man_rb);
                }
            }
        });

    }

    @Override
    void initValue() {
        Intent intent = getIntent();
        // If the caller passed a notice time, it is saved under NoticeTimeStr in SharedPreferences
        // before the lists are set up.
        String apiNoticeTimeStr = intent.getStringExtra("apiNoticeTimeStr");
        if (!apiNoticeTimeStr.equals("")) {
            SPUtils.put(getApplicationContext(), "NoticeTimeStr", apiNoticeTimeStr);
        }

        userList = new ArrayList<>();
        msgList = new ArrayList<>();
        // Both refresh views are built in code, not inflated, and become the pager's pages in
        // initVp.
        msgRv = new CustomRefreshView(getApplicationContext());
        userRv = new CustomRefreshView(getApplicationContext());
        attentionVp.setScanScroll(false);
        initVp();
    }

    /**
     * 初始化viewpager
     */
    private void initVp() {

        LinearLayoutManager gm;
        LinearLayoutManager listManager;
        gm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        listManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        msgRv.getRecyclerView().setLayoutManager(gm);
        userRv.getRecyclerView().setLayoutManager(listManager);

        // Example: a first pull sets msgIndex to 1 and replaces the list. A scroll to the bottom
        // sets it to 2 and appends. If that page returns 7 rows, which is fewer than 10, onNoMore
        // is called.
        msgRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
            @Override
            public void onRefresh() {
                //重新初始化
                msgIndex = 1;
                getShopData();
            }

            @Override
            public void onLoadMore() {
                msgIndex = msgIndex + 1;
                getShopData();
            }
        });

        userRv.setOnLoadListener(new CustomRefreshView.OnLoadListener() {
            @Override
            public void onRefresh() {
                //重新初始化
                userIndex = 1;
                getUserData();
            }

            @Override
            public void onLoadMore() {
                userIndex = userIndex + 1;
                getUserData();
            }
        });

        // Page order here fixes the index mapping used by both sync listeners: 0 is messages and 1
        // is letters.
        List<View> views = new ArrayList<>();
        views.add(msgRv);
        views.add(userRv);

        MyPagerAdapter pagerAdapter = new MyPagerAdapter(views);
        // The limit of 5 is above the two pages, so both pages stay attached and keep their loaded
        // lists when switched away from.
        attentionVp.setOffscreenPageLimit(5);
        attentionVp.setAdapter(pagerAdapter);
        // The first page of each list is loaded only when the user is logged in. Otherwise both
        // pages stay empty until a manual refresh.
        if (CheckIsLogged()) {
            getShopData();
            getUserData();
        }

    }

    private void getShopData() {
        JSONObject jsonObject = new JSONObject();
        // The user ID is taken from SharedPreferences. It defaults to an empty string when none is
        // stored, and it is sent as UserID.
        String  userID=SPUtils.get(getActivity(),"userID","").toString();
        try {
            jsonObject.put("Index", msgIndex);
            jsonObject.put("PageSize", pageSize);
            jsonObject.put("UserID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The request runs on the io scheduler and delivers to the main thread, so the callbacks
        // below can touch the list and the views directly.
        JsonUtil.getRetrofit().GetUserMsgList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<retrofit2.adapter.rxjava.Result<BtUserMsgListData>>() {
                    @Override
                    public void onCompleted() {
                        msgRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        msgRv.complete();
                    }

                    @Override
                    public void onNext(retrofit2.adapter.rxjava.Result<BtUserMsgListData> stockListDataResult) {
                        // A Result separates transport failure (isError) from an HTTP response.
                        // Only a non-error result is read, and its body's own Status field must
                        // equal 200.
                        if (!stockListDataResult.isError()) {
                            shopListData = stockListDataResult.response().body();
                            MyLog.d(TAG, shopListData.getStatus() + "");
                            if (shopListData.getStatus() == 200 ) {
                                //第一页刷新
                                if (msgIndex == 1 ) {
                                    //清空数据重新填充
                                    msgList.clear();
                                }
                                msgList.addAll(shopListData.getData());
                                if (shopListData.getData().size() < pageSize) {
                                    msgRv.onNoMore();
                                }
                                msgRv.complete();
                                // Binds the list on the first success and only notifies the
                                // adapter after that.
                                initStockRv();
                            } else {//200非正常裕兴提示
                                MyLog.d(TAG + "_网络连接失败214", "" + shopListData.getStatus());
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请稍后再试。");
                                msgRv.complete();
                            }

                        } else {
                            MyLog.d(TAG + "_网络连接失败", stockListDataResult.error().getMessage());
                            // This routes to this subscriber's own onError, which here only stops
                            // the refresh indicator.
                            onError(new InternalError("异常"));
                            msgRv.complete();
                        }
                    }


                });
    }

    /**
     * Mirrors getShopData for the letters page, with one difference in failure handling: its
     * onError logs and shows a toast. Callers include the initial load and both refresh callbacks.
     */
    private synchronized void getUserData() {
        JSONObject jsonObject = new JSONObject();
        String  userID=SPUtils.get(getActivity(),"userID","").toString();
        try {
            jsonObject.put("Index", userIndex);
            jsonObject.put("PageSize", pageSize);
            jsonObject.put("UserID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the request is still sent with whatever fields were
            // added before the failure.
            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，原因：" + e.toString());
        }
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        JsonUtil.getRetrofit().GetUserLetterList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<retrofit2.adapter.rxjava.Result<BtUserLetterListData>>() {
                    @Override
                    public void onCompleted() {
                        userRv.complete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This path also runs for a transport error in onNext, because that branch
                        // calls onError directly. The toast then shows the InternalError text.
                        MyLog.e(TAG + "_数据获取失败100", e.getMessage());
                        ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，原因：" + e.toString());
                    }

                    @Override
                    public void onNext(retrofit2.adapter.rxjava.Result<BtUserLetterListData> userLetterListDatas) {
                        if (!userLetterListDatas.isError()) {
                            userListData = userLetterListDatas.response().body();
                            MyLog.d(TAG, userListData.getStatus() + "");

                            if (userListData.getStatus() == 200) {
                                //第一页刷新
                                if (userIndex == 1 ) {
                                    //清空数据重新填充
                                    userList.clear();
                                }
                                userList.addAll(userListData.getData());
                                if (userListData.getData().size() < pageSize) {
                                    userRv.onNoMore();
                                }
                                userRv.complete();
                                initUserRv();
                            } else {
                                // Status values other than 200 end the spinner and show a generic
                                // server-error toast without touching userList.
                                ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，服务器异常。");
                                userRv.complete();
                            }

                        } else {
                            MyLog.d(TAG + "_网络连接失败", userLetterListDatas.error().getMessage());
                            onError(new InternalError("异常"));
                            userRv.complete();
                        }
                    }

                });
    }

    /**
     * Lazily binds the message adapter. The first call attaches it to msgRv, and later calls only
     * refresh the rows from msgList.
     */
    private void initStockRv() {
        if (userMsgListAdapter == null) {
            userMsgListAdapter = new UserMsgListAdapter(UserMessageListActivity.this, msgList);
            msgRv.setAdapter(userMsgListAdapter);
        } else {
            userMsgListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same lazy binding for the letter page, over userList and userRv.
     */
    private void initUserRv() {
        if (userAdapter == null) {
            userAdapter = new UserLetterListAdapter(UserMessageListActivity.this, userList);
            userRv.setAdapter(userAdapter);
        } else {
            userAdapter.notifyDataSetChanged();
        }
    }

}
