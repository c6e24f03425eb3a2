/*
 * Makes a downloaded module the loader's core: null input or a module whose type is not CORE is
 * ignored, otherwise a manifest with its id, version and file path in the core store directory
 * replaces the current core.
 */
package com.torderix.sdk.core.loader;

import com.torderix.sdk.core.loader.config.LoaderConfig;
import com.torderix.sdk.core.loader.module.ModuleType;
import com.torderix.sdk.core.loader.modules.model.ModuleDownload;
import com.torderix.sdk.core.loader.modules.model.ModuleManifest;
import com.torderix.sdk.core.util.LogUtils;

/** Installs a downloaded (checked and unpacked) core module: it becomes the core the loader loads next. */
public final class ModuleInstaller {

    private ModuleInstaller() {
    }

    public static void install(ModuleDownload module) {
        if (module == null || ModuleType.typeOf(module) != ModuleType.CORE) {
            return;
        }
        ModuleManifest core = new ModuleManifest(module.getId(), module.getVersion(), ModuleType.CORE);
        core.setPath(LogUtils.joinPath(ModuleType.CORE.getStoreDir(), module.getFileName()));
        // From here getDefaultTask loads this module instead of the built-in core.
        LoaderConfig.getInstance().setCoreInfo(core);
        LogUtils.info("core module installed: " + core);
    }
}
