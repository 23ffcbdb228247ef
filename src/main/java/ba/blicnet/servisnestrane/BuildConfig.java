package ba.blicnet.servisnestrane;

public final class BuildConfig {
    public static final String APPLICATION_ID = "ba.blicnet.servisnestrane";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 167;
    public static final String VERSION_NAME = "1.67";
}
