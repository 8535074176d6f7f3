/*
 * Stand-in for Huawei HMS (com.huawei.hms.api), which is not served: why a connection failed
 * (codes of HuaweiApiAvailability).
 */
package com.huawei.hms.api;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
