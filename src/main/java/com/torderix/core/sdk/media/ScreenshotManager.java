/*
 * One process-wide instance holds two content observers, one for the internal and one for the
 * external image store, both posting to a main-looper handler. startListen and stopListen register
 * and unregister them as a pair and ignore repeated calls. Each change triggers a query for the
 * newest image. That image is reported once if its path matches a keyword and it was added within
 * ten seconds.
 */
package com.torderix.core.sdk.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Tells the ride-code page when the user takes a screenshot: while listening, it watches the
 * media store for new images and reports one whose path or name says it is a screenshot and that
 * was added in the last seconds.
 */
public class ScreenshotManager {

    public interface Listener {
        void onShot(String path);
    }

    /**
     * Matched as substrings of the lower-cased path, so entries must be lower case to match.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "截屏", "截图"};
    /**
     * Compared with DATE_ADDED, which is in seconds.
     */
    private static final long MAX_AGE_SECONDS = 10;

    /**
     * volatile so the double-checked creation publishes a fully built instance to other threads.
     */
    private static volatile ScreenshotManager instance;

    private final ContentResolver resolver;
    private final ContentObserver internalObserver;
    private final ContentObserver externalObserver;
    /**
     * Not guarded by the lock; onMediaChanged copies it to a local before use.
     */
    private Listener listener;
    private boolean listening;
    /**
     * Path of the last reported screenshot, so one image seen by several change notifications is
     * reported only once.
     */
    private String lastPath;

    /**
     * Only the application context's resolver is kept, so the singleton holds no activity.
     */
    private ScreenshotManager(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
        Handler handler = new Handler(Looper.getMainLooper());
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static ScreenshotManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenshotManager.class) {
                if (instance == null) {
                    instance = new ScreenshotManager(context);
                }
            }
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void startListen() {
        if (listening) {
            return;
        }
        listening = true;
        // true also delivers changes to child uris, such as a single new image row.
        resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public synchronized void stopListen() {
        if (!listening) {
            return;
        }
        listening = false;
        resolver.unregisterContentObserver(internalObserver);
        resolver.unregisterContentObserver(externalObserver);
    }

    private void onMediaChanged(Uri contentUri) {
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        try (Cursor cursor = resolver.query(contentUri, projection, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            long added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED));
            // Seconds since the epoch, to match DATE_ADDED.
            long now = System.currentTimeMillis() / 1000;
            // abs lets a small clock skew in either direction pass: added 995 at now 1000 gives 5
            // and passes, while added 985 gives 15 and is dropped.
            if (path == null || Math.abs(now - added) > MAX_AGE_SECONDS || path.equals(lastPath) || !isScreenshot(path)) {
                return;
            }
            lastPath = path;
            Listener l = listener;
            if (l != null) {
                l.onShot(path);
            }
        } catch (RuntimeException e) {
            // no read permission on the media store: screenshots are not reported
        }
    }

    private static boolean isScreenshot(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri, Handler handler) {
            super(handler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onMediaChanged(contentUri);
        }
    }
}
