/*
 * Stand-in for SmartRefreshLayout's spinner styles (com.scwang.smartrefresh, not served):
 * Translate moves the header with the content.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
