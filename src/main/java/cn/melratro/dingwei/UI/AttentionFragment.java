package cn.melratro.dingwei.UI;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import cn.melratro.dingwei.Adapter.ShopListAdapter;
import cn.melratro.dingwei.Adapter.ShopMessageListFragmentAdapter;
import cn.melratro.dingwei.Data.BtShopListData;
import cn.melratro.dingwei.R;
import cn.melratro.dingwei.Util.SPUtils;
import cn.melratro.dingwei.View.ScrollViewPager;

import com.example.refreshview.CustomRefreshView;

import java.util.ArrayList;
import java.util.List;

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

    private List<BtShopListData.DataBean> userList;
    private List<BtShopListData.DataBean> shopList;
    private BtShopListData userListData, shopListData;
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

        stockRv = new CustomRefreshView(getContext());
        userRv = new CustomRefreshView(getContext());
        attentionVp.setScanScroll(false);
    }
    private boolean CheckIsLogged(){
        boolean noLogged = false;
        String userId=SPUtils.get(getContext(),"userID","").toString();
        Log.e("Region","userId:"+userId);

        if(userId!=null && userId.length()>0){
            noLogged = true;
        }else {
            noLogged = false;
        }
        return noLogged;
    }
    // 商家设置
    private void initStockRv(){
        if(shopListAdapter == null){
            shopListAdapter = new ShopListAdapter(getContext(), shopList);
            stockRv.setAdapter(shopListAdapter);
        }else{
            shopListAdapter.notifyDataSetChanged();
        }

    }
    private void initUserRv(){
        if(userAdapter == null){
            userAdapter = new ShopMessageListFragmentAdapter(getContext(),userList);
            userRv.setAdapter(userAdapter);
        }else{
            userAdapter.notifyDataSetChanged();
        }
    }

}
