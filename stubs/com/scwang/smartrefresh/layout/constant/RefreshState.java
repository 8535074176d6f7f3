/*
 * Stand-in for SmartRefreshLayout's states (com.scwang.smartrefresh, not served): the ones the
 * stand-in layout goes through.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
