package com.galratix.games.android.menu.store.optional;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.galratix.games.android.menu.store.optional";
  @Deprecated
  public static final String APPLICATION_ID = "com.galratix.games.android.menu.store.optional";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
// Fields from build type: release
  public static final String MODULE_VERSION = "2.2.0";
}
