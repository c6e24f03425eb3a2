package com.torderix.sdk.core.loader.module;

import com.torderix.sdk.core.loader.modules.model.ModuleDownload;
import com.torderix.sdk.core.util.AppContext;
import com.torderix.sdk.core.util.LogUtils;

/**
 * Kinds of the SDK's modules: its core, its H5 pages and its code generators. Each has a directory of the same name
 * in the app's assets (the modules shipped with the app) and one in the app's files (the modules downloaded).
 */
public enum ModuleType {
    CORE("core"),
    H5("h5"),
    GENCODE("gencode");

    private static final String STORE_ROOT = "bwt_modules";

    private final String name;

    ModuleType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Directory of the modules of this kind in the assets. */
    public String getDirName() {
        return name;
    }

    /** Directory of the downloaded modules of this kind. */
    public String getStoreDir() {
        return LogUtils.joinPath(LogUtils.joinPath(AppContext.getContext().getFilesDir().getPath(), STORE_ROOT), name);
    }

    /** The kind a download names; null for an unknown kind. */
    public static ModuleType typeOf(ModuleDownload module) {
        if (module == null) {
            return null;
        }
        for (ModuleType type : values()) {
            if (type.name.equals(module.getType())) {
                return type;
            }
        }
        return null;
    }

    /** The file a download is saved to (its zip, beside the directory it unpacks to); null for an unknown kind. */
    public static String filePathOf(ModuleDownload module) {
        ModuleType type = typeOf(module);
        if (type == null) {
            return null;
        }
        return LogUtils.joinPath(type.getStoreDir(), module.getFileName() + ".zip");
    }
}
