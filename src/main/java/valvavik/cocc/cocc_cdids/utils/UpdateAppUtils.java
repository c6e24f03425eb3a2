package valvavik.cocc.cocc_cdids.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import valvavik.cocc.cocc_cdids.R;

/**
 * Version check of the older version (loading and settings screens): compares the server's
 * version code with the installed one and offers the new package in a dialog; the download itself
 * is DownloadAppUtils'.
 * <pre>
 * UpdateAppUtils.from(activity).serverVersionCode(code).serverVersionName(name).apkPath(url)
 *         .isForce(mandatory).setUpdateCallBack(callBack).update();
 * </pre>
 */
public class UpdateAppUtils {

    private final Activity activity;
    private int serverVersionCode;
    private String serverVersionName = "";
    private String apkPath;
    private boolean isForce;
    private UpdateCallBack updateCallBack;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils serverVersionName(String serverVersionName) {
        this.serverVersionName = serverVersionName == null ? "" : serverVersionName;
        return this;
    }

    /**
     * Full address of the package; DownloadAppUtils sends it through Constant.server.
     */
    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    /**
     * A forced update cannot be put off: its dialog cannot be dismissed, and declining it closes
     * the screen.
     */
    public UpdateAppUtils isForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

    public UpdateAppUtils setUpdateCallBack(UpdateCallBack updateCallBack) {
        this.updateCallBack = updateCallBack;
        return this;
    }

    /**
     * When the server's version code is not above the installed one, says "已是最新版本" and goes on
     * (continueNextStep). When it is, shows the dialog: "立即更新" starts the download; an optional
     * update then goes on at once, a forced one waits for the installer. "取消" goes on for an
     * optional update and closes the screen for a forced one. While a download already runs, no
     * dialog is shown.
     */
    public void update() {
        // An equal code counts as up to date, so the dialog only appears for a strictly higher
        // server version code.
        if (serverVersionCode <= SystemUtils.getAppVersionCode(activity)) {
            Toast.makeText(activity, R.string.version_latest, Toast.LENGTH_SHORT).show();
            continueNextStep();
            return;
        }
        // A running download (an id of 0 or more), a missing package address or a screen already
        // finishing skips the dialog, but the screen is still told to go on.
        if (DownloadAppUtils.downloadUpdateApkId >= 0 || apkPath == null || activity.isFinishing()) {
            continueNextStep();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_version, serverVersionName))
                .setCancelable(!isForce)
                .setPositiveButton(R.string.update_version_immediately, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadAppUtils.download(activity, apkPath, serverVersionName);
                        // A forced update does not go on here; the screen stays until the
                        // installer takes over.
                        if (!isForce) {
                            continueNextStep();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isForce) {
                            activity.finish();
                        } else {
                            continueNextStep();
                        }
                    }
                });
        // Only the optional dialog can be cancelled (see setCancelable), so only it needs a cancel
        // listener; the forced one carries the hint message instead.
        if (isForce) {
            builder.setMessage(R.string.force_update_hint);
        } else {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    continueNextStep();
                }
            });
        }
        builder.show();
    }

    /**
     * The callback may be null; going on is then simply not reported. For a forced update it is
     * reached only when no dialog is shown.
     */
    private void continueNextStep() {
        if (updateCallBack != null) {
            updateCallBack.continueNextStep();
        }
    }

    /**
     * Told when the screen may go on: no update, update put off, or optional download started.
     */
    public interface UpdateCallBack {
        void continueNextStep();
    }
}
