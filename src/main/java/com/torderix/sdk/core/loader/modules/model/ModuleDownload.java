package com.torderix.sdk.core.loader.modules.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/** A module to download: which one (id, kind, version), from where, and the MD5 its zip must have. */
public class ModuleDownload {

    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("version")
    private String version;
    @SerializedName("url")
    private String url;
    @SerializedName("md5")
    private String md5;

    public ModuleDownload() {
    }

    public ModuleDownload(String id, String type, String version) {
        this.id = id;
        this.type = type;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    /** Name of the module's files: its id and version. */
    public String getFileName() {
        return id + "_" + version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ModuleDownload)) {
            return false;
        }
        ModuleDownload other = (ModuleDownload) o;
        return Objects.equals(id, other.id) && Objects.equals(type, other.type) && Objects.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, version);
    }
}
