/*
 * Stand-in for SmartRefreshLayout's kernel type (the library is not served; its API types live in
 * app.core under these names): handed to a header or footer once it is laid out.
 */
package app.core;

public interface RefreshKernel {
}
