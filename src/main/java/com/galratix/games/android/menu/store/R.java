package com.galratix.games.android.menu.store;

public final class R {
    private R() { }

    public static final class color {
        private color() { }

        public static final int black = 2131034146;

        public static final int buttonNormal = 2131034178;

        public static final int buttonPressed = 2131034179;

        public static final int darkGray = 2131034198;

        public static final int lightGray = 2131034248;

        public static final int progressBar = 2131034351;

        public static final int progressBarBackground = 2131034352;

        public static final int white = 2131034395;

    }

    public static final class drawable {
        private drawable() { }

        public static final int bg_progress_bar = 2131165280;

        public static final int bg_web_view_button = 2131165281;

        public static final int bg_web_view_title_bar = 2131165282;

        public static final int ic_menu_close_clear_cancel = 2131165336;

    }

    public static final class id {
        private id() { }

        public static final int btn_close = 2131230816;

        public static final int title_holder = 2131231151;

        public static final int title_layout = 2131231152;

        public static final int title_progress = 2131231153;

        public static final int txt_title = 2131231168;

        public static final int web_view = 2131231199;

        public static final int web_view_error_button_reload = 2131231200;

        public static final int web_view_error_message = 2131231201;

        public static final int web_view_error_page = 2131231202;

        public static final int web_view_error_title = 2131231203;

    }

    public static final class layout {
        private layout() { }

        public static final int activity_webview = 2131427361;

        public static final int activity_webview_timeout = 2131427362;

    }

    public static final class string {
        public static final int dmm_games_no_community_this_game = 2131755088;
        public static final int dmm_games_open_update_sandbox_notice = 2131755089;

        private string() { }

        public static final int web_view_error_button_reload = 2131755264;

        public static final int web_view_error_message_timeout = 2131755265;

        public static final int web_view_error_title_timeout = 2131755266;

    }

    public static final class style {
        private style() { }

        public static final int Theme_SimpleAlertDialog = 2131821016;

    }

}
