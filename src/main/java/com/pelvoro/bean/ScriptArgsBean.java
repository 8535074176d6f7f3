/*
 * General script argument bean made of seven independent feature switches, with the inherited
 * size, cutout and script-ID fields. It has no lists or nested settings, only flags, and each one
 * is read and written through its own getter and setter.
 */
package com.pelvoro.bean;

import app.core.ProguardKeepClass;

@ProguardKeepClass
public class ScriptArgsBean extends BaseScriptBean {

    /**
     * Every flag defaults to false, and nothing here forces any combination; for example,
     * autobuild can be true while autotrain is false.
     */
    private boolean autobattle; // 夜世界刷资源

    private boolean autocollect; // 自动收集

    private boolean autotrain; // 自动训练

    private boolean autobuild; // 训练时建造

    private boolean autoupgrade; // 自动升级

    private boolean autoattack; // 进攻时扫荡

    /**
     * This switch also exists on CRAssistentArgsBean, but the two classes share no field for it
     * beyond the common base class.
     */
    private boolean autoopentreasure; //自动开启宝箱

    public boolean isAutobattle() {
        return autobattle;
    }

    public void setAutobattle(boolean autobattle) {
        this.autobattle = autobattle;
    }

    public boolean isAutocollect() {
        return autocollect;
    }

    public void setAutocollect(boolean autocollect) {
        this.autocollect = autocollect;
    }

    public boolean isAutotrain() {
        return autotrain;
    }

    public void setAutotrain(boolean autotrain) {
        this.autotrain = autotrain;
    }

    public boolean isAutobuild() {
        return autobuild;
    }

    public void setAutobuild(boolean autobuild) {
        this.autobuild = autobuild;
    }

    public boolean isAutoupgrade() {
        return autoupgrade;
    }

    public void setAutoupgrade(boolean autoupgrade) {
        this.autoupgrade = autoupgrade;
    }

    public boolean isAutoattack() {
        return autoattack;
    }

    public void setAutoattack(boolean autoattack) {
        this.autoattack = autoattack;
    }

    public boolean isAutoopentreasure() {
        return autoopentreasure;
    }

    public void setAutoopentreasure(boolean autoopentreasure) {
        this.autoopentreasure = autoopentreasure;
    }
}
