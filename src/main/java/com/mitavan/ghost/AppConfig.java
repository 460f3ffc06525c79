package com.mitavan.ghost;

/**
 * Build switches of the QoE module. DEBUG turns on the services' diagnostic toasts.
 */
public class AppConfig {

    public static final boolean DEBUG = false;
}
