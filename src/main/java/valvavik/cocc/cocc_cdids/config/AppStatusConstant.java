/*
 * Groups shared int codes, named as status values and as actions, with one string key. The class
 * only declares constants, so callers compare against these numbers rather than against the names.
 */
package valvavik.cocc.cocc_cdids.config;

public class AppStatusConstant {
    public static final int STATUS_NORMAL   = 2;
    public static final int STATUS_LOGOUT   = 2;
    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_KICK_OUT = 1;
    public static final int STATUS_OFFLINE  = 3;
    public static final int STATUS_ONLINE   = 4;
    public static final int ACTION_BACK_TO_HOME = 6;

    public static final String KEY_HOME_ACTION = "key_home_action";
    public static final int ACTION_RESTART_APP = 9;
    public static final int ACTION_KICK_OUT = 10;
}
