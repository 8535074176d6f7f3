/*
 * Stand-in for SmartRefreshLayout's refresh listener (the library is not served; its API types
 * live in app.core under these names): called when a pull down is released past the header.
 */
package app.core;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
