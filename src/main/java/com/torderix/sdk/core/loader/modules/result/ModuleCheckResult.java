package com.torderix.sdk.core.loader.modules.result;

import com.google.gson.annotations.SerializedName;
import com.torderix.sdk.core.loader.modules.model.ModuleDownload;

import java.util.List;

/** Answer of the SDK server's module check: the newer modules to download. */
public class ModuleCheckResult {

    @SerializedName("code")
    private String code;
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;
    @SerializedName("data")
    private List<ModuleDownload> modules;

    public boolean isSuccess() {
        return "0000".equals(code);
    }

    public List<ModuleDownload> getModules() {
        return modules;
    }

    @Override
    public String toString() {
        return "ModuleCheckResult[code:" + code + ", message:" + message + ", modules:" + (modules == null ? 0 : modules.size()) + "]";
    }
}
