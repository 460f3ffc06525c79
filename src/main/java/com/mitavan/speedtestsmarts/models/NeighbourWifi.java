/*
 * A plain holder for one Wi-Fi neighbour's bssid, ssid, rssi, frequency, channel and bandwidth;
 * nothing is derived or checked.
 */
package com.mitavan.speedtestsmarts.models;

public class NeighbourWifi {
    private String bssid;
    private String ssid;
    private int rssi;
    /**
     * frequency is an int while channel and bandwidth are text, and no code here keeps them in
     * step: setFrequency leaves channel unchanged.
     */
    private int frequency;
    private String channel;
    private String bandwidth;

    /**
     * Every argument is stored as given; ssid and bssid may be null, since nothing checks them.
     */
    public NeighbourWifi(String bssid, String ssid, int rssi, int frequency, String channel, String bandwidth) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.rssi = rssi;
        this.frequency = frequency;
        this.channel = channel;
        this.bandwidth = bandwidth;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public String getBssid() {
        return bssid;
    }

    public String getChannel() {
        return channel;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getRssi() {
        // Returns the value exactly as supplied; no unit conversion happens in this class.
        return rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
