package com.mitavan.ghost;

/**
 * Drawable resources of the app that the QoE module's notifications use.
 */
public class DrawableIds {

    public static final int ic_notification_qoe = com.mitavan.speedtestsmarts.R.drawable.ic_notification_qoe;
}
