/*
 * Stand-in for SmartRefreshLayout's layout type (the library is not served; its API types live in
 * app.core under these names): what headers and footers are handed; implemented by
 * com.scwang.smartrefresh.layout.SmartRefreshLayout.
 */
package app.core;

public interface RefreshLayout {
}
