/*
 * Adds three minimum resource amounts and two alert switches to the shared script fields.
 */
package com.pelvoro.bean;

import app.core.ProguardKeepClass;

/**
 * 寻鱼脚本相关参数
 */
@ProguardKeepClass
public class CocSearchFishArgsBean extends BaseScriptBean {

    /**
     * The three minimums are plain ints that read 0 until set; the code here does not check
     * ranges, so negative values are stored as given.
     */
    private int gold;   //最小金币数量
    private int water;   //最小圣水数量
    private int oil;   //最小石油数量

    /**
     * Both alert switches start as false, so no sound or vibration is requested unless a setter
     * enables them.
     */
    private boolean voice;//声音提示
    private boolean vibrator;//震动提示

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public int getOil() {
        return oil;
    }

    public void setOil(int oil) {
        this.oil = oil;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public boolean isVibrator() {
        return vibrator;
    }

    public void setVibrator(boolean vibrator) {
        this.vibrator = vibrator;
    }
}
