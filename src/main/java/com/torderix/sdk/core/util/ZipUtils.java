/*
 * Unpacks a zip archive entry by entry into a folder, making folders as needed and overwriting
 * files of the same name; true only when every entry was written, false on an I/O error or an
 * entry resolving outside the folder.
 */
package com.torderix.sdk.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {

    private ZipUtils() {
    }

    /** Extracts the zip file into destDir; entries leaving destDir are refused. */
    public static boolean unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator stops a sibling such as "/data/out2" passing the prefix check
            // for "/data/out".
            String root = dest.getCanonicalPath() + File.separator;
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = zin.getNextEntry()) != null) {
                File out = new File(dest, e.getName());
                // Canonical paths resolve "..", so "../x" is refused; files written before it stay
                // on disk.
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
