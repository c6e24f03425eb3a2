package valvavik.cocc.cocc_cdids;

/**
 * EventBus event posted when the user's points changed (after a sign-in or an exchange, with
 * "refresh_point"), so the points pages that subscribe to it reload.
 */
public class RegistSuccessEvent {

    /** What changed, e.g. "refresh_point". */
    public final String msg;

    /**
     * Subscribers compare msg, for example with "refresh_point".
     */
    public RegistSuccessEvent(String msg) {
        this.msg = msg;
    }
}
