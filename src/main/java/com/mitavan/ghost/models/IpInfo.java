package com.mitavan.ghost.models;

/**
 * The public address, provider and country that an IP lookup service returns as JSON.
 */
public class IpInfo {
    private String ip;
    private String org;
    private String country;

    public String getIp() {
        return ip;
    }

    public String getOrg() {
        return org;
    }

    public String getCountry() {
        return country;
    }
}
