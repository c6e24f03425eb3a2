package com.torderix.sdk.core.loader.version;

/** Versions of the SDK's modules ("2.0.10"), compared part by part as numbers, and where a module lies. */
public final class VersionComparator {

    private static final String ASSET_ROOT = "file:///android_asset/";

    private VersionComparator() {
    }

    /** Negative, zero or positive as a is older than, the same as or newer than b; an empty version is the oldest. */
    public static int compare(String a, String b) {
        String[] pa = a == null || a.isEmpty() ? new String[0] : a.split("\\.");
        String[] pb = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? number(pa[i]) : 0;
            long y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return Integer.compare(pa.length, pb.length);
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether a module root is in the app's assets (as the modules shipped with the app are). */
    public static boolean isAssetPath(String root) {
        return root != null && root.startsWith(ASSET_ROOT);
    }
}
