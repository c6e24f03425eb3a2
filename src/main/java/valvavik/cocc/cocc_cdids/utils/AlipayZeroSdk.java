package valvavik.cocc.cocc_cdids.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * The Alipay client without its SDK: found by its package, opened through its URL scheme.
 */
public class AlipayZeroSdk {

    /**
     * Package of the Alipay client.
     */
    private static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    /**
     * Whether the Alipay client is installed. From Android 11 on this needs the package (or the
     * alipays scheme) in the manifest's &lt;queries&gt;.
     */
    public static boolean hasInstalledAlipayClient(Context context) {
        try {
            // Flags 0: only whether the package exists matters, not its details.
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the Alipay client on its home page (alipays://platformapi/startapp).
     */
    public static void openAlipay(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp"));
        // Needed when context is not an Activity, for example the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The caller is not told that nothing opened; the failure is only logged.
            LogUtils.e("AlipayZeroSdk", "Alipay could not be opened: " + e);
        }
    }
}
