package com.pelvoro.bean;

import android.support.annotation.Keep;

/**
 * Three states of a script slot: adding an entry, unselected, selected.
 */
@Keep
public enum ScriptStatus {
    Add, // 添加
    Select,//未选中
    Selected//选中
}
