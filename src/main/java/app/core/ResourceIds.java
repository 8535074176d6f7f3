package app.core;

import com.autotap.app.R;

/**
 * The resource ids the in-game parts (ball, task dialogs, pages, HUD) look up, by the names they use;
 * they are the app's own resources (com.autotap.app.R). core.ResourceIds is this class.
 */
public final class ResourceIds {
    public static final class LayoutIds {
        public static final int cr_dialog_task_setting_main = R.layout.cr_dialog_task_setting_main;
        public static final int dialog_task_setting_main = R.layout.dialog_task_setting_main;
        public static final int item_script_select = R.layout.item_script_select;
        public static final int item_task_detail = R.layout.item_task_detail;
        public static final int item_task_names = R.layout.item_task_names;
    }

    public static final class ViewIds {
        public static final int btn_start = R.id.btn_start;
        public static final int iv_close = R.id.iv_close;
        public static final int lv_script_list = R.id.lv_script_list;
        public static final int lv_task_name = R.id.lv_task_name;
        public static final int page_close = R.id.page_close;
        public static final int rl_setting = R.id.rl_setting;
        public static final int script_Name = R.id.script_Name;
        public static final int script_btn = R.id.script_btn;
        public static final int taskName = R.id.taskName;
        public static final int taskNameCheck = R.id.taskNameCheck;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_script_title = R.id.tv_script_title;
        public static final int view_pager = R.id.view_pager;
    }

    public static final class StringIds {
        public static final int add = R.string.add;
        public static final int change_script = R.string.change_script;
        public static final int coc_assistant_auto_collect = R.string.coc_assistant_auto_collect;
        public static final int coc_assistant_auto_collect_main_tower = R.string.coc_assistant_auto_collect_main_tower;
        public static final int coc_assistant_auto_collect_night_world = R.string.coc_assistant_auto_collect_night_world;
        public static final int coc_assistant_auto_train = R.string.coc_assistant_auto_train;
        public static final int coc_assistant_function = R.string.coc_assistant_function;
        public static final int coc_assistant_troops_in = R.string.coc_assistant_troops_in;
        public static final int coc_assistant_troops_out = R.string.coc_assistant_troops_out;
        public static final int coc_category1 = R.string.coc_category1;
        public static final int coc_category2 = R.string.coc_category2;
        public static final int coc_category3 = R.string.coc_category3;
        public static final int coc_enable_auto_build = R.string.coc_enable_auto_build;
        public static final int coc_enable_auto_collect = R.string.coc_enable_auto_collect;
        public static final int coc_enable_auto_donate = R.string.coc_enable_auto_donate;
        public static final int coc_enable_auto_train = R.string.coc_enable_auto_train;
        public static final int coc_enable_auto_upgrade = R.string.coc_enable_auto_upgrade;
        public static final int coc_fish_script_title = R.string.coc_fish_script_title;
        public static final int coc_script_title = R.string.coc_script_title;
        public static final int coc_task_search_fish_function = R.string.coc_task_search_fish_function;
        public static final int coc_task_search_fish_gold = R.string.coc_task_search_fish_gold;
        public static final int coc_task_search_fish_oil = R.string.coc_task_search_fish_oil;
        public static final int coc_task_search_fish_vibrator = R.string.coc_task_search_fish_vibrator;
        public static final int coc_task_search_fish_voice = R.string.coc_task_search_fish_voice;
        public static final int coc_task_search_fish_wather = R.string.coc_task_search_fish_wather;
        public static final int cr_assistant_auto_upgrade = R.string.cr_assistant_auto_upgrade;
        public static final int cr_assistant_function = R.string.cr_assistant_function;
        public static final int cr_assistant_troops_in = R.string.cr_assistant_troops_in;
        public static final int cr_assistant_troops_out = R.string.cr_assistant_troops_out;
        public static final int cr_option1 = R.string.cr_option1;
        public static final int cr_script_title = R.string.cr_script_title;
        public static final int running = R.string.running;
        public static final int scipt1 = R.string.scipt1;
        public static final int select = R.string.select;
        public static final int select_tips = R.string.select_tips;
        public static final int selected = R.string.selected;
        public static final int setting_attack = R.string.setting_attack;
        public static final int setting_collection = R.string.setting_collection;
        public static final int setting_upgrade = R.string.setting_upgrade;
        public static final int start_text = R.string.start_text;
        public static final int toast_tips_no_collect = R.string.toast_tips_no_collect;
        public static final int toast_tips_no_donate = R.string.toast_tips_no_donate;
        public static final int toast_tips_no_request = R.string.toast_tips_no_request;
        public static final int toast_tips_no_train = R.string.toast_tips_no_train;
        public static final int toast_tips_no_upgrade = R.string.toast_tips_no_upgrade;
        public static final int start_anyway = R.string.start_anyway;
        public static final int confirm = R.string.confirm;
        public static final int cancel = R.string.cancel;
    }

    public static final class DrawableIds {
        public static final int btn_close = R.drawable.btn_close;
        public static final int open = R.drawable.open;
        public static final int script_btn_select = R.drawable.script_btn_select;
        public static final int script_btn_selected = R.drawable.script_btn_selected;
        public static final int task_btn_run = R.drawable.task_btn_run;
        public static final int task_checkbox = R.drawable.task_checkbox;
        public static final int task_main_bg = R.drawable.task_main_bg;
    }

    public static final class ColorIds {
        public static final int task_name_color = R.color.task_name_color;
    }

    public static final class ArrayIds {
        public static final int clans_task = R.array.clans_task;
        public static final int cr_option = R.array.cr_option;
        public static final int royale_task = R.array.royale_task;
    }

    public static final class layout {
        public static final int fragment_coc_search_fish = R.layout.fragment_coc_search_fish;
        public static final int hud_floating = R.layout.hud_floating;
        public static final int hud_item = R.layout.hud_item;
    }

    public static final class string {
        public static final int coc_task_search_fish_function = R.string.coc_task_search_fish_function;
        public static final int coc_task_search_fish_gold = R.string.coc_task_search_fish_gold;
        public static final int coc_task_search_fish_oil = R.string.coc_task_search_fish_oil;
        public static final int coc_task_search_fish_vibrator = R.string.coc_task_search_fish_vibrator;
        public static final int coc_task_search_fish_voice = R.string.coc_task_search_fish_voice;
        public static final int coc_task_search_fish_wather = R.string.coc_task_search_fish_wather;
    }

    public static final class drawable {
        public static final int ic_coordinate = R.drawable.ic_coordinate;
        public static final int ic_task_open = R.drawable.ic_task_open;
        public static final int task_checkbox = R.drawable.task_checkbox;
    }

    public static final class id {
        public static final int content = R.id.content;
    }

    public static final class color {
        public static final int task_name_color = R.color.task_name_color;
    }
}
