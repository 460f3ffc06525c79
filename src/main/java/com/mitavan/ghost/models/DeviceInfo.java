/*
 * Captures the running device's manufacturer, model, build label, OS release and API level from
 * android.os.Build when constructed.
 */
package com.mitavan.ghost.models;

import android.os.Build;

public class DeviceInfo {
    private String manufacturer;
    private String model;
    private String build;
    private String osVersion;
    private String api;


    public DeviceInfo() {
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        build = Build.DISPLAY;
        osVersion = Build.VERSION.RELEASE;
        // String concatenation turns the int SDK level into text, e.g. 33 is stored as "33".
        api = "" + Build.VERSION.SDK_INT;
    }
}
