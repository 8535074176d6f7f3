package com.pelvoro.bean;

import app.core.ProguardKeepClass;

/**
 * The selected script as the in-game side reads it from the store shared with the host. Its fields
 * are named as com.quaredex.model.ScriptBean's, which the detail screen saves under the same key
 * (path holds the game's title there); status is the script's state in the picker.
 */
@ProguardKeepClass
public class ScriptData {
    private String id;
    private String pkgName;
    private String name;
    private String developer;
    private String desc;
    private String path;
    private long using;
    private ScriptStatus status;

    public ScriptData(String id, String pkgName, String name, String developer, String desc, String path, long using, ScriptStatus status) {
        this.id = id;
        this.pkgName = pkgName;
        this.name = name;
        this.developer = developer;
        this.desc = desc;
        this.path = path;
        this.using = using;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ScriptStatus getStatus() {
        return status;
    }

    public void setStatus(ScriptStatus status) {
        this.status = status;
    }
}
