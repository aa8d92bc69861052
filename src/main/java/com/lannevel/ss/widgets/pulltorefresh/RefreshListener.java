/*
 * Callback contract for a pull-to-refresh container, which calls one of its two methods.
 */
package com.lannevel.ss.widgets.pulltorefresh;

/**
 * Told by PullToRefreshLayout when the user pulls down far enough (refresh) or up at the end
 * (loadMore).
 */
public interface RefreshListener {

    void refresh();

    void loadMore();
}
