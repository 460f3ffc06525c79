/*
 * Holds six text values describing one network, with no derivation or validation; each setter
 * overwrites exactly one field.
 */
package com.mitavan.speedtestsmarts.models;


public class MccMnc {

    /**
     * Fields are package-private, so classes in the same package can read or write them directly
     * without the accessors.
     */
    String country, country_code, iso, mcc, mnc, network;

    /**
     * The parameter order differs from the field order: network comes first and mnc last. Because
     * all six are String, swapped arguments still compile without error.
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
