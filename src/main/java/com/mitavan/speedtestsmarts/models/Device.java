/*
 * Snapshots the running device's manufacturer, model, OS release, API level and build strings from
 * android.os.Build as each instance is created; it exposes no accessors.
 */
package com.mitavan.speedtestsmarts.models;

import android.os.Build;

public class Device {

    private String manufacturer = Build.MANUFACTURER;
    private String model = Build.MODEL;
    private String osVersion = Build.VERSION.RELEASE;
    private String api = String.valueOf(Build.VERSION.SDK_INT);
    private String build = Build.ID + "." + Build.VERSION.INCREMENTAL;
    private String codeName = String.format("%s/%s (%s) ", Build.PRODUCT, Build.DEVICE, Build.ID);
    private String name = Build.MODEL;
}
