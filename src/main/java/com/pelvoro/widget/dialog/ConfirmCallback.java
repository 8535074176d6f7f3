package com.pelvoro.widget.dialog;

/** The answer to a ConfirmDialog. */
public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
