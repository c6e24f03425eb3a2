package valvavik.cocc.cocc_cdids;

/** Build settings (Gradle would generate this class; the Maven build keeps it as a source). */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "valvavik.cocc.cocc_cdids";
    /** true: WeChat mini programs open in their release version, false: in their preview version. */
    public static final boolean WX_MINI = true;
    /** The app's id at the WeChat open platform, given at release. */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
