package com.torderix.core.common.util;

/** Names of the SDK's cache directories. */
public final class CacheDirs {

    /**
     * Plain directory names, not paths; no parent directory is given here.
     */
    public static final String IMAGE_CACHE = "bwt_image_cache";

    public static final String WEB_CACHE_DIR = "bwt_web_cache";

    private CacheDirs() {
    }
}
