package com.torderix.sdk.core.loader.task;

import com.torderix.sdk.core.loader.modules.model.ModuleManifest;

/** A load of the SDK's core: the core module (its manifest) to load. */
public class LoadTask {

    private final ModuleManifest module;

    public LoadTask(ModuleManifest module) {
        this.module = module;
    }

    public ModuleManifest getModule() {
        return module;
    }

    /** Version of the core module loaded; null without a module. */
    public String getVersion() {
        return module == null ? null : module.getVersion();
    }
}
