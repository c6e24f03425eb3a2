package valvavik.cocc.cocc_cdids.config;

/**
 * Process-wide app status, one of the AppStatusConstant values. It starts as STATUS_FORCE_KILLED
 * (the process was just created) and ApplicationInitService sets 2 (STATUS_NORMAL) once the map
 * data is loaded.
 */
public class AppStatusManager {

    private static final AppStatusManager instance = new AppStatusManager();

    /**
     * May be written on one thread and read on another; volatile makes the write visible without a
     * lock.
     */
    private volatile int appStatus = AppStatusConstant.STATUS_FORCE_KILLED;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
