package com.yy.pushsvc;

public final class R {
    private R() {}

    /**
     * 样式
     */
    public static final class style {
        public static final int AppBaseTheme=2131755014;
        public static final int AppTheme=2131755015;
        public static final int hwpush_NoActionBar=2131755420;

        private style() {}
    }

    /**
     * 字符串
     */
    public static final class string {
        public static final int app_name=2131689526;
        public static final int cloudpush_app_name=2131689540;
        public static final int common_google_play_services_unknown_issue=2131689593;
        public static final int fcm_fallback_notification_channel_label=2131689619;
        public static final int hwpush_ability_value=2131689653;
        public static final int hwpush_cancel=2131689654;
        public static final int hwpush_collect=2131689655;
        public static final int hwpush_collect_tip=2131689656;
        public static final int hwpush_collect_tip_known=2131689657;
        public static final int hwpush_delete=2131689658;
        public static final int hwpush_deltitle=2131689659;
        public static final int hwpush_dialog_limit_message=2131689660;
        public static final int hwpush_dialog_limit_ok=2131689661;
        public static final int hwpush_dialog_limit_title=2131689662;
        public static final int hwpush_forward=2131689663;
        public static final int hwpush_goback=2131689664;
        public static final int hwpush_loading_title=2131689665;
        public static final int hwpush_msg_collect=2131689666;
        public static final int hwpush_msg_favorites=2131689667;
        public static final int hwpush_no_collection=2131689668;
        public static final int hwpush_refresh=2131689669;
        public static final int hwpush_request_provider_permission=2131689670;
        public static final int hwpush_richmedia=2131689671;
        public static final int hwpush_selectall=2131689672;
        public static final int hwpush_unselectall=2131689673;

        private string() {}
    }

    /**
     * 复数字符串
     */
    public static final class plurals {
        public static final int hwpush_delete_tip=2131558400;

        private plurals() {}
    }

    /**
     * 布局
     */
    public static final class layout {
        public static final int hwpush_buttons_layout=2131427407;
        public static final int hwpush_collect_tip_dialog=2131427408;
        public static final int hwpush_collection_item=2131427409;
        public static final int hwpush_collection_listview=2131427410;
        public static final int hwpush_icons_layout=2131427411;
        public static final int hwpush_layout2=2131427412;
        public static final int hwpush_layout4=2131427413;
        public static final int hwpush_layout7=2131427414;
        public static final int hwpush_layout8=2131427415;
        public static final int hwpush_msg_show=2131427416;

        private layout() {}
    }

    /**
     * 整数
     */
    public static final class integer {
        public static final int google_play_services_version=2131361800;

        private integer() {}
    }

    /**
     * id标识
     */
    public static final class id {
        public static final int big_pic=2131296316;
        public static final int hwpush_bottom_bar=2131296418;
        public static final int hwpush_bottombar_backward_layout=2131296419;
        public static final int hwpush_bottombar_collect_layout=2131296420;
        public static final int hwpush_bottombar_delete_layout=2131296421;
        public static final int hwpush_bottombar_forward_layout=2131296422;
        public static final int hwpush_bottombar_refresh_layout=2131296423;
        public static final int hwpush_bottombar_selectall_layout=2131296424;
        public static final int hwpush_bt_back_img=2131296425;
        public static final int hwpush_bt_back_txt=2131296426;
        public static final int hwpush_bt_collect_img=2131296427;
        public static final int hwpush_bt_collect_tip_img=2131296428;
        public static final int hwpush_bt_collect_txt=2131296429;
        public static final int hwpush_bt_delete=2131296430;
        public static final int hwpush_bt_delete_img=2131296431;
        public static final int hwpush_bt_delete_txt=2131296432;
        public static final int hwpush_bt_forward_img=2131296433;
        public static final int hwpush_bt_forward_txt=2131296434;
        public static final int hwpush_bt_refresh_img=2131296435;
        public static final int hwpush_bt_refresh_txt=2131296436;
        public static final int hwpush_bt_selectall_img=2131296437;
        public static final int hwpush_bt_selectall_txt=2131296438;
        public static final int hwpush_collect_tip_layout=2131296439;
        public static final int hwpush_collection_list=2131296440;
        public static final int hwpush_delCheck=2131296441;
        public static final int hwpush_favicon=2131296442;
        public static final int hwpush_msg_show_view=2131296443;
        public static final int hwpush_msg_title=2131296444;
        public static final int hwpush_no_collection_icon=2131296445;
        public static final int hwpush_no_collection_text=2131296446;
        public static final int hwpush_no_collection_view=2131296447;
        public static final int hwpush_progressbar=2131296448;
        public static final int hwpush_selfshowmsg_content=2131296449;
        public static final int hwpush_selfshowmsg_layout=2131296450;
        public static final int hwpush_selfshowmsg_title=2131296451;
        public static final int hwpush_title_bar_bottom_line=2131296452;
        public static final int hwpush_titlebar=2131296453;
        public static final int hwpush_txt_delitem=2131296454;
        public static final int hwpush_txt_delnum=2131296455;
        public static final int icon=2131296456;
        public static final int line1=2131296507;
        public static final int line3=2131296508;
        public static final int linear_buttons=2131296509;
        public static final int linear_icons=2131296510;
        public static final int listview_layout=2131296513;
        public static final int right_btn=2131296560;
        public static final int small_btn=2131296598;
        public static final int smallicon=2131296599;
        public static final int status_bar_latest_event_content=2131296614;
        public static final int text=2131296624;
        public static final int title=2131296636;

        private id() {}
    }

    /**
     * 图片资源
     */
    public static final class drawable {
        public static final int hwpush_ab_bottom_emui=2131230877;
        public static final int hwpush_background_emui=2131230878;
        public static final int hwpush_btn_check_off_emui=2131230879;
        public static final int hwpush_btn_check_off_pressed_emui=2131230880;
        public static final int hwpush_btn_check_on_emui=2131230881;
        public static final int hwpush_btn_check_on_pressed_emui=2131230882;
        public static final int hwpush_ic_cancel=2131230883;
        public static final int hwpush_ic_cancel_light=2131230884;
        public static final int hwpush_ic_toolbar_advance=2131230885;
        public static final int hwpush_ic_toolbar_back=2131230886;
        public static final int hwpush_ic_toolbar_collect=2131230887;
        public static final int hwpush_ic_toolbar_delete=2131230888;
        public static final int hwpush_ic_toolbar_multiple=2131230889;
        public static final int hwpush_ic_toolbar_multiple1=2131230890;
        public static final int hwpush_ic_toolbar_refresh=2131230891;
        public static final int hwpush_list_activated_emui=2131230892;
        public static final int hwpush_list_icon=2131230893;
        public static final int hwpush_main_icon=2131230894;
        public static final int hwpush_no_collection=2131230895;
        public static final int hwpush_pic_ab_number=2131230896;
        public static final int hwpush_pic_ab_number_light=2131230897;
        public static final int hwpush_progress=2131230898;
        public static final int ic_launcher=2131230900;
        public static final int yy_bear_logo=2131230980;

        private drawable() {}
    }

    /**
     * 颜色资源
     */
    public static final class color {
        public static final int hwpush_bgcolor=2131099758;
        public static final int hwpush_black=2131099759;
        public static final int hwpush_black_color=2131099760;
        public static final int hwpush_bt_txt_nor=2131099761;
        public static final int hwpush_select_color=2131099762;
        public static final int hwpush_text_color_history_url=2131099763;
        public static final int hwpush_text_color_snapshot_title=2131099764;
        public static final int hwpush_white=2131099765;

        private color() {}
    }

}
