package jp.co.galratix.dmmgames.imys_r;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "jp.co.galratix.dmmgames.imys_r";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 40054;
    public static final String VERSION_NAME = "3.4.20";
}
