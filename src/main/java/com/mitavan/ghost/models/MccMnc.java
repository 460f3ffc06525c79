/*
 * Holds one mobile network entry as strings: a network name and country with its MCC and MNC
 * codes, an ISO country code and a country code. The constructor sets every field, and plain
 * getters and setters read or replace them one at a time.
 */
package com.mitavan.ghost.models;


public class MccMnc {
    /**
     * These fields have package access, so any class in this package can read or write them
     * directly without the setters.
     */
    String country;
    String mnc;
    String network;
    String mcc;
    String iso;
    String country_code;

    /**
     * The argument order differs from the field order: network, country, mcc, iso, country_code,
     * then mnc last, so positional callers must follow this order.
     */
    public MccMnc(String network, String country, String mcc, String iso, String country_code, String mnc) {
        this.network = network;
        this.country = country;
        this.mcc = mcc;
        this.iso = iso;
        this.country_code = country_code;
        this.mnc = mnc;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getIso() {
        return iso;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getNetwork() {
        return network;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setNetwork(String network) {
        this.network = network;
    }
}
