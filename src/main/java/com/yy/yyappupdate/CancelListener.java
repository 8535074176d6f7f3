/*
 * Single-method callback run when an ongoing update operation is cancelled.
 */
package com.yy.yyappupdate;

public interface CancelListener {
    void onCancel();
}
