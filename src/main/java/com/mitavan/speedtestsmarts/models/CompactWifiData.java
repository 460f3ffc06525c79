/*
 * Carries one summary of Wi-Fi conditions: the serving access point's identity, radio settings and
 * averages, a share of time on Wi-Fi, change and count figures, a neighbour list and an error
 * text. Every field is private and reached through one getter and one setter; no method computes,
 * validates or copies a value, and unset fields stay null, 0, 0.0 or false.
 */
package com.mitavan.speedtestsmarts.models;

import java.util.List;

public class CompactWifiData {

    /**
     * percentWifi, avgRssi and avgLinkSpeed are strings here, so readers must parse them before
     * doing arithmetic, whereas bssidPercent and percentWifiDuringTest below are doubles.
     */
    private String bssid, channel, frequency, bandwidth, percentWifi, avgRssi, avgLinkSpeed, tag, ssid;
    private String securityProtocol;
    private double bssidPercent, percentWifiDuringTest;
    private boolean bssidChanged;

    /**
     * Stored by reference: getNeighboringWifiInfo returns the list given to the setter, so edits
     * made through either side are shared.
     */
    private List<NeighbourWifiCompact> neighboringWifiInfo;

    /**
     * A single string, unlike the ErrorLog list in CompactNetworkDataTest, so several errors must
     * already be joined into one text by the caller.
     */
    private String errorLog;
    private int numSample, numServingBssid;

    /**
     * Explicit no-argument constructor; it sets nothing, leaving every field at its default.
     */
    public CompactWifiData() {
    }

    public String getAvgLinkSpeed() {
        return avgLinkSpeed;
    }

    public String getAvgRssi() {
        return avgRssi;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public String getBssid() {
        return bssid;
    }

    public double getBssidPercent() {
        return bssidPercent;
    }

    public String getChannel() {
        return channel;
    }

    public String getErrorLog() {
        return errorLog;
    }

    public String getFrequency() {
        return frequency;
    }

    public List<NeighbourWifiCompact> getNeighboringWifiInfo() {
        return neighboringWifiInfo;
    }

    public int getNumSample() {
        return numSample;
    }

    public int getNumServingBssid() {
        return numServingBssid;
    }

    public String getPercentWifi() {
        return percentWifi;
    }

    public double getPercentWifiDuringTest() {
        return percentWifiDuringTest;
    }

    public String getSecurityProtocol() {
        return securityProtocol;
    }

    public String getSsid() {
        return ssid;
    }

    public String getTag() {
        return tag;
    }

    public boolean isBssidChanged() {
        return bssidChanged;
    }

    public void setAvgLinkSpeed(String mAvgLinkSpeed) {
        this.avgLinkSpeed = mAvgLinkSpeed;
    }

    public void setAvgRssi(String mAvgRssi) {
        this.avgRssi = mAvgRssi;
    }

    public void setBandwidth(String mBandwidth) {
        this.bandwidth = mBandwidth;
    }

    public void setBssid(String mBssid) {
        this.bssid = mBssid;
    }

    public void setBssidChanged(boolean mBssidChanged) {
        this.bssidChanged = mBssidChanged;
    }

    public void setBssidPercent(double mBssidPercent) {
        this.bssidPercent = mBssidPercent;
    }

    public void setChannel(String mChannel) {
        this.channel = mChannel;
    }

    public void setErrorLog(String mErrorLog) {
        this.errorLog = mErrorLog;
    }

    public void setFrequency(String mFrequency) {
        this.frequency = mFrequency;
    }

    public void setNeighboringWifiInfo(List<NeighbourWifiCompact> mNeighboringWifiInfo) {
        this.neighboringWifiInfo = mNeighboringWifiInfo;
    }

    public void setNumSample(int mNumSample) {
        this.numSample = mNumSample;
    }

    public void setNumServingBssid(int mNumServingBssid) {
        this.numServingBssid = mNumServingBssid;
    }

    /**
     * Accepts any text; nothing checks that it holds a number.
     */
    public void setPercentWifi(String mPercentWifi) {
        this.percentWifi = mPercentWifi;
    }

    /**
     * Unlike setPercentWifi this takes a double, so the two percentages can differ in form, for
     * example "80" and 80.0.
     */
    public void setPercentWifiDuringTest(double mPercentWifiDuringTest) {
        this.percentWifiDuringTest = mPercentWifiDuringTest;
    }

    public void setSecurityProtocol(String mSecurityProtocol) {
        this.securityProtocol = mSecurityProtocol;
    }

    public void setSsid(String mSsid) {
        this.ssid = mSsid;
    }

    public void setTag(String mTag) {
        this.tag = mTag;
    }
}
