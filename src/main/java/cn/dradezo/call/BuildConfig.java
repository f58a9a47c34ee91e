package cn.dradezo.call;

/** Auto-generated helper class to provide some build information */
public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.dradezo.call";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 100;
    public static final String VERSION_NAME = "1.5";

    public static final String UTSVersion = "42394337454535";

    public static final String OAK = "YOUR_OAK_PLACEHOLDER";
}
