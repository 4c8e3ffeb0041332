/*
 * Hosts a FragmentTabHost whose tabs are added in initValue, after initUI has bound the host to
 * the realtabcontent container. changePage lets other code switch tabs by index.
 */
package cn.melratro.dingwei.UI;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTabHost;

import cn.melratro.dingwei.R;

/**
 * 主页面：朋友、足迹、我的关注、店铺消息四个标签页
 */
public class MainActivity extends BaseActivity {

    FrameLayout realtabcontent;
    private FragmentTabHost tabHost;

    @Override
    void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    void initUI() {
        realtabcontent = findViewById(R.id.realtabcontent);
        tabHost = findViewById(android.R.id.tabhost);
        // setup must run before any addTab call; the BaseActivity order makes sure of this by
        // calling initUI before initValue.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
    }

    @Override
    void initEvent() {

    }

    @Override
    void initValue() {
        tabHost.addTab(tabHost.newTabSpec("friend").setIndicator("朋友"), FriendFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("footmark").setIndicator("足迹"), FootMarkFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("attention").setIndicator("我的关注"), AttentionFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("shopmsg").setIndicator("店铺消息"), PredictionFragment.class, null);
    }

    /**
     * 切换到指定标签页
     */
    public void changePage(int index) {
        // The index follows the addTab order: 0 friends, 1 footmarks, 2 attention, 3 shop
        // messages.
        tabHost.setCurrentTab(index);
    }
}
