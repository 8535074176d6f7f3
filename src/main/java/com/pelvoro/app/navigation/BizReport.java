package com.pelvoro.app.navigation;

import android.support.annotation.Keep;

/**
 * 上报策略解析实体类
 */
@Keep
public class BizReport {

    /**
     * 消息类型报表
     */
    public int pushType;
}
