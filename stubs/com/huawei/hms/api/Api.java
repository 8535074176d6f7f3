/*
 * Stand-in for Huawei HMS (com.huawei.hms.api), which is not served: an API a HuaweiApiClient is
 * built with (HuaweiPush.PUSH_API).
 */
package com.huawei.hms.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
