package com.galratix.games.android.webview;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.galratix.games.android.webview";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String SDK_NAME = "DMM GAMES Android SDK";
  public static final String MODULE_VERSION = "2.2.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.galratix.games.android.webview";
}
