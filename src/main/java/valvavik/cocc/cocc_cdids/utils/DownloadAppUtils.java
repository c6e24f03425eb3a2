package valvavik.cocc.cocc_cdids.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import valvavik.cocc.cocc_cdids.R;
import valvavik.cocc.cocc_cdids.broadcast.UpdateAppReceiver;
import valvavik.cocc.cocc_cdids.config.Constant;
import valvavik.cocc.cocc_cdids.mvvm.model.UpdateModelKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Download of the new package for the older version's update (UpdateAppUtils): one download at a
 * time on its own thread, progress in a notification, then the installer is opened and
 * UpdateAppReceiver.FINISHLOADING is sent (MyApplication ends the process on it).
 */
public class DownloadAppUtils {

    /**
     * Id of the download in progress (its notification id), -1 while none runs. LoadingActivity
     * offers no update while one runs.
     */
    public static long downloadUpdateApkId = -1;

    /**
     * Same provider as the newer update (UpdateModel); it shares files under getExternalFilesDir.
     */
    private static final String FILE_PROVIDER = "cdmetro.my.provider";

    /**
     * Downloads the package at url (through Constant.server) as update_versionName.apk under the
     * app's external Download folder and installs it when it is this app's package with the same
     * signers (else it is deleted). The file gets its name only when complete, so a package
     * already there from an earlier download is installed without fetching it again.
     * A call while a download runs is ignored.
     */
    static synchronized void download(Context context, final String url, final String versionName) {
        if (downloadUpdateApkId >= 0) {
            return;
        }
        downloadUpdateApkId = Constant.APPDownLoadeNotificationID;
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File apk = new File(downloadDir(app), "update_" + versionName + ".apk");
                    if (!apk.isFile()) {
                        fetch(app, Constant.server(url), apk);
                    }
                    // the same check as the newer update's (UpdateModel)
                    if (!UpdateModelKt.isSignedLikeThisApp(apk)) {
                        apk.delete();
                        throw new IOException("update package or signature mismatch: " + apk);
                    }
                    install(app, apk);
                    Intent finished = new Intent(UpdateAppReceiver.FINISHLOADING);
                    finished.setPackage(app.getPackageName());
                    app.sendBroadcast(finished);
                } catch (Exception e) {
                    LogUtils.e("DownloadAppUtils", "update download failed: " + e);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(app, R.string.failure_download_latest_version, Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    notificationManager(app).cancel(Constant.APPDownLoadeNotificationID);
                    downloadUpdateApkId = -1;
                }
            }
        }, "app-update-download").start();
    }

    private static File downloadDir(Context app) {
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(app.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        return dir;
    }

    /**
     * Writes the response to a ".part" file beside apk, renamed to apk once complete.
     */
    private static void fetch(Context app, String url, File apk) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        File part = new File(apk.getPath() + ".part");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            long total = body.contentLength();
            NotificationCompat.Builder progress = progressNotification(app);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int shown = -2;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != shown) {
                        // whole percent steps only; an unknown length (-1) shows one indeterminate bar
                        shown = percent;
                        progress.setProgress(100, Math.max(percent, 0), percent < 0);
                        notificationManager(app).notify(Constant.APPDownLoadeNotificationID, progress.build());
                    }
                }
            }
            if (total > 0 && part.length() != total) {
                throw new IOException("incomplete download: " + part.length() + " of " + total);
            }
            if (!part.renameTo(apk)) {
                throw new IOException("cannot rename " + part + " to " + apk);
            }
        } finally {
            part.delete();
        }
    }

    private static NotificationCompat.Builder progressNotification(Context app) {
        // Same silent download channel as the newer update's progress (MainActivity).
        String channelId = "valvavik.cocc.cocc_cdids" + app.getString(R.string.notification_channel_download_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MNotificationManager.INSTANCE.createNoSoundChannel(app, channelId,
                    app.getString(R.string.notification_channel_download_name));
        }
        return new NotificationCompat.Builder(app, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(app.getString(R.string.notification_channel_download_title))
                .setOnlyAlertOnce(true)
                .setOngoing(true);
    }

    private static NotificationManager notificationManager(Context app) {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Opens the system installer on the package (a content Uri from 7.0 on, which forbids file
     * Uris between apps).
     */
    private static void install(Context app, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(app, FILE_PROVIDER, apk);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        app.startActivity(intent);
    }
}
