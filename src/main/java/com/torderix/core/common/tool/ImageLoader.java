package com.torderix.core.common.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import com.torderix.sdk.core.util.ThreadUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Images of the pages' title bars (right buttons): a bitmap already in the memory cache is
 * returned at once; otherwise it is downloaded in the background and handed to the handler as a
 * message (what 111, obj the bitmap, data "tag" the url).
 */
public class ImageLoader {

    public static final int MSG_IMAGE_LOADED = 111;

    /**
     * Shared by every loader. The limit is 8 * 1024 * 1024 = 8 MiB, counted in bitmap bytes
     * because sizeOf returns each bitmap's byte count.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Handler handler;
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());

    public ImageLoader(Context context, Handler handler) {
        this.handler = handler;
    }

    /** The cached bitmap of url, or null while it is being downloaded. */
    public Bitmap getBitmap(final String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            return cached;
        }
        // add() is false while the url is already downloading, so repeated calls start only one
        // download for it.
        if (loading.add(url)) {
            ThreadUtils.execute(() -> download(url));
        }
        return null;
    }

    private void download(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any failure (bad url, network, timeout, undecodable data) ends with a null bitmap,
            // and the handler still gets a message.
            bitmap = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Removed whether or not the download worked, so a failed url is tried again at its
            // next request.
            loading.remove(url);
        }
        if (bitmap != null) {
            CACHE.put(url, bitmap);
        }
        if (handler != null) {
            // obj is null when the download or the decoding failed; receivers must allow for that.
            Message msg = handler.obtainMessage(MSG_IMAGE_LOADED, bitmap);
            Bundle data = new Bundle();
            data.putString("tag", url);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
