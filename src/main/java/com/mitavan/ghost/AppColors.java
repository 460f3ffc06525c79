package com.mitavan.ghost;

/**
 * Colour resources of the app that the QoE module's notifications use.
 */
public class AppColors {

    public static final int colorPrimary = com.mitavan.speedtestsmarts.R.color.colorPrimary;
}
