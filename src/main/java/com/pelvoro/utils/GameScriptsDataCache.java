package com.pelvoro.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaredex.plugin.PluginBridge;
import com.pelvoro.PluginCore;
import com.pelvoro.bean.ScriptData;
import com.pelvoro.bean.ScriptStatus;
import com.pelvoro.ui.task.config.ScriptConfigDataFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.Logger;
import app.core.ResourceIds;

/**
 * 本地数据缓存
 */

public class GameScriptsDataCache {
    private final static  String TAG = "e";
    private static final String SELECTED_SCRIPTS_KEY_PREFIX = "SELECTED_SCRIPTS_IDS_KEY_";

    /**
     * This default tells "never saved" apart from a saved "". Never saved gives a preset for the
     * two known packages, while a saved "" always gives the blank placeholder.
     */
    private static final String EMPTY_MARKER = "_.";

    private GameScriptsDataCache instance = null;

    public static GameScriptsDataCache create(){
        return new GameScriptsDataCache();
    }

    public GameScriptsDataCache() {
    }

    public ScriptData getScriptData(String packageName){
        // One stored entry per package, holding the selected script as JSON.
        String token = PluginBridge.get().getSPString(SELECTED_SCRIPTS_KEY_PREFIX+packageName, EMPTY_MARKER);
        PluginBridge.get().log("GameScriptsDataCache", token+"  "+packageName);
        if(token.equals(EMPTY_MARKER)){
            if(packageName.equals("com.supercell.clashroyale")) {
                ScriptData scriptData = new ScriptData("ROYALE_PLUGIN_2", packageName,
                        PluginCore.INSTANCE.getResources().getString(ResourceIds.StringIds.cr_script_title), "Clash Royale Plugin",
                        "AutoBattle——One tap battle,easily complete daily quest\n" +
                                "AutoCollect——One tap collect,unlock and open chest\n",
                        "Clash Royale", 0l, ScriptStatus.Selected);
                return scriptData;
            }
            if(packageName.equals("com.supercell.clashofclans")){
                ScriptData scriptData = new ScriptData("CLANS_PLUGIN_1", packageName,
                        PluginCore.INSTANCE.getResources().getString(ResourceIds.StringIds.coc_script_title), "coc assit",
                        "Auto Collect——Auto collect gold and elixir\n" +
                                "Auto Build——Auto buy buildings and traps\n" +
                                "Auto Train——Auto train troops and brew spells\n" +
                                "Auto Upgrade——Auto upgrade buildings and traps\n" +
                                "Auto Attack——Auto attack single player mode \n",
                        "Clash of Clans", 0l, ScriptStatus.Selected);
                return scriptData;
            }
            // A placeholder with an empty id, so per-task keys built from it contain an empty id
            // segment.
            return new ScriptData("", packageName,
                    "", "", "", "", 0l, ScriptStatus.Select);
        }else if(TextUtils.isEmpty(token)){
            return new ScriptData("", packageName,
                    "", "", "", "", 0l, ScriptStatus.Select);
        }else{
            Gson gson = new Gson();
            // Malformed stored JSON throws from Gson here and is not caught.
            ScriptData bean = gson.fromJson(token, ScriptData.class);
            return bean;
        }
    }

    public void saveSelectedScript(String package_name, ScriptData data){
        if(data == null){
            // Clearing stores "" instead of removing the key, so later reads get the blank
            // placeholder rather than a preset.
            PluginBridge.get().putSPString(SELECTED_SCRIPTS_KEY_PREFIX+package_name, "");
        }else{
            String resultJson = "";
            Gson gson = new Gson();
            try {
                // If serialization throws, "" is stored, which reads back the same as a cleared
                // selection.
                resultJson = gson.toJson(data);
            }catch (Exception e){
                PluginBridge.get().log(TAG, "saveSelectedScriptsLocal resultJson to json error, data = "+data.toString());
                e.printStackTrace();
            }
            PluginBridge.get().putSPString(SELECTED_SCRIPTS_KEY_PREFIX+package_name, resultJson);
        }
    }


    /**
     * These ids must match the presets in getScriptData, because every per-task key includes the
     * selected script's id. Entries here are Select, while the getScriptData presets are Selected.
     */
    public List<ScriptData> getDefaultScripts(String packageName){
        List<ScriptData> retList = new ArrayList<>();
        switch (packageName){
            case "com.supercell.clashroyale":
                ScriptData crData = new ScriptData("ROYALE_PLUGIN_2", "com.supercell.clashroyale",
                        PluginCore.INSTANCE.getResources().getString(ResourceIds.StringIds.cr_script_title), "Clash Royale Plugin",
                        "AutoBattle——One tap battle,easily complete daily quest\n" +
                                "AutoCollect——One tap collect,unlock and open chest\n",
                        "Clash Royale", 0l, ScriptStatus.Select);
                retList.add(crData);
                break;
            case "com.supercell.clashofclans":
                ScriptData cocData = new ScriptData("CLANS_PLUGIN_1", "com.supercell.clashofclans",
                        PluginCore.INSTANCE.getResources().getString(ResourceIds.StringIds.coc_script_title), "coc assit",
                        "Auto Collect——Auto collect gold and elixir\n" +
                                "Auto Build——Auto buy buildings and traps\n" +
                                "Auto Train——Auto train troops and brew spells\n" +
                                "Auto Upgrade——Auto upgrade buildings and traps\n" +
                                "Auto Attack——Auto attack single player mode \n",
                        "Clash of Clans", 0l, ScriptStatus.Select);
                ScriptData cocfishData = new ScriptData("CLANS_PLUGIN_2", "com.supercell.clashofclans",
                        PluginCore.INSTANCE.getResources().getString(ResourceIds.StringIds.coc_fish_script_title), "coc assit",
                        "Auto Collect——Auto collect gold and elixir\n" +
                                "Auto Build——Auto buy buildings and traps\n" +
                                "Auto Train——Auto train troops and brew spells\n" +
                                "Auto Upgrade——Auto upgrade buildings and traps\n" +
                                "Auto Attack——Auto attack single player mode \n",
                        "Clash of Clans", 0l, ScriptStatus.Select);
                retList.add(cocData);
                retList.add(cocfishData);
                break;
            default:
                retList.add(new ScriptData("", packageName,
                        "", "", "", "", 0l, ScriptStatus.Select));
        }
        return retList;
    }

    public boolean isEnabledDefaultTrue(String packageName, String function, String task){
        // Key format is $package$function$scriptId$task, e.g.
        // $com.supercell.clashroyale$f$ROYALE_PLUGIN_2$t. The id is read again on each call, so
        // changing the selected script switches to a separate set of settings.
        String key =  "$"+packageName+"$"+function+"$"+GameScriptsDataCache.create().getScriptData(packageName).getId()+"$"+task;
        PluginBridge.get().log(TAG, "key: "+key);
        return PluginBridge.get().getSPBooleanDefaultTrue(key);
    }

    public boolean isEnabled(String packageName, String function, String task){
        String key =  "$"+packageName+"$"+function+"$"+GameScriptsDataCache.create().getScriptData(packageName).getId()+"$"+task;
        PluginBridge.get().log(TAG, "key: "+key);
        return PluginBridge.get().getSPBoolean(key);
    }

    public void setEnabled(String packageName, String function, String task, boolean b){
        String key =  "$"+packageName+"$"+function+"$"+GameScriptsDataCache.create().getScriptData(packageName).getId()+"$"+task;
        PluginBridge.get().log(TAG, "set key: "+key);
        PluginBridge.get().putSPBoolean(key, b);
    }

    public String getCustomValue(String packageName, String function, String task){
        String key =  "$"+packageName+"$"+function+"$"+GameScriptsDataCache.create().getScriptData(packageName).getId()+"$"+task;
        PluginBridge.get().log(TAG, "key: "+key);
        return PluginBridge.get().getSPString(key, "");
    }

    public void setCustomValue(String packageName, String function, String task, String value){
        String key =  "$"+packageName+"$"+function+"$"+GameScriptsDataCache.create().getScriptData(packageName).getId()+"$"+task;
        PluginBridge.get().putSPString(key, value);
    }


    /**
     *
     * @param packageName
     * @param function
     * @return {"options_key": true, "options_key2": false, "options_key3": true}
     */
    public String getFeatureStatus(String packageName, String function) {
        String featureStatus;
        // The same key format, with the literal task "feature".
        String key =  "$"+packageName+"$"+function+"$"+GameScriptsDataCache.create().getScriptData(packageName).getId()+"$"+"feature";
        featureStatus = PluginBridge.get().getSPString(key, "");
        // The first read seeds a map with one entry per icon id and stores it, so later reads
        // return the stored JSON.
        if(TextUtils.isEmpty(featureStatus)){
            HashMap<String, Boolean> map = new HashMap<>();
            for(String key2:ScriptConfigDataFactory.iconIds){
                // Seeding turns on ids 1 and 32 for the Clash of Clans troops-out function, and id
                // 1 for Clash Royale functions other than troops-in. Everything else starts off.
                if(packageName.equals("com.supercell.clashofclans")
                        && function.equals(PluginCore.INSTANCE.getResources().getString(ResourceIds.StringIds.coc_assistant_troops_out))
                        && (key2.equals("1") || key2.equals("32"))){
                    map.put(key2, true);
                }else if(packageName.equals("com.supercell.clashroyale")
                        && key2.equals("1") && !function.equals(PluginCore.INSTANCE.getResources().getString(ResourceIds.StringIds.cr_assistant_troops_in))){
                    map.put(key2, true);
                }else {
                    map.put(key2, false);
                }
            }
            Gson gson = new Gson();
            featureStatus = gson.toJson(map);
            setFeatureStatus(packageName, function, featureStatus);
        }
        Logger.verbose("GameScriptsDataCacheJ", "getFeatureStatus json is "+featureStatus);
        return featureStatus;
    }

    public List<String> getEnabledFeatureKeys(String packageName, String function) {
        String jsonValue = getFeatureStatus(packageName, function);
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Boolean>>(){}.getType();
        // The stored JSON must be an object of booleans.
        Map<String, Boolean> itemList = (Map<String, Boolean>)gson.fromJson(jsonValue, type);
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : itemList.entrySet()) {
            if(entry.getValue()){
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    public void setFeatureStatus(String packageName, String function, String value) {
        String key =  "$"+packageName+"$"+function+"$"+GameScriptsDataCache.create().getScriptData(packageName).getId()+"$"+"feature";
        Logger.verbose(TAG, "setFeatureStatus json is "+value);
        PluginBridge.get().putSPString(key, value);
    }

    public void setTroopOutFeature(String value) {
        Logger.verbose("GameScriptsDataCacheJ", "setTroopOutFeater json is "+value);
        PluginBridge.get().putSPString("$troopout status",value);
    }

    public List<String> getTroopOutFeatureList() {
        String key =  "$troopout status";
        String featureStatus = PluginBridge.get().getSPString(key, "");
        if(TextUtils.isEmpty(featureStatus)){
            // With nothing stored, the list defaults to one entry; Gson reads the number 1 into
            // the List<String> as "1".
            featureStatus = "[1]";
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>(){}.getType();
        List<String> list = (List<String>)gson.fromJson(featureStatus, type);
        Logger.verbose("GameScriptsDataCacheJ", "getTroopOutFeaterList json is "+featureStatus);
        // Every read writes the value back, so the default is stored after the first call.
        setTroopOutFeature(featureStatus);
        return list;
    }

    public String getOrderSpinnerSelectedOption(String defaultValue) {
        return PluginBridge.get().getSPString("$Order_spinner_selected_option", defaultValue);
    }

    public void setOrderSpinnerSelectedOption(String index) {
        PluginBridge.get().putSPString("$Order_spinner_selected_option", index);
    }
}
