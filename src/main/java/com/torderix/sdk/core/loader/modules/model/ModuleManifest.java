package com.torderix.sdk.core.loader.modules.model;

import com.google.gson.annotations.SerializedName;
import com.torderix.sdk.core.loader.module.ModuleType;

import java.util.Objects;

/** A module present on the device: its package.json (name, version, entry page) and where it lies. */
public class ModuleManifest {

    @SerializedName("name")
    private String name;
    @SerializedName("version")
    private String version;
    @SerializedName("main")
    private String main;
    private transient String path;
    private transient ModuleType type;

    public ModuleManifest() {
    }

    public ModuleManifest(String name, String version, ModuleType type) {
        this.name = name;
        this.version = version;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ModuleType getType() {
        return type;
    }

    public void setType(ModuleType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ModuleManifest)) {
            return false;
        }
        ModuleManifest other = (ModuleManifest) o;
        return Objects.equals(name, other.name) && Objects.equals(version, other.version) && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version, type);
    }

    @Override
    public String toString() {
        return "[type:" + (type == null ? null : type.getName()) + ", name:" + name + ", version:" + version + ", path:" + path + "]";
    }
}
