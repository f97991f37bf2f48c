// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api): the footer shown while
// more is loading.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** The footer's states: ready to load, loading, and nothing more to load. */
    void onLoading(boolean loading);

    boolean setNoMoreData(boolean noMoreData);
}
