package com.galratix.games.android.sdk.basement;

public final class R {
    private R() {}

    public static final class anim {
        public static final int activity_close_enter = 2130771980;
        public static final int activity_close_exit = 2130771981;
        public static final int activity_open_enter = 2130771982;
        public static final int activity_open_exit = 2130771983;

        private anim() {}
    }

    public static final class color {
        public static final int base_text_high_emphasis = 2131034145;
        public static final int black = 2131034146;
        public static final int btn_contained_gray_accent = 2131034157;
        public static final int btn_contained_gray_main = 2131034158;
        public static final int btn_contained_gray_text = 2131034159;
        public static final int btn_contained_primary_accent = 2131034160;
        public static final int btn_contained_primary_main = 2131034161;
        public static final int btn_contained_primary_text = 2131034162;
        public static final int btn_contained_secondary_accent = 2131034163;
        public static final int btn_contained_secondary_main = 2131034164;
        public static final int btn_contained_secondary_text = 2131034165;
        public static final int btn_outlined_cyan_accent = 2131034166;
        public static final int btn_outlined_cyan_bg = 2131034167;
        public static final int btn_outlined_cyan_main = 2131034168;
        public static final int btn_outlined_cyan_text = 2131034169;
        public static final int btn_outlined_gray_accent = 2131034170;
        public static final int btn_outlined_gray_bg = 2131034171;
        public static final int btn_outlined_gray_main = 2131034172;
        public static final int btn_outlined_gray_text = 2131034173;
        public static final int btn_outlined_magenta_accent = 2131034174;
        public static final int btn_outlined_magenta_bg = 2131034175;
        public static final int btn_outlined_magenta_main = 2131034176;
        public static final int btn_outlined_magenta_text = 2131034177;
        public static final int buttonNormal = 2131034178;
        public static final int buttonPressed = 2131034179;
        public static final int darkGray = 2131034198;
        public static final int lightGray = 2131034248;
        public static final int light_gray = 2131034249;
        public static final int maintenance_dialog_background_color = 2131034250;
        public static final int maintenance_dialog_button_text_color = 2131034251;
        public static final int maintenance_dialog_message_text_color = 2131034252;
        public static final int maintenance_dialog_title_text_color = 2131034253;
        public static final int modal_back_ground = 2131034288;
        public static final int modal_border_gray = 2131034289;
        public static final int progressBar = 2131034351;
        public static final int progressBarBackground = 2131034352;
        public static final int red = 2131034354;
        public static final int ui_cyan_10 = 2131034371;
        public static final int ui_cyan_80 = 2131034372;
        public static final int ui_gray_10 = 2131034373;
        public static final int ui_gray_100 = 2131034374;
        public static final int ui_gray_30 = 2131034375;
        public static final int ui_gray_40 = 2131034376;
        public static final int ui_gray_60 = 2131034377;
        public static final int ui_magenta_10 = 2131034378;
        public static final int ui_magenta_60 = 2131034379;
        public static final int ui_primary_70 = 2131034380;
        public static final int ui_primary_90 = 2131034381;
        public static final int ui_secondary_100 = 2131034382;
        public static final int ui_secondary_80 = 2131034383;
        public static final int ui_transparent = 2131034384;
        public static final int ui_white_100 = 2131034385;
        public static final int white = 2131034395;

        private color() {}
    }

    public static final class dimen {
        public static final int btn_corner_radius = 2131099732;
        public static final int btn_outlined_border_width = 2131099733;
        public static final int maintenance_dialog_button_height = 2131099808;
        public static final int maintenance_dialog_button_text_size = 2131099809;
        public static final int maintenance_dialog_horizontal_padding = 2131099810;
        public static final int maintenance_dialog_message_bottom_margin = 2131099811;
        public static final int maintenance_dialog_message_text_size = 2131099812;
        public static final int maintenance_dialog_title_bottom_margin = 2131099813;
        public static final int maintenance_dialog_title_text_size = 2131099814;
        public static final int maintenance_dialog_vertical_padding = 2131099815;
        public static final int sdk_version_text_size = 2131100048;
        public static final int spacing_l = 2131100049;
        public static final int spacing_m = 2131100050;
        public static final int spacing_s = 2131100051;
        public static final int spacing_xs = 2131100052;
        public static final int spacing_xxxs = 2131100053;
        public static final int splash_image_max_height = 2131100054;
        public static final int terms_re_agreement_dialog_scroll_area_height_vertical = 2131100055;
        public static final int text_size_body3 = 2131100057;
        public static final int text_size_heading2 = 2131100058;

        private dimen() {}
    }

    public static final class drawable {
        public static final int bg_progress_bar = 2131165280;
        public static final int bg_web_view_button = 2131165281;
        public static final int bg_web_view_title_bar = 2131165282;
        public static final int border_modal_rectangular_gray = 2131165283;
        public static final int btn_contained_gray = 2131165289;
        public static final int btn_contained_primary = 2131165290;
        public static final int btn_contained_secondary = 2131165291;
        public static final int btn_outlined_cyan = 2131165292;
        public static final int btn_outlined_gray = 2131165293;
        public static final int btn_outlined_magenta = 2131165294;
        public static final int dmmgames_logo = 2131165326;
        public static final int fanza_games_logo = 2131165327;
        public static final int ic_menu_close_clear_cancel = 2131165336;
        public static final int sandbox_bg_hl = 2131165375;
        public static final int sandbox_bg_lineshadow = 2131165376;
        public static final int sandbox_bg_loginarea = 2131165377;
        public static final int sandbox_bt_login = 2131165378;
        public static final int sandbox_bt_login_on = 2131165379;
        public static final int sandbox_btn_login = 2131165380;
        public static final int sandbox_chk_bg_mylibrary = 2131165381;
        public static final int sandbox_list_checkbox = 2131165382;
        public static final int sandbox_list_checkbox_on = 2131165383;
        public static final int sandbox_txt_copyright = 2131165384;
        public static final int ui_divider_vertical_m = 2131165388;

        private drawable() {}
    }

    public static final class id {
        public static final int btn_close = 2131230816;
        public static final int closebutton = 2131230837;
        public static final int dialog_terms_re_agreement_additional_info = 2131230863;
        public static final int dialog_terms_re_agreement_confirm_btn = 2131230864;
        public static final int dialog_terms_re_agreement_description = 2131230865;
        public static final int dialog_terms_re_agreement_revision = 2131230866;
        public static final int dialog_terms_re_agreement_scroll_container = 2131230867;
        public static final int dialog_terms_re_agreement_title = 2131230868;
        public static final int loginAnnounce = 2131230951;
        public static final int loginArea = 2131230952;
        public static final int loginButton = 2131230953;
        public static final int loginChkSaveId = 2131230954;
        public static final int loginCopyright = 2131230955;
        public static final int loginId = 2131230956;
        public static final int loginLineShadow = 2131230957;
        public static final int loginPassword = 2131230958;
        public static final int maintenance_button = 2131230959;
        public static final int maintenance_message = 2131230960;
        public static final int maintenance_scroll_view = 2131230961;
        public static final int maintenance_title = 2131230962;
        public static final int splash_logo = 2131231093;
        public static final int splash_sdk_version = 2131231094;
        public static final int title = 2131231149;
        public static final int title_holder = 2131231151;
        public static final int title_layout = 2131231152;
        public static final int title_progress = 2131231153;
        public static final int txt_title = 2131231168;
        public static final int web_view = 2131231199;
        public static final int web_view_error_button_reload = 2131231200;
        public static final int web_view_error_message = 2131231201;
        public static final int web_view_error_page = 2131231202;
        public static final int web_view_error_title = 2131231203;

        private id() {}
    }

    public static final class layout {
        public static final int activity_logo = 2131427358;
        public static final int activity_webview = 2131427361;
        public static final int activity_webview_timeout = 2131427362;
        public static final int dialog_maintenance = 2131427381;
        public static final int dialog_terms_re_agreement = 2131427382;
        public static final int sandbox_login = 2131427439;

        private layout() {}
    }

    public static final class string {
        public static final int activity_animation_duration = 2131755055;
        public static final int auth_progress_message = 2131755058;
        public static final int error_application_info = 2131755095;
        public static final int error_dialog_button_label = 2131755100;
        public static final int error_dialog_button_retry_label = 2131755101;
        public static final int error_dialog_title = 2131755102;
        public static final int error_feature_not_available = 2131755103;
        public static final int error_login_cancel = 2131755105;
        public static final int error_login_failed = 2131755106;
        public static final int error_network_message = 2131755109;
        public static final int error_profile_register_cancel = 2131755122;
        public static final int error_system_message = 2131755126;
        public static final int error_user_create = 2131755130;
        public static final int error_user_info = 2131755131;
        public static final int logout_dialog_button_no = 2131755157;
        public static final int logout_dialog_button_yes = 2131755158;
        public static final int logout_dialog_title = 2131755159;
        public static final int maintenance_dialog_button = 2131755160;
        public static final int maintenance_dialog_default_title = 2131755161;
        public static final int sandbox_dialog_msg_loading = 2131755218;
        public static final int sandbox_dialog_msg_logout = 2131755219;
        public static final int sandbox_dialog_title_logout = 2131755220;
        public static final int sandbox_error_grade_check_guest = 2131755221;
        public static final int sandbox_error_grade_check_member = 2131755222;
        public static final int sandbox_error_grade_check_title = 2131755223;
        public static final int sandbox_error_network_message = 2131755224;
        public static final int sandbox_error_system_message = 2131755225;
        public static final int sandbox_guest_login_announce = 2131755226;
        public static final int sandbox_login_announce = 2131755227;
        public static final int sandbox_login_btn_close = 2131755228;
        public static final int sandbox_login_empty = 2131755229;
        public static final int sandbox_login_error = 2131755230;
        public static final int sandbox_login_id_guide = 2131755231;
        public static final int sandbox_login_id_hint = 2131755232;
        public static final int sandbox_login_img_description = 2131755233;
        public static final int sandbox_login_pw_guide = 2131755234;
        public static final int sandbox_login_pw_hint = 2131755235;
        public static final int sandbox_login_save_id = 2131755236;
        public static final int sandbox_login_save_pass = 2131755237;
        public static final int sandbox_login_title = 2131755238;
        public static final int sdk_version_label = 2131755239;
        public static final int terms_re_agreement_dialog_additional_info = 2131755242;
        public static final int terms_re_agreement_dialog_btn_end = 2131755243;
        public static final int terms_re_agreement_dialog_btn_next = 2131755244;
        public static final int terms_re_agreement_error_network = 2131755245;
        public static final int terms_re_agreement_error_unknown = 2131755246;
        public static final int web_view_error_button_reload = 2131755264;
        public static final int web_view_error_message_timeout = 2131755265;
        public static final int web_view_error_title_timeout = 2131755266;
        public static final int webview_title_payment = 2131755267;

        private string() {}
    }

    public static final class style {
        public static final int Animation = 2131820547;
        public static final int Animation_Activity = 2131820548;
        public static final int AppTheme = 2131820554;
        public static final int MainMenuTheme = 2131820778;
        public static final int Theme_SimpleAlertDialog = 2131821016;
        public static final int body3 = 2131821271;
        public static final int btn_small_wrap_content = 2131821272;
        public static final int btn_textview_base = 2131821273;
        public static final int heading2 = 2131821274;
        public static final int portal_check_tx_middle = 2131821275;

        private style() {}
    }

    public static final class xml {
        public static final int network_security_config = 2131951623;

        private xml() {}
    }
}
