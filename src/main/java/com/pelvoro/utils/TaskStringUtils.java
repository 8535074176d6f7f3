package com.pelvoro.utils;

import android.content.res.Resources;

import com.pelvoro.PluginCore;

import app.core.ResourceIds;

public class TaskStringUtils {
    /**
     * Builds a list where each enabled task is followed by '#', e.g. "A#B#". Tasks never set count
     * as enabled. Any package other than the two known ones gives "".
     */
    public static String getEnabledTasks(){
        GameScriptsDataCache gameScriptsDataCache = GameScriptsDataCache.create();
        Resources r = PluginCore.INSTANCE.getResources();
        String packageName = ScriptArgsBuilder.currentPackage;
        StringBuffer sb = new StringBuffer();
        if(packageName.equals("com.supercell.clashofclans")){
            String[] tasks = PluginCore.INSTANCE.getResources().getStringArray(ResourceIds.ArrayIds.clans_task);
            for(String task:tasks){
                if(gameScriptsDataCache.isEnabledDefaultTrue(packageName,r.getString(ResourceIds.StringIds.coc_assistant_function), task)){
                    sb.append(task+"#");
                }
            }
        }else if(packageName.equals("com.supercell.clashroyale")){
            String[] tasks = PluginCore.INSTANCE.getResources().getStringArray(ResourceIds.ArrayIds.royale_task);
            for(String task:tasks){
                if(gameScriptsDataCache.isEnabledDefaultTrue(packageName,r.getString(ResourceIds.StringIds.cr_assistant_function), task)){
                    sb.append(task+"#");
                }
            }
        }
        return sb.toString();
    }
}
