/*
 * Shows short messages through one shared Toast, dropping calls that arrive within 1.5 seconds of
 * the last shown message, and opens LoginActivity whenever the text equals the please_login
 * string. The Toast and both timestamps are static state shared by every caller; clear() drops the
 * cached Toast so the next call builds one from its own context.
 */
package valvavik.cocc.cocc_cdids.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.activities.login.LoginActivity;

public class ToastUtil {

    /**
     * Created lazily from the first caller's context and reused, so a new text replaces the one on
     * screen instead of queueing.
     */
    public static Toast toast = null;
    private static long lastcallTime = 0;
    private static long lastLoginTime = 0;

    private ToastUtil() {

    }

    public static void showToast(Context context, String text) {
        /**
         * 1.5秒内重复调用时不再弹出
         */
        boolean isLogin = context.getString(R.string.please_login).equals(text);
        // lastcallTime is refreshed only when a call falls outside the window, so with calls at 0,
        // 1.0 and 1.6 seconds the second is dropped and the third shown.
        if (Math.abs(System.currentTimeMillis() - lastcallTime) < 1500) {
            LogUtils.e("取消吐司");
            // The login prompt (which opens the login screen) still shows after another toast,
            // but not twice within 1.5 seconds.
            if (!isLogin || Math.abs(System.currentTimeMillis() - lastLoginTime) < 1500) {
                return;
            }
        } else {
            lastcallTime = System.currentTimeMillis();
        }
        if (isLogin) {
            lastLoginTime = System.currentTimeMillis();
        }
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();

        if (text.equals(context.getString(R.string.please_login))) {
            Intent intent = new Intent(context,LoginActivity.class);
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void clear() {
        toast = null;
    }


}
