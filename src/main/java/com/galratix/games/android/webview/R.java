package com.galratix.games.android.webview;

public final class R {
    private R() {}

    public static final class color {
        public static final int black;
        public static final int buttonNormal;
        public static final int buttonPressed;
        public static final int darkGray;
        public static final int lightGray;
        public static final int progressBar;
        public static final int progressBarBackground;
        public static final int white;

        static {
            black = 2131034146;
            buttonNormal = 2131034178;
            buttonPressed = 2131034179;
            darkGray = 2131034198;
            lightGray = 2131034248;
            progressBar = 2131034351;
            progressBarBackground = 2131034352;
            white = 2131034395;
        }

        private color() {}
    }

    public static final class drawable {
        public static final int bg_progress_bar;
        public static final int bg_web_view_button;
        public static final int bg_web_view_title_bar;
        public static final int ic_menu_close_clear_cancel;

        static {
            bg_progress_bar = 2131165280;
            bg_web_view_button = 2131165281;
            bg_web_view_title_bar = 2131165282;
            ic_menu_close_clear_cancel = 2131165336;
        }

        private drawable() {}
    }

    public static final class id {
        public static final int btn_close;
        public static final int title_holder;
        public static final int title_layout;
        public static final int title_progress;
        public static final int txt_title;
        public static final int web_view;
        public static final int web_view_error_button_reload;
        public static final int web_view_error_message;
        public static final int web_view_error_page;
        public static final int web_view_error_title;

        static {
            title_holder = 2131231151;
            title_layout = 2131231152;
            btn_close = 2131230816;
            title_progress = 2131231153;
            txt_title = 2131231168;
            web_view = 2131231199;
            web_view_error_button_reload = 2131231200;
            web_view_error_message = 2131231201;
            web_view_error_page = 2131231202;
            web_view_error_title = 2131231203;
        }

        private id() {}
    }

    public static final class layout {
        public static final int activity_webview;
        public static final int activity_webview_timeout;

        static {
            activity_webview = 2131427361;
            activity_webview_timeout = 2131427362;
        }

        private layout() {}
    }

    public static final class string {
        public static final int web_view_error_button_reload;
        public static final int web_view_error_message_timeout;
        public static final int web_view_error_title_timeout;

        static {
            web_view_error_button_reload = 2131755264;
            web_view_error_message_timeout = 2131755265;
            web_view_error_title_timeout = 2131755266;
        }

        private string() {}
    }
}
