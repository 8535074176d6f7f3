package com.yy.pushsvc.receiver;

/**
 * What a push SDK request returns at once: SUCCESS (sent on its way), ON_PENDING (the same kind of
 * request is still running) or PARAM_ERROR (nothing to send).
 */
public enum YYPushKitErrorCodes {
    SUCCESS,
    ON_PENDING,
    PARAM_ERROR
}
