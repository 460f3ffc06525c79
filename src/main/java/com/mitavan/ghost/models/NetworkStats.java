/*
 * Holds one traffic sample for an application: received and transmitted byte counts as longs, a
 * wifi string, start and end timestamps as strings, and a client id. Only the default constructor
 * exists, so the counters start at 0 and the strings at null.
 */
package com.mitavan.ghost.models;

public class NetworkStats {

    private long rxBytes;
    private long txBytes;
    private String applicationName;
    /**
     * wifi is a string, not a boolean, so its meaning depends on the text the caller stores.
     */
    private String wifi;
    /**
     * Timestamps are free text; nothing here checks their format or that endTimeStamp comes after
     * startTimeStamp.
     */
    private String startTimeStamp;
    private String endTimeStamp;
    private String idAccount = "9999";
    private String idClient;

    public String getApplicationName() {
        return applicationName;
    }

    public String getEndTimeStamp() {
        return endTimeStamp;
    }

    public String getIdClient() {
        return idClient;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public String getStartTimeStamp() {
        return startTimeStamp;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public String getWifi() {
        return wifi;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setEndTimeStamp(String endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public void setIdClient(String idClient) {
        this.idClient = idClient;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }
}
