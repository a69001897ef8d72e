package com.galratix.games.android.menu.store.optional;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int black = 0x7f050022;
    public static final int buttonNormal = 0x7f050042;
    public static final int buttonPressed = 0x7f050043;
    public static final int darkGray = 0x7f050056;
    public static final int lightGray = 0x7f050088;
    public static final int progressBar = 0x7f0500ef;
    public static final int progressBarBackground = 0x7f0500f0;
    public static final int white = 0x7f05011b;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bg_progress_bar = 0x7f070060;
    public static final int bg_web_view_button = 0x7f070061;
    public static final int bg_web_view_title_bar = 0x7f070062;
    public static final int ic_menu_close_clear_cancel = 0x7f070098;
  }

  public static final class id {
    private id() {}

    public static final int btn_close = 0x7f080060;
    public static final int title_holder = 0x7f0801af;
    public static final int title_layout = 0x7f0801b0;
    public static final int title_progress = 0x7f0801b1;
    public static final int txt_title = 0x7f0801c0;
    public static final int web_view = 0x7f0801df;
    public static final int web_view_error_button_reload = 0x7f0801e0;
    public static final int web_view_error_message = 0x7f0801e1;
    public static final int web_view_error_page = 0x7f0801e2;
    public static final int web_view_error_title = 0x7f0801e3;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_webview = 0x7f0b0021;
    public static final int activity_webview_timeout = 0x7f0b0022;
  }

  public static final class string {
    private string() {}

    public static final int dmm_games_no_community_this_game = 0x7f100050;
    public static final int dmm_games_open_update_sandbox_notice = 0x7f100051;
    public static final int web_view_error_button_reload = 0x7f100100;
    public static final int web_view_error_message_timeout = 0x7f100101;
    public static final int web_view_error_title_timeout = 0x7f100102;
  }

  public static final class style {
    private style() {}

    public static final int Theme_SimpleAlertDialog = 0x7f1101d8;
  }
}
