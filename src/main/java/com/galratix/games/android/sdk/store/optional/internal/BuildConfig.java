package com.galratix.games.android.sdk.store.optional.internal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.galratix.games.android.sdk.store.optional.internal";
  @Deprecated
  public static final String APPLICATION_ID = "com.galratix.games.android.sdk.store.optional.internal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";

  public static final String MODULE_VERSION = "1.5.0";
}
