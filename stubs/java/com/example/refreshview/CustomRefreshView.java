// Stand-in for the CustomRefreshView library (com.example.refreshview, not served): a FrameLayout
// holding a SwipeRefreshLayout with a RecyclerView. Pulling down calls OnLoadListener.onRefresh;
// scrolling to the end of the list calls onLoadMore while load-more is enabled and onNoMore() has
// not been called since the last refresh; complete() ends either. With setErrorView(), a notice is
// shown over the list while the list is empty.
package com.example.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomRefreshView extends FrameLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final String ERROR_TEXT = "暂无数据";

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private TextView errorView;
    private OnLoadListener onLoadListener;
    private RecyclerView.Adapter adapter;
    private boolean loadMoreEnable = true;
    private boolean noMore;
    private boolean loadingMore;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateErrorView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateErrorView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateErrorView();
        }
    };

    public CustomRefreshView(Context context) {
        this(context, null);
    }

    public CustomRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onLoadListener == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                noMore = false;
                loadingMore = false;
                onLoadListener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && isAtEnd()) {
                    loadMore();
                }
            }
        });
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        recyclerView.setAdapter(adapter);
        updateErrorView();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    /** Ends a refresh or a load-more. */
    public void complete() {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        updateErrorView();
    }

    /** The list has no more pages: load-more stays off until the next refresh. */
    public void onNoMore() {
        noMore = true;
    }

    /** Shows a notice over the list whenever the list is empty. */
    public void setErrorView() {
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setText(ERROR_TEXT);
            errorView.setGravity(Gravity.CENTER);
            // Not clickable, so a pull on the notice still reaches the SwipeRefreshLayout below.
            addView(errorView, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        updateErrorView();
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    private boolean isAtEnd() {
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
                    >= adapter.getItemCount() - 1;
        }
        return !recyclerView.canScrollVertically(1);
    }

    private void loadMore() {
        if (onLoadListener == null || !loadMoreEnable || noMore || loadingMore
                || swipeRefreshLayout.isRefreshing()) {
            return;
        }
        loadingMore = true;
        onLoadListener.onLoadMore();
    }

    private void updateErrorView() {
        if (errorView == null) {
            return;
        }
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        errorView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
