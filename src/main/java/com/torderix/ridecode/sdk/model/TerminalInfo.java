/*
 * Plain mutable holder of the device facts. Each field has a getter that returns it as stored and
 * a setter that replaces it with no checks, so every field stays null until its setter is called.
 */
package com.torderix.ridecode.sdk.model;

/** The device the SDK runs on, sent with its requests. */
public class TerminalInfo {

    /**
     * terminalId and deviceId are separate fields; nothing here derives one from the other or
     * keeps them in step.
     */
    private String terminalId;
    private String deviceId;
    private String deviceName;
    /**
     * Held as given, like every field here; no format or length is checked.
     */
    private String imei;
    private String model;
    private String brand;
    private String osType;
    private String osVersion;
    private String appVersion;
    private String cpuAbi;
    private String manufacturer;
    /**
     * Coordinates are kept as text, not numbers: nothing here parses or range-checks them, so an
     * empty or non-numeric string is stored as is.
     */
    private String latitude;
    private String longitude;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCpuAbi() {
        return cpuAbi;
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Setting latitude leaves longitude untouched; a caller must set both to record a full
     * position.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

}
