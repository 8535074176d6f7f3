/*
 * Holds the settings shared by every script argument bean: two game size values, a cutout mode
 * value and the ID of the script these settings belong to. The subclasses add their own switches
 * on top of these fields and inherit the getters and setters.
 */
package com.pelvoro.bean;

import app.core.ProguardKeepClass;

@ProguardKeepClass
public class BaseScriptBean {

    /**
     * Each int field reads 0 until its setter is called, so a bean that was never filled reports
     * script ID 0 and zero sizes.
     */
    private int gamesizex;
    private int gamesizey;
    private int cutoutmodevalue;
    private int scriptId; //对应的脚本ID

    public int getGamesizex() {
        return gamesizex;
    }

    public void setGamesizex(int gamesizex) {
        this.gamesizex = gamesizex;
    }

    public int getGamesizey() {
        return gamesizey;
    }

    public void setGamesizey(int gamesizey) {
        this.gamesizey = gamesizey;
    }

    public int getCutoutmodevalue() {
        return cutoutmodevalue;
    }

    public void setCutoutmodevalue(int cutoutmodevalue) {
        this.cutoutmodevalue = cutoutmodevalue;
    }

    public int getScriptId() {
        return scriptId;
    }

    public void setScriptId(int scriptId) {
        this.scriptId = scriptId;
    }
}
