package com.pelvoro.utils;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lody.virtual.client.core.VirtualCore;
import com.quaredex.plugin.PluginBridge;
import com.pelvoro.PluginCore;
import com.pelvoro.bean.CRAssistentArgsBean;
import com.pelvoro.bean.CocAssistentArgsBean;
import com.pelvoro.bean.CocSearchFishArgsBean;

import java.io.File;
import java.util.List;

import app.core.ResourceIds.StringIds;

public class ScriptArgsBuilder {

    public static String currentPackage = "";
    public static String currentScriptPath = "";
    final public static String COC_PACKAGE = "com.supercell.clashofclans";
    final public static String CR_PACKAGE = "com.supercell.clashroyale";
    final public static int COC_SCRIPT_ID = 10000001;
    final public static int COC_FISH_SCRIPT_ID = 10000002;
    final public static int CR_SCRIPT_ID = 20000001;

    private final static String LOG_TAG = "i";

    public static String getScriptPath(String packageName) {
        String path = "";

        if (packageName.equals(COC_PACKAGE)) {
            path = VirtualCore.get().getContext().getFilesDir() +
                    File.separator + "buildin" + File.separator + "coc_data.cfg";
        } else if (packageName.equals(CR_PACKAGE)) {
            path = VirtualCore.get().getContext().getFilesDir() +
                    File.separator + "buildin" + File.separator + "royale_data.cfg";
        }

        PluginBridge.get().log(LOG_TAG, " getScriptPath: " + path);
        return path;
    }

    public static String getLuaBasePath() {
        String path = VirtualCore.get().getContext().getFilesDir() +
                File.separator + "buildin" + File.separator + "liblua.dsp";

        PluginBridge.get().log(LOG_TAG, "getLuaBasePath: " + path);
        return path;
    }

    public static String buildArgsJson(String packageName, String scriptId, Resources resources) {
        String argsJson = "";

        Object argsBean;
        if (packageName.equals(COC_PACKAGE) &&
                GameScriptsDataCache.create().getScriptData(currentPackage).getId().equals("CLANS_PLUGIN_2")) {
            argsBean = buildCocFishArgs(packageName, scriptId, resources);
        } else if (packageName.equals(COC_PACKAGE) &&
                GameScriptsDataCache.create().getScriptData(currentPackage).getId().equals("CLANS_PLUGIN_1")) {
            argsBean = buildCocArgs(packageName, scriptId, resources);
        } else {
            argsBean = buildCrArgs(packageName, scriptId, resources);
        }

        if (argsBean instanceof CocAssistentArgsBean) {
            CocAssistentArgsBean argsBeanTmp = (CocAssistentArgsBean)argsBean;
            Boolean isTroopsOut = argsBeanTmp.isTroopsOut();
            if (isTroopsOut && argsBeanTmp.getTroopsOutNode().size() == 0) {
                Toast.makeText(PluginCore.INSTANCE.getActivity(),
                        resources.getString(StringIds.toast_tips_no_donate), Toast.LENGTH_LONG).show();
            }
        }

        try {
            Gson gson = new Gson();
            argsJson = gson.toJson(argsBean);
        } catch (Exception e) {
            PluginBridge.get().log(LOG_TAG, "argsJson to json error: " + e.getMessage());
            e.printStackTrace();
        }

        PluginBridge.get().log(LOG_TAG, "argsJson" + argsJson);
        return argsJson;
    }

    private static Object buildCocArgs(
            String packageName, String scriptId, Resources resources) {
        CocAssistentArgsBean argsBean = new CocAssistentArgsBean();
        GameScriptsDataCache cache = GameScriptsDataCache.create();

        argsBean.setScriptId(COC_SCRIPT_ID);
        argsBean.setAutoattack(
                cache.isEnabledDefaultTrue(packageName,
                        resources.getString(StringIds.coc_assistant_function),
                        resources.getString(StringIds.setting_attack))
        );
        argsBean.setAutobuild(
                cache.isEnabledDefaultTrue(packageName,
                        resources.getString(StringIds.coc_assistant_function),
                        resources.getString(StringIds.coc_enable_auto_build))
        );
        argsBean.setAutocollect(
                cache.isEnabledDefaultTrue(packageName,
                        resources.getString(StringIds.coc_assistant_function),
                        resources.getString(StringIds.coc_enable_auto_collect))
        );
        argsBean.setAutotrain(
                cache.isEnabledDefaultTrue(packageName,
                        resources.getString(StringIds.coc_assistant_function),
                        resources.getString(StringIds.coc_enable_auto_train))
        );
        argsBean.setAutoupgrade(
                cache.isEnabledDefaultTrue(packageName,
                        resources.getString(StringIds.coc_assistant_function),
                        resources.getString(StringIds.coc_enable_auto_upgrade))
        );
        argsBean.setTroopsIn(
                cache.isEnabledDefaultTrue(packageName,
                        resources.getString(StringIds.coc_assistant_function),
                        resources.getString(StringIds.coc_assistant_troops_in))
        );
        argsBean.setTroopsOut(
                cache.isEnabledDefaultTrue(packageName,
                        resources.getString(StringIds.coc_assistant_function),
                        resources.getString(StringIds.coc_enable_auto_donate))
        );
        argsBean.setGamesizex(Integer.valueOf(PluginBridge.get().getSPString("gamesizex", "-1")));
        argsBean.setGamesizey(Integer.valueOf(PluginBridge.get().getSPString("gamesizey", "-1")));
        argsBean.setCutoutmodevalue(PluginBridge.get().getSPInt("notch_size", -1));

        // coc auto-collect node
        CocAssistentArgsBean.CocAssistentAutoCollectBean autoCollectBean =
                new CocAssistentArgsBean.CocAssistentAutoCollectBean();
        autoCollectBean.setMainTower(
                cache.isEnabledDefaultTrue(packageName,
                        resources.getString(StringIds.coc_assistant_auto_collect),
                        resources.getString(StringIds.coc_assistant_auto_collect_main_tower))
        );
        autoCollectBean.setNightWorld(
                cache.isEnabledDefaultTrue(packageName,
                        resources.getString(StringIds.coc_assistant_auto_collect),
                        resources.getString(StringIds.coc_assistant_auto_collect_night_world))
        );
        argsBean.setAutoCollectNode(autoCollectBean);

        argsBean.setAutoTrainNode(GameScriptsDataCache.create().getEnabledFeatureKeys(
                currentPackage, PluginCore.INSTANCE.getResources().getString(StringIds.coc_assistant_auto_train)));
        argsBean.setTroopsOutNode(GameScriptsDataCache.create().getTroopOutFeatureList());
        argsBean.setTroopsInNode(GameScriptsDataCache.create().getEnabledFeatureKeys(
                currentPackage, PluginCore.INSTANCE.getResources().getString(StringIds.coc_assistant_troops_in)));

        return argsBean;
    }

    private static Object buildCrArgs(
            String packageName, String scriptId, Resources resources) {
        CRAssistentArgsBean argsBean = new CRAssistentArgsBean();
        GameScriptsDataCache cache = GameScriptsDataCache.create();

        argsBean.setScriptId(CR_SCRIPT_ID);
        argsBean.setAutoopentreasure(
                cache.isEnabledDefaultTrue(packageName,
                        resources.getString(StringIds.cr_assistant_function),
                        resources.getString(StringIds.setting_collection))
        );
        argsBean.setAutoupgrade(
                cache.isEnabledDefaultTrue(packageName,
                        resources.getString(StringIds.cr_assistant_function),
                        resources.getString(StringIds.cr_assistant_auto_upgrade))
        );
        argsBean.setTroopsOut(
                cache.isEnabledDefaultTrue(packageName,
                        resources.getString(StringIds.cr_assistant_function),
                        resources.getString(StringIds.cr_assistant_troops_out))
        );
        argsBean.setTroopsIn(
                cache.isEnabledDefaultTrue(packageName,
                        resources.getString(StringIds.cr_assistant_function),
                        resources.getString(StringIds.cr_assistant_troops_in))
        );
        argsBean.setGamesizex(Integer.valueOf(PluginBridge.get().getSPString("gamesizex", "-1")));
        argsBean.setGamesizey(Integer.valueOf(PluginBridge.get().getSPString("gamesizey", "-1")));
        argsBean.setCutoutmodevalue(PluginBridge.get().getSPInt("notch_size", -1));
        argsBean.setAutoUpgradeNode(GameScriptsDataCache.create().getEnabledFeatureKeys(
                currentPackage, PluginCore.INSTANCE.getResources().getString(StringIds.cr_assistant_auto_upgrade)));
        argsBean.setTroopsOutNode(GameScriptsDataCache.create().getEnabledFeatureKeys(
                currentPackage, PluginCore.INSTANCE.getResources().getString(StringIds.cr_assistant_troops_out)));
        argsBean.setTroopsInNode(GameScriptsDataCache.create().getEnabledFeatureKeys(
                currentPackage, PluginCore.INSTANCE.getResources().getString(StringIds.cr_assistant_troops_in)));

        return argsBean;
    }

    private static Object buildCocFishArgs(
            String packageName, String scriptId, Resources resources) {
        CocSearchFishArgsBean argsBean = new CocSearchFishArgsBean();
        GameScriptsDataCache cache = GameScriptsDataCache.create();

        argsBean.setScriptId(COC_FISH_SCRIPT_ID);

        String goldValue = cache.getCustomValue(packageName, scriptId,
                resources.getString(StringIds.coc_task_search_fish_gold));

        String waterValue = cache.getCustomValue(packageName, scriptId,
                resources.getString(StringIds.coc_task_search_fish_wather));

        String oilValue = cache.getCustomValue(packageName, scriptId,
                resources.getString(StringIds.coc_task_search_fish_oil));

        int gold = TextUtils.isEmpty(goldValue) ? 0 : Integer.valueOf(goldValue);
        int wather = TextUtils.isEmpty(waterValue) ? 0 : Integer.valueOf(waterValue);
        int elixir = TextUtils.isEmpty(oilValue) ? 0 : Integer.valueOf(oilValue);

        argsBean.setGold(gold);
        argsBean.setWater(wather);
        argsBean.setOil(elixir);
        argsBean.setVoice(cache.isEnabledDefaultTrue(packageName, scriptId,
                resources.getString(StringIds.coc_task_search_fish_voice)));
        argsBean.setVibrator(cache.isEnabledDefaultTrue(packageName, scriptId,
                resources.getString(StringIds.coc_task_search_fish_vibrator)));
        argsBean.setGamesizex(Integer.valueOf(PluginBridge.get().getSPString("gamesizex", "-1")));
        argsBean.setGamesizey(Integer.valueOf(PluginBridge.get().getSPString("gamesizey", "-1")));
        argsBean.setCutoutmodevalue(PluginBridge.get().getSPInt("notch_size", -1));

        return argsBean;
    }

    public static String getScriptElapsedSeconds() {
        long startTimeMills = Long.parseLong(PluginBridge.get().getSPString("SCRIPT_START_TIMESTSMP",
                System.currentTimeMillis() + ""));
        long now = System.currentTimeMillis();
        return (now - startTimeMills) / 1000 + "";
    }

    public static String getCocMissingTip() {
        String tip = "";
        GameScriptsDataCache cache = GameScriptsDataCache.create();
        Resources resources = PluginCore.INSTANCE.getResources();

        boolean autoCollect = cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.coc_assistant_function),
                resources.getString(StringIds.coc_enable_auto_collect));

        boolean autoTrain = cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.coc_assistant_function),
                resources.getString(StringIds.coc_enable_auto_train));

        boolean autoDonate = cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.coc_assistant_function),
                resources.getString(StringIds.coc_enable_auto_donate));

        int autoTrainNodeCount = GameScriptsDataCache.create().getEnabledFeatureKeys(
                currentPackage,
                PluginCore.INSTANCE.getResources().getString(StringIds.coc_assistant_auto_train)).size();

        boolean collect_main_tower = cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.coc_assistant_auto_collect),
                resources.getString(StringIds.coc_assistant_auto_collect_main_tower));

        boolean collect_night_world = cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.coc_assistant_auto_collect),
                resources.getString(StringIds.coc_assistant_auto_collect_night_world));

        List<String> troopsOutNode = GameScriptsDataCache.create().getTroopOutFeatureList();

        if (autoCollect) {
            if (!collect_main_tower && !collect_night_world) {
                tip = resources.getString(StringIds.toast_tips_no_collect);
            }
        } else if (autoTrain) {
            if (autoTrainNodeCount == 0) {
                tip = resources.getString(StringIds.toast_tips_no_train);
            }
        } else if (autoDonate) {
            if (troopsOutNode == null || troopsOutNode.size() == 0) {
                tip = resources.getString(StringIds.toast_tips_no_donate);
            }
        }

        return tip;
    }

    public static String getCrMissingTip() {
        String tip = "";
        GameScriptsDataCache cache = GameScriptsDataCache.create();
        Resources resources = PluginCore.INSTANCE.getResources();

        boolean autoTroopsOut = cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.cr_assistant_function),
                resources.getString(StringIds.cr_assistant_troops_out));

        boolean autoTroopsIn = cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.cr_assistant_function),
                resources.getString(StringIds.cr_assistant_troops_in));

        boolean autoUpgrade = cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.cr_assistant_function),
                resources.getString(StringIds.cr_assistant_auto_upgrade));

        int autoTroopsOutNodeCount = GameScriptsDataCache.create().getEnabledFeatureKeys(
                currentPackage,
                PluginCore.INSTANCE.getResources().getString(StringIds.cr_assistant_troops_out)).size();

        int autoTroopsInNodeCount = GameScriptsDataCache.create().getEnabledFeatureKeys(
                currentPackage,
                PluginCore.INSTANCE.getResources().getString(StringIds.cr_assistant_troops_in)).size();

        int autoUpgradeNodeCount = GameScriptsDataCache.create().getEnabledFeatureKeys(
                currentPackage,
                PluginCore.INSTANCE.getResources().getString(StringIds.cr_assistant_auto_upgrade)).size();

        if (autoTroopsOut) {
            if (autoTroopsOutNodeCount == 0) {
                tip = resources.getString(StringIds.toast_tips_no_donate);
            }
        } else if (autoTroopsIn) {
            if (autoTroopsInNodeCount == 0) {
                tip = resources.getString(StringIds.toast_tips_no_request);
            }
        } else if (autoUpgrade) {
            if (autoUpgradeNodeCount == 0) {
                tip = resources.getString(StringIds.toast_tips_no_upgrade);
            }
        }

        return tip;
    }

    public static boolean isCocAutoEnabled() {

        boolean enabled = false;

        GameScriptsDataCache cache = GameScriptsDataCache.create();
        Resources resources = PluginCore.INSTANCE.getResources();

        if (    cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.coc_assistant_function),
                resources.getString(StringIds.coc_enable_auto_build))) {
            enabled = true;
        } else if (cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.coc_assistant_function),
                resources.getString(StringIds.coc_enable_auto_collect))) {
            enabled = true;
        } else if (cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.coc_assistant_function),
                resources.getString(StringIds.coc_enable_auto_train))) {
            enabled = true;
        } else if (cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.coc_assistant_function),
                resources.getString(StringIds.coc_enable_auto_upgrade))) {
            enabled = true;
        } else if (cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.coc_assistant_function),
                resources.getString(StringIds.coc_enable_auto_donate))) {
            enabled = true;
        }

        return enabled;
    }

    public static boolean hasCocSearchFishTargets() {
        boolean hasTargets = true;

        GameScriptsDataCache cache = GameScriptsDataCache.create();
        Resources resources = PluginCore.INSTANCE.getResources();

        String goldValue = cache.getCustomValue(currentPackage,
                resources.getString(StringIds.coc_task_search_fish_function),
                resources.getString(StringIds.coc_task_search_fish_gold));

        String waterValue = cache.getCustomValue(currentPackage,
                resources.getString(StringIds.coc_task_search_fish_function),
                resources.getString(StringIds.coc_task_search_fish_wather));

        String oilValue = cache.getCustomValue(currentPackage,
                resources.getString(StringIds.coc_task_search_fish_function),
                resources.getString(StringIds.coc_task_search_fish_oil));

        int gold = TextUtils.isEmpty(goldValue) ? 0 : Integer.valueOf(goldValue);
        int wather = TextUtils.isEmpty(waterValue) ? 0 : Integer.valueOf(waterValue);
        int oil = TextUtils.isEmpty(oilValue) ? 0 : Integer.valueOf(oilValue);

        if (gold <= 0 && wather <= 0 && oil <= 0) {
            hasTargets = false;
        }

        return hasTargets;
    }

    public static boolean isCrAutoEnabled() {

        boolean enabled = false;

        GameScriptsDataCache cache = GameScriptsDataCache.create();
        Resources resources = PluginCore.INSTANCE.getResources();

        if (    cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.cr_assistant_function),
                resources.getString(StringIds.setting_collection))) {
            enabled = true;
        } else if (cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.cr_assistant_function),
                resources.getString(StringIds.cr_assistant_auto_upgrade))) {
            enabled = true;
        } else if (cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.cr_assistant_function),
                resources.getString(StringIds.cr_assistant_troops_out))) {
            enabled = true;
        } else if (cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.cr_assistant_function),
                resources.getString(StringIds.cr_assistant_troops_in))) {
            enabled = true;
        } else if (cache.isEnabledDefaultTrue(currentPackage,
                resources.getString(StringIds.cr_assistant_function),
                resources.getString(StringIds.setting_upgrade))) {
            enabled = true;
        }

        return enabled;
    }
}
