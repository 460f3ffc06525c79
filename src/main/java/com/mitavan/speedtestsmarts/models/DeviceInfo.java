/*
 * Describes the running device: manufacturer, model, OS release, API level, build host and build
 * number are filled from android.os.Build when an instance is created, and each can be replaced
 * through its setter.
 */
package com.mitavan.speedtestsmarts.models;

import android.os.Build;

public class DeviceInfo {

    private String manufacturer = Build.MANUFACTURER;
    private String modelNumber = Build.MODEL;
    private String osVersion = Build.VERSION.RELEASE;
    /**
     * SDK_INT is an int turned into text, so 33 becomes "33".
     */
    private String api = String.valueOf(Build.VERSION.SDK_INT);
    private String buildHost = Build.HOST;
    /**
     * Joins the build ID and the incremental version with a dot, so ID "ABC1" and incremental "42"
     * give "ABC1.42".
     */
    private String buildNumber = Build.ID + "." + Build.VERSION.INCREMENTAL;
    /**
     * Not taken from Build; both stay null until setSimOperatorName and setOperator are called.
     */
    private String simOperatorName, operator;

    public String getApi() {
        return api;
    }

    public String getBuildHost() {
        return buildHost;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getOperator() {
        return operator;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSimOperatorName() {
        return simOperatorName;
    }

    /**
     * Replaces the API string captured at construction, with no check that it is a number.
     */
    public void setApi(String mApi) {
        this.api = mApi;
    }

    public void setBuildHost(String mBuildHost) {
        this.buildHost = mBuildHost;
    }

    public void setBuildNumber(String mBuildNumber) {
        this.buildNumber = mBuildNumber;
    }

    public void setManufacturer(String mManufacturer) {
        this.manufacturer = mManufacturer;
    }

    public void setModelNumber(String mModelNumber) {
        this.modelNumber = mModelNumber;
    }

    public void setOperator(String mOperator) {
        this.operator = mOperator;
    }

    public void setOsVersion(String mOsVersion) {
        this.osVersion = mOsVersion;
    }

    public void setSimOperatorName(String mSimOperatorName) {
        this.simOperatorName = mSimOperatorName;
    }

    @Override
    public String toString() {
        // Concatenates every field in quoted form; an unset field prints as the text null, as in
        // simOperatorName='null'.
        return "deviceInfo{" +
                "manufacturer='" + manufacturer + '\'' +
                ", modelNumber='" + modelNumber + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", api='" + api + '\'' +
                ", buildHost='" + buildHost + '\'' +
                ", buildNumber='" + buildNumber + '\'' +
                ", simOperatorName='" + simOperatorName + '\'' +
                ", operator='" + operator + '\'' +
                '}';
    }
}
