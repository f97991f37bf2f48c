package com.zalmevel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 列表：顶部刷新时显示进度（onRefreshStart / onRefreshComplete），滚到底部且还有下一页（setHasNext）时
 * 自动加载更多（OnLoadMoreListener），加载完成后调用 loadMoreCompleted。加载出错交给 OnLoadMoreDataListenerException。
 */
public class PullRefreshAndBottomLoadListView extends ListView implements AbsListView.OnScrollListener {

    private final ProgressBar headerProgress;
    private final ProgressBar footerProgress;
    private boolean hasNext = false;
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    private OnLoadMoreListener onLoadMoreListener;
    private OnLoadMoreDataListenerException loadMoreDataListenerException;
    private OnRefreshListener onRefreshListener;

    public PullRefreshAndBottomLoadListView(Context context) {
        this(context, null);
    }

    public PullRefreshAndBottomLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.GONE);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        android.widget.FrameLayout header = new android.widget.FrameLayout(context);
        header.addView(headerProgress, new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        android.widget.FrameLayout footer = new android.widget.FrameLayout(context);
        footer.addView(footerProgress, new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
        if (!hasNext) {
            footerProgress.setVisibility(View.GONE);
        }
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoadMoreDataListenerException(OnLoadMoreDataListenerException listener) {
        loadMoreDataListenerException = listener;
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void onRefreshStart() {
        isRefreshing = true;
        headerProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新：交给刷新监听者（没有时只显示进度，由调用方加载后调用 onRefreshComplete）
     */
    public void onRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        isRefreshing = false;
        headerProgress.setVisibility(View.GONE);
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * 一页加载完成（参数未用，可为 null）
     */
    public void loadMoreCompleted(Object result) {
        isLoadingMore = false;
        footerProgress.setVisibility(View.GONE);
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    void startLoadMore() {
        if (!hasNext || isLoadingMore || isRefreshing || onLoadMoreListener == null) {
            return;
        }
        isLoadingMore = true;
        footerProgress.setVisibility(View.VISIBLE);
        try {
            onLoadMoreListener.loadMore();
        } catch (Exception e) {
            loadMoreCompleted(null);
            if (loadMoreDataListenerException != null) {
                loadMoreDataListenerException.moreDataException(e);
            }
        }
    }

    public interface OnLoadMoreListener {
        void loadMore();
    }

    public interface OnLoadMoreDataListenerException {
        void moreDataException(Exception e);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
