package com.torderix.ridecode.sdk.model;

/** Device facts kept by the SDK (id, name, model, system). */
public class DeviceInfo {

    /**
     * No accessors are declared, so outside this class these fields are reachable only through
     * reflection.
     */
    private String deviceId;
    private String deviceName;
    private String model;
    private String manufacturer;
    private String osVersion;
}
