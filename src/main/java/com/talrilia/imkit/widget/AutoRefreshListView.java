package com.talrilia.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚到顶（START）或底（END）时自动请求加载更多的 ListView。加载完调用 onRefreshComplete：
 * 本次取到的条数少于一页（count &lt; pageSize）时认为已无更多，不再请求。
 */
public class AutoRefreshListView extends ListView {
    public enum Mode {
        START, END, BOTH
    }

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }

    private Mode mode = Mode.START;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean hasMore = true;

    public AutoRefreshListView(Context context) {
        this(context, null);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                checkEdges(first, visible, total);
            }
        });
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    void checkEdges(int first, int visible, int total) {
        if (listener == null || refreshing || !hasMore || total == 0) {
            return;
        }
        if ((mode == Mode.END || mode == Mode.BOTH) && first + visible >= total) {
            refreshing = true;
            listener.onRefreshFromEnd();
        } else if ((mode == Mode.START || mode == Mode.BOTH) && first == 0) {
            refreshing = true;
            listener.onRefreshFromStart();
        }
    }

    /**
     * Ends a load: count rows came of a page of pageSize; fewer than a page means nothing more to
     * load. stopRefresh: no more loading whatever came.
     */
    public void onRefreshComplete(int count, int pageSize, boolean stopRefresh) {
        refreshing = false;
        hasMore = !stopRefresh && count >= pageSize && pageSize > 0;
    }
}
