/*
 * Argument bean for one assistant script, extending the shared size, cutout and script-ID fields.
 * It adds four on/off switches and three position lists, one each for building upgrades, sending
 * troops in and sending troops out. Each switch has a matching list, going by the field comments.
 */
package com.pelvoro.bean;

import java.util.List;

import app.core.ProguardKeepClass;

@ProguardKeepClass
public class CRAssistentArgsBean extends BaseScriptBean {

    /**
     * Every boolean here starts as false, so a freshly built bean has all features switched off.
     */
    private boolean autoopentreasure; // 自动开宝箱

    private boolean autoupgrade; // 自动升级建筑

    private boolean troopsIn;    // 进兵抢资源

    private boolean troopsOut;   // 出兵抢资源

    /**
     * Raw List with no declared element type, so callers must cast the elements they read; it
     * stays null until set, and the getter returns the stored reference itself, so later edits to
     * that list show through.
     */
    private List autoUpgradeNode; // 自动升级建筑 派兵位置（多轮指定）

    private List troopsInNode;    // 进兵抢资源 派兵位置（多轮指定）

    private List troopsOutNode;    // 出兵抢资源 派兵位置（多轮指定）

    public boolean isAutoopentreasure() {
        return autoopentreasure;
    }

    public void setAutoopentreasure(boolean autoopentreasure) {
        this.autoopentreasure = autoopentreasure;
    }

    public boolean isAutoupgrade() {
        return autoupgrade;
    }

    public void setAutoupgrade(boolean autoupgrade) {
        this.autoupgrade = autoupgrade;
    }

    public boolean isTroopsIn() {
        return troopsIn;
    }

    public void setTroopsIn(boolean troopsIn) {
        this.troopsIn = troopsIn;
    }

    public boolean isTroopsOut() {
        return troopsOut;
    }

    public void setTroopsOut(boolean troopsOut) {
        this.troopsOut = troopsOut;
    }

    public List getAutoUpgradeNode() {
        return autoUpgradeNode;
    }

    public void setAutoUpgradeNode(List autoUpgradeNode) {
        this.autoUpgradeNode = autoUpgradeNode;
    }

    public List getTroopsInNode() {
        return troopsInNode;
    }

    public void setTroopsInNode(List troopsInNode) {
        this.troopsInNode = troopsInNode;
    }

    public List getTroopsOutNode() {
        return troopsOutNode;
    }

    public void setTroopsOutNode(List troopsOutNode) {
        this.troopsOutNode = troopsOutNode;
    }
}
