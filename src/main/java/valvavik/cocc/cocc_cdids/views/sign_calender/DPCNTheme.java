/*
 * Keeps every base colour and adds two extra colour values that the abstract theme does not
 * declare, so callers must hold this type to reach them.
 */
package valvavik.cocc.cocc_cdids.views.sign_calender;

public class DPCNTheme extends DPBaseTheme {

    public int colorL() {
        // 0xEE888888
        return 0xEE888888;
    }

    public int colorDeferred() {
        // 0x50B48172
        return 1354006898;
    }

}
