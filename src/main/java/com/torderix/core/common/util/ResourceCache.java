package com.torderix.core.common.util;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.torderix.sdk.core.util.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Disk cache of the pages' static resources (images, scripts, styles): a resource is served from
 * its cache file when it has one; otherwise it is loaded from the network this time and saved
 * to the cache file in the background for the next time.
 */
public final class ResourceCache {

    private ResourceCache() {
    }

    /** Cache file name of the url: MD5 of the url without its query, keeping the extension; null for an empty url. */
    public static String getCacheName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The query is cut off, so urls that differ only in their parameters share one cache file.
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        String ext = path.contains(".") ? path.substring(path.lastIndexOf('.')) : "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lower-case hex digits per byte: 32 characters for the 16-byte MD5.
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.append(ext).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The cached resource as the answer to the page's request; null when the file cannot be read. */
    public static WebResourceResponse readCache(File file, String url) {
        try {
            // The open stream goes to the WebView with the response; it is not closed here.
            return new WebResourceResponse(mimeType(url), "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /** Downloads url into file in the background (through a temporary file, so no half file is served). */
    public static void saveToCache(final File file, final String url) {
        ThreadUtils.execute(() -> {
            // The download is written to name.tmp next to the target. Only a complete download is
            // renamed onto the cache file.
            File tmp = new File(file.getPath() + ".tmp");
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Any status but 200 leaves no cache file, so the resource keeps coming from the
                // network.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    int n;
                    // read() returns -1 at the end of the stream, and the > 0 test stops the loop
                    // there.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                // When the rename fails, the temporary file is dropped too and no cache file is
                // left.
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                }
            } catch (IOException e) {
                tmp.delete();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private static String mimeType(String url) {
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        // The extension after the last dot, in lower case: "APP.JS?x=1" gives "js". Unknown
        // extensions are served as application/octet-stream.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "js":
                return "application/javascript";
            case "css":
                return "text/css";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            default:
                return "application/octet-stream";
        }
    }
}
