/*
 * Holds the same six values as NeighbourWifi, but with capitalized field names and the signal
 * level kept as a double named AvgRSSI. The accessors keep lowercase names such as getRssi and
 * getBssid.
 */
package com.mitavan.speedtestsmarts.models;

public class NeighbourWifiCompact {
    private String BSSID;
    private String SSID;
    /**
     * An int rssi passed to the constructor or to setRssi is widened here, so -65 is stored and
     * returned as -65.0.
     */
    private double AvgRSSI;
    private int Frequency;
    private String Channel;
    private String Bandwidth;

    /**
     * Parameters are lowercase and fields capitalized, so no name clash occurs; "this." is used
     * only for clarity.
     */
    public NeighbourWifiCompact(String bssid, String ssid, int rssi, int frequency, String channel, String bandwidth) {
        this.BSSID = bssid;
        this.SSID = ssid;
        this.AvgRSSI = rssi;
        this.Frequency = frequency;
        this.Channel = channel;
        this.Bandwidth = bandwidth;
    }

    public String getBandwidth() {
        return Bandwidth;
    }

    public String getBssid() {
        return BSSID;
    }

    public String getChannel() {
        return Channel;
    }

    public int getFrequency() {
        return Frequency;
    }

    /**
     * Returns double while the setter takes int, so a fractional average can only come from
     * deserialized data, never from the constructor or setRssi.
     */
    public double getRssi() {
        return AvgRSSI;
    }

    public String getSsid() {
        return SSID;
    }

    public void setBandwidth(String bandwidth) {
        this.Bandwidth = bandwidth;
    }

    public void setBssid(String bssid) {
        this.BSSID = bssid;
    }

    public void setChannel(String channel) {
        this.Channel = channel;
    }

    public void setFrequency(int frequency) {
        this.Frequency = frequency;
    }

    public void setRssi(int rssi) {
        this.AvgRSSI = rssi;
    }

    public void setSsid(String ssid) {
        this.SSID = ssid;
    }
}
