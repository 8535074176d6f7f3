/*
 * Argument bean for another assistant script, on top of the inherited size, cutout and script-ID
 * fields. It combines five feature switches and two troop switches with their detail settings: a
 * nested bean for the collect options, and raw lists for training and for the two troop positions.
 * The nested type is a separate small bean with two flags of its own.
 */
package com.pelvoro.bean;

import java.util.List;

import app.core.ProguardKeepClass;

@ProguardKeepClass
public class CocAssistentArgsBean extends BaseScriptBean {

    /**
     * All switches default to false; autoCollectNode and the three lists default to null until
     * they are set, so readers must handle null before using them.
     */
    private boolean autocollect; // 自动收集

    private boolean autotrain; // 自动训练

    private boolean autobuild; // 训练时建造

    private boolean autoupgrade; // 自动升级

    private boolean autoattack; // 进攻时扫荡

    /**
     * The detail settings for collecting sit in their own object rather than in flat fields, so
     * the caller must create and set a CocAssistentAutoCollectBean before reading its flags.
     */
    private CocAssistentAutoCollectBean autoCollectNode; //自动收集

    /**
     * Raw List like the troop lists below: elements come back uncast, and the getter hands out the
     * same list instance that the setter stored.
     */
    private List autoTrainNode;// 自动训练

    private List troopsInNode;    // 进兵抢资源 派兵位置（多轮指定）

    private List troopsOutNode;    // 出兵抢资源 派兵位置（多轮指定）

    /**
     * These two switches are declared after their position lists; each pairs with the list of the
     * same direction above it.
     */
    private boolean troopsIn;//是否开启进兵

    private boolean troopsOut;//是否开启出兵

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

    public CocAssistentAutoCollectBean getAutoCollectNode() {
        return autoCollectNode;
    }

    public void setAutoCollectNode(CocAssistentAutoCollectBean autoCollectNode) {
        this.autoCollectNode = autoCollectNode;
    }

    public List getAutoTrainNode() {
        return autoTrainNode;
    }

    public void setAutoTrainNode(List autoTrainNode) {
        this.autoTrainNode = autoTrainNode;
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

    /**
     * Two independent collect flags, mainTower and nightWorld, both false by default; the outer
     * bean keeps a reference to one instance through autoCollectNode.
     */
    @ProguardKeepClass
    public static class CocAssistentAutoCollectBean{
        private boolean mainTower;
        private boolean nightWorld;

        public boolean isMainTower() {
            return mainTower;
        }

        public void setMainTower(boolean mainTower) {
            this.mainTower = mainTower;
        }

        public boolean isNightWorld() {
            return nightWorld;
        }

        public void setNightWorld(boolean nightWorld) {
            this.nightWorld = nightWorld;
        }
    }
}
