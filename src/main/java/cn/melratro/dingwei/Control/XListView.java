/*
 * Adds pull-to-refresh and load-more to ListView, using plain text rows as the header and footer.
 * dispatchTouchEvent watches each touch before the list handles it. A downward drag that starts at
 * the top adds up distance and updates the header text, and lifting past the threshold calls
 * onRefresh. The scroll listener and the footer tap both go through startLoadMore. mPullRefreshing
 * and mPullLoading stay set until the owner calls stopRefresh or stopLoadMore.
 */
package cn.melratro.dingwei.Control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的ListView
 * 列表在顶部时向下拖动，松开后回调onRefresh；滚动到最后一项（或点击底部的“加载更多”）时回调onLoadMore，
 * 在stopLoadMore之前不会再回调。
 * 头部和底部各占ListView的一个位置（头部是位置0，数据从位置1开始）；各列表的行点击都在行里自己处理，
 * 不按ListView的位置取数据。
 */
public class XListView extends ListView {

    // 下拉超过这个距离（dp）松开才刷新
    private static final int PULL_REFRESH_DP = 60;

    private IXListViewListener mListViewListener;

    // 头部和底部的文字，外面各包一层LinearLayout：隐藏时只隐藏文字，头部、底部高度为0
    private TextView mHeaderText;
    private TextView mFooterText;
    private String mRefreshTime;

    private boolean mEnablePullLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;

    // 下拉过程
    private float mLastY;
    /**
     * Net downward travel in pixels since the drag began; upward moves subtract from it.
     */
    private float mPullDistance;
    private boolean mPulling = false;
    /**
     * Threshold in pixels, computed once from PULL_REFRESH_DP.
     */
    private int mRefreshDistance;

    // 上一次滚动时最后一项是否可见，只在“不可见→可见”时加载更多
    private boolean mLastItemVisible = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshDistance = dp2px(PULL_REFRESH_DP);

        LinearLayout headerView = new LinearLayout(context);
        mHeaderText = createText(context);
        mHeaderText.setVisibility(View.GONE);
        headerView.addView(mHeaderText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added as not selectable, so tapping the header row does not fire the list's item click.
        addHeaderView(headerView, null, false);

        LinearLayout footerView = new LinearLayout(context);
        mFooterText = createText(context);
        mFooterText.setText("加载更多");
        mFooterText.setVisibility(View.GONE);
        mFooterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerView.addView(mFooterText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer row is not selectable either, so only the text's own click listener reacts to
        // a tap.
        addFooterView(footerView, null, false);

        // 滚动到最后一项时加载更多
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 1 header, 20 data rows and 1 footer give totalItemCount 22 and
                // lastDataPosition 20. With firstVisibleItem 12 and 9 rows visible, 12+9=21 > 20,
                // so the last data row counts as visible.
                int lastDataPosition = totalItemCount - getFooterViewsCount() - 1;
                // 头部已滚出（firstVisibleItem>0）说明列表滚动过；一屏放得下的短列表靠点击底部加载
                boolean lastItemVisible = lastDataPosition >= getHeaderViewsCount()
                        && firstVisibleItem > 0
                        && firstVisibleItem + visibleItemCount > lastDataPosition;
                // startLoadMore still ignores the call when loading is disabled or already
                // running.
                if (lastItemVisible && !mLastItemVisible) {
                    startLoadMore();
                }
                mLastItemVisible = lastItemVisible;
            }
        });
    }

    /**
     * 是否可以加载更多（显示底部的“加载更多”）
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Re-enabling while a load is still running keeps the loading text instead of
            // resetting it.
            mFooterText.setText(mPullLoading ? "正在加载..." : "加载更多");
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            // Disabling clears mPullLoading, so a later stopLoadMore does nothing and a later
            // enable starts from the idle text.
            mPullLoading = false;
            mFooterText.setVisibility(View.GONE);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 刷新结束，收起头部
     */
    public void stopRefresh() {
        // Does nothing when no refresh is running, so owners can call it after any request.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderText.setVisibility(View.GONE);
        }
    }

    /**
     * 加载结束，底部恢复为“加载更多”
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterText.setText("加载更多");
        }
    }

    /**
     * 设置头部显示的上次刷新时间
     */
    public void setRefreshTime(String time) {
        mRefreshTime = time;
        // The header is redrawn only while refreshing; otherwise the new time appears on the next
        // pull.
        if (mPullRefreshing) {
            showHeader("正在刷新...");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPullDistance = 0;
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - mLastY;
                mLastY = ev.getY();
                // Drags are ignored during a refresh so the header keeps its refreshing text.
                if (mPullRefreshing) {
                    break;
                }
                // Once a pull has started it goes on even if the list has left the top, so
                // dragging back up can shrink the distance.
                if (mPulling || (deltaY > 0 && isAtTop())) {
                    // 在顶部向下拖动
                    mPulling = true;
                    mPullDistance += deltaY;
                    // Dragging back above the starting point ends the pull and hides the header.
                    if (mPullDistance <= 0) {
                        mPulling = false;
                        mPullDistance = 0;
                        mHeaderText.setVisibility(View.GONE);
                    } else {
                        showHeader(mPullDistance >= mRefreshDistance ? "松开刷新" : "下拉刷新");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling && !mPullRefreshing) {
                    // ACTION_CANCEL never refreshes, even past the threshold. With 60 dp at
                    // density 3, a release after 180 px or more of net pull refreshes.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance >= mRefreshDistance) {
                        startRefresh();
                    } else {
                        mHeaderText.setVisibility(View.GONE);
                    }
                }
                mPulling = false;
                mPullDistance = 0;
                break;
        }
        // The event is always passed on, so the list still scrolls and handles clicks during a
        // pull.
        return super.dispatchTouchEvent(ev);
    }

    // 列表是否在最顶部
    private boolean isAtTop() {
        // True when the first row is shown and its top is not above the top padding. An empty list
        // counts as being at the top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void startRefresh() {
        mPullRefreshing = true;
        showHeader("正在刷新...");
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // This one check guards both the scroll trigger and the footer tap.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterText.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void showHeader(String state) {
        if (mRefreshTime != null) {
            // Adds the last refresh time on a second line once setRefreshTime has given a non-null
            // value.
            mHeaderText.setText(state + "\n上次更新时间：" + mRefreshTime);
        } else {
            mHeaderText.setText(state);
        }
        mHeaderText.setVisibility(View.VISIBLE);
    }

    private TextView createText(Context context) {
        TextView textView = new TextView(context);
        int padding = dp2px(10);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.GRAY);
        return textView;
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 下拉刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
