package com.torderix.sdk.core.loader.config;

import com.torderix.sdk.core.loader.module.ModuleType;
import com.torderix.sdk.core.loader.modules.model.ModuleManifest;
import com.torderix.sdk.core.loader.task.LoadTask;

/**
 * What the loader loads: the SDK's core module (the one built into the SDK until a newer one is installed) and the
 * load task in hand.
 */
public final class LoaderConfig {

    /** The core built into the SDK, at the SDK's version. */
    private static final ModuleManifest BUILT_IN_CORE = new ModuleManifest(ModuleType.CORE.getName(), "2.0.0", ModuleType.CORE);

    private static final LoaderConfig INSTANCE = new LoaderConfig();

    /**
     * Never null: it starts at the built-in core, and setCoreInfo ignores null.
     */
    private volatile ModuleManifest coreInfo = BUILT_IN_CORE;
    private volatile LoadTask task;

    private LoaderConfig() {
    }

    public static LoaderConfig getInstance() {
        return INSTANCE;
    }

    /** The core module to load. */
    public ModuleManifest getCoreInfo() {
        return coreInfo;
    }

    /** Makes an installed core module the one to load. */
    public void setCoreInfo(ModuleManifest coreInfo) {
        if (coreInfo != null) {
            this.coreInfo = coreInfo;
        }
    }

    /** A load of the current core module. */
    public LoadTask getDefaultTask() {
        // Each call makes a new task from the core that is current at that moment.
        return new LoadTask(coreInfo);
    }

    public LoadTask getTask() {
        return task;
    }

    public void setTask(LoadTask task) {
        // May be null; nothing here checks it.
        this.task = task;
    }

    /** A line for the log about a core module. */
    public String describe(ModuleManifest core) {
        return "core module: " + core;
    }
}
