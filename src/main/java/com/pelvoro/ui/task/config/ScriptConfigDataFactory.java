/*
 * Builds the lists of configuration rows for scripts, mixing ClassifyBean headings with
 * FeatureBean entries whose on or off state comes from a saved map of id to Boolean.
 * createTroopConfigs emits numbered id ranges under category headings. In the troops-out mode
 * chosen by arg, it filters ids through a status map read from GameScriptsDataCache and writes
 * back the renumbered selected ids. createSpinnerConfigs puts a spinner row first, then one entry
 * per id taken from one of two fixed orderings picked by the saved spinner option.
 */
package com.pelvoro.ui.task.config;

import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvoro.utils.GameScriptsDataCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.core.Logger;
import app.core.ResourceIds;

public class ScriptConfigDataFactory {

    /**
     * Id display order used when the saved spinner option equals the first option's text.
     */
    public static String[] iconIds = {
            "1", "2", "3", "64", "68",
            "19", "20", "21", "33", "34", "35", "4", "5",
            "85", "22", "71", "37", "6", "7", "23", "86", "38",
            "36", "82", "8", "87", "24", "72", "40", "65",
            "9", "88", "25", "73", "41", "50", "51", "10", "11",
            "89", "26", "76", "74", "52", "59", "83", "12",
            "69", "27", "93", "39", "81", "53", "13",
            "14", "70", "28", "43", "44", "60", "55", "66",
            "15", "90", "29", "75", "45", "56", "57",
            "16", "17", "67", "30", "46", "58", "18",
            "91", "31", "77", "42", "61", "84", "32",
            "78", "47", "62", "63", "92", "79", "48",
            "80", "54"
    };

    /**
     * Second ordering, used for any other saved option.
     */
    static String[] altIconIds = {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
            "12", "13", "14", "15", "16", "17", "18", "64", "65", "66",
            "82", "83", "84",

            "19", "20", "21", "22", "23", "24", "25", "26", "27", "28",
            "29", "30", "31", "32", "67", "68", "69", "70", "85", "86",
            "87", "88", "89", "90", "91", "92",

            "33", "34", "35", "36", "37", "38", "39", "40", "41", "42",
            "43", "44", "45", "46", "47", "48", "49", "71", "72", "73",
            "74", "75", "76", "77", "78", "79", "93",

            "50", "51", "52", "53", "54", "55", "56", "57", "58", "59",
            "60", "61", "62", "63", "80"
    };


    /**
     * Joins a folder, the id and ".png"; for example "7" gives "cr/7.png", and the helpers below
     * differ only in folder.
     */
    private static String crIconPath(String id) {
        return "cr/" + id + ".png";
    }

    private static String mainArmIconPath(String id) {
        return "coc/mainarm/" + id + ".png";
    }

    private static String mainMagicIconPath(String id) {
        return "coc/mainmagic/" + id + ".png";
    }

    private static String nightArmIconPath(String id) {
        return "coc/nightarm/" + id + ".png";
    }

    static List<ScriptConfigBean> createTroopConfigs(String path, Resources res, HashMap<String, Boolean> features, String arg) {
        List<ScriptConfigBean> list = new ArrayList<>();
        Gson mGson = new Gson();
        // Parses a JSON object of id to Boolean stored under the auto-train key; in troops-out
        // mode it must hold an entry for each id to keep.
        HashMap<String, Boolean> status = mGson.fromJson(GameScriptsDataCache.create().getFeatureStatus(path, res.getString(ResourceIds.StringIds.coc_assistant_auto_train)), new TypeToken<HashMap<String, Boolean>>() {
        }.getType());


        // Collects the 1-based positions of selected rows among the kept rows, not the raw ids.
        List<String> features1 = new ArrayList<>();
        String category = res.getString(ResourceIds.StringIds.coc_category1);
        list.add(new ScriptConfigBean.ClassifyBean(category));
        // j counts kept rows only: if status enables ids 1 and 3 but not 2, id 3 gets j = 2, and
        // if it is selected "2" is saved.
        int j = 1;
        for (int i = 1; i <= 21; i++) {
            // In troops-out mode an id is skipped when status lacks it, and the next branch also
            // skips it when status maps it to false.
            if (arg.equals(res.getString(ResourceIds.StringIds.coc_assistant_troops_out)) && !status.containsKey("" + i)) {
                continue;
            } else if (arg.equals(res.getString(ResourceIds.StringIds.coc_assistant_troops_out)) && !status.get("" + i)) {
                continue;
            }
            // An id missing from features starts unselected.
            ScriptConfigBean.FeatureBean bean = new ScriptConfigBean.FeatureBean("" + i, features.containsKey("" + i) ? features.get("" + i) : false, mainArmIconPath("" + i), category);
            if (arg.equals(res.getString(ResourceIds.StringIds.coc_assistant_troops_out)) && bean.selected) {
                Logger.verbose("ScriptConfigDataFactory", "selected "+j +" settingname = "+arg);
                features1.add("" + j);
            }
            j++;
            list.add(bean);
        }
        // Only the heading was added, meaning no id survived the filter, so the heading is dropped
        // and an empty list is returned.
        if (arg.equals(res.getString(ResourceIds.StringIds.coc_assistant_troops_out)) && list.size() == 1){
            list.clear();
        }

        // The second and third sections are built only outside troops-out mode.
        if (!arg.equals(res.getString(ResourceIds.StringIds.coc_assistant_troops_out))) {
            String magicCategory = res.getString(ResourceIds.StringIds.coc_category2);
            list.add(new ScriptConfigBean.ClassifyBean(magicCategory));
            // Ids 32 to 42 inclusive, unselected unless features says otherwise.
            for (int i = 32; i <= 42; i++) {
                if (arg.equals(res.getString(ResourceIds.StringIds.coc_assistant_troops_out)) && !status.containsKey("" + i)) {
                    continue;
                } else if (arg.equals(res.getString(ResourceIds.StringIds.coc_assistant_troops_out)) && !status.get("" + i)) {
                    continue;
                }
                // magic beans carry the first category, not the heading's
                list.add(new ScriptConfigBean.FeatureBean("" + i, features.containsKey("" + i) ? features.get("" + i) : false, mainMagicIconPath("" + i), category));
            }
            Logger.verbose("ScriptConfigDataFactory", new Gson().toJson(list));

            category = res.getString(ResourceIds.StringIds.coc_category3);
            list.add(new ScriptConfigBean.ClassifyBean(category));
            // Ids 22 to 31; unlike the other sections, an id missing from features defaults to
            // selected.
            for (int i = 22; i <= 31; i++) {
                list.add(new ScriptConfigBean.FeatureBean("" + i, features.containsKey("" + i) ? features.get("" + i) : true, nightArmIconPath("" + i), category));
            }
        }

        // Saves the renumbered selection as a JSON array of strings, such as ["2"]; when nothing
        // was kept this saves [].
        if (arg.equals(res.getString(ResourceIds.StringIds.coc_assistant_troops_out))){
            Gson gson = new Gson();
            GameScriptsDataCache.create().setTroopOutFeature(gson.toJson(features1));
        }

        return list;
    }

    static List<ScriptConfigBean> createSpinnerConfigs(Resources res, HashMap<String, Boolean> features) {
        List<ScriptConfigBean> list = new ArrayList<>();
        List<String> orders = Arrays.asList(res.getStringArray(ResourceIds.ArrayIds.cr_option));
        // First row is the spinner, holding every option from the array resource plus the choice
        // returned by the cache.
        list.add(new ScriptConfigBean.SpinnerConfigBean(orders, GameScriptsDataCache.create().getOrderSpinnerSelectedOption(res.getString(ResourceIds.StringIds.cr_option1))));
        String[] ids;
        // An exact text match with the first option picks iconIds; any other value picks
        // altIconIds.
        if(GameScriptsDataCache.create().getOrderSpinnerSelectedOption(res.getString(ResourceIds.StringIds.cr_option1)).equals(res.getString(ResourceIds.StringIds.cr_option1))){
            ids = iconIds;
        } else {
            ids = altIconIds;
        }
        for (int i = 0; i < ids.length; i++) {
            // Each entry stores the saved option text as its category and starts selected when
            // features has no entry for its id.
            list.add(new ScriptConfigBean.FeatureBean(ids[i], features.containsKey("" + ids[i]) ? features.get("" + ids[i]) : true, crIconPath(ids[i]), GameScriptsDataCache.create().getOrderSpinnerSelectedOption(res.getString(ResourceIds.StringIds.cr_option1))));
        }
        return list;
    }
}
