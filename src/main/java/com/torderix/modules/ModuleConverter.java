/*
 * Maps each device module manifest to the download entry the module check expects, copying its
 * name, type name and version.
 */
package com.torderix.modules;

import com.torderix.sdk.core.loader.modules.model.ModuleDownload;
import com.torderix.sdk.core.loader.modules.model.ModuleManifest;

import java.util.ArrayList;
import java.util.List;

/** The modules on the device as the module check names them (id, kind, version). */
final class ModuleConverter {

    private ModuleConverter() {
    }

    static ModuleDownload toDownload(ModuleManifest module) {
        if (module == null) {
            return null;
        }
        // A module without a type gives a null kind rather than failing.
        return new ModuleDownload(module.getName(), module.getType() == null ? null : module.getType().getName(), module.getVersion());
    }

    /** null for null. */
    static List<ModuleDownload> toDownloads(List<ModuleManifest> modules) {
        if (modules == null) {
            return null;
        }
        List<ModuleDownload> result = new ArrayList<>();
        for (ModuleManifest module : modules) {
            // Null entries are skipped, so the result can be shorter than the input; an empty list
            // gives an empty list.
            if (module != null) {
                result.add(toDownload(module));
            }
        }
        return result;
    }
}
