package com.torderix.sdk.core.loader.modules.extract;

import com.torderix.sdk.core.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a module's zip into its store directory (as ModuleType.filePathOf names it: the file name + ".zip"). */
public final class ModuleExtractor {

    private static final int TIMEOUT_MS = 15000;

    private ModuleExtractor() {
    }

    public static void download(String url, String fileName, String storeDir) throws IOException {
        File dir = new File(storeDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + storeDir);
        }
        File target = new File(LogUtils.joinPath(storeDir, fileName + ".zip"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
