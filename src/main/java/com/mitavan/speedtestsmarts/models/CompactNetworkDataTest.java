/*
 * Carries one summary of cellular radio conditions: serving-cell identity and site details, LTE,
 * WCDMA and GSM signal averages, change flags, network-share percentages, sample counts and a list
 * of ErrorLog entries. It is a passive record with one getter and one setter per field, and no
 * method computes, validates or copies anything, so the values are exactly what the filling code
 * supplied. The fields have no access modifier, which lets other classes in this package reach
 * them directly and bypass the setters.
 */
package com.mitavan.speedtestsmarts.models;

import java.util.List;

public class CompactNetworkDataTest {
    /**
     * All identity and site fields are text, including latitudeSite, longitudeSite and
     * siteDistance, so any numeric use requires parsing by the reader; each stays null until its
     * setter runs.
     */
    String  bandwidth, band, frequency, cid, lac_tac, mcc, mnc, longCid, nameSite,idSite,
            latitudeSite, longitudeSite, siteDistance, netType, operator,
            ltePci, lteEnb, technology, wcdmaRnc, wcdmaPsc, tag, simOperatorName, idCell,
            secondaryServingCell;
    /**
     * A single string, not a list as in CompactWifiData's neighbour field, so any structure inside
     * it is whatever format the filling code chose.
     */
    String neighboringCellInfo;
    /**
     * Primitive flags default to false, so a record whose setters were never called reports
     * neither a cell change nor a technology change.
     */
    boolean cellChanged, technologyChanged;
    /**
     * Doubles default to 0.0, so an average that was never set cannot be told apart from a
     * measured 0.0; this class computes none of these averages.
     */
    double avgLteRsrp, avgLteRsrq, avgLteRssi, avgLteSignalStrength, avgLteSnr, avgLteCqi, avgLteTimingAdvance;
    /**
     * The same rule holds for the WCDMA and GSM groups: a record filled with LTE values only still
     * reports 0.0 from getAvgWcdmaRscp and getAvgGsmRxLev.
     */
    double avgWcdmaRscp, avgWcdmaEcno, avgGsmSignalStrength, avgGsmRxLev, avgGsmRxQual,avgGsmRssi, avgGsmTimingAdvance;
    /**
     * Both network shares are doubles while cidPercent is an int, so a share such as 62.5 is kept
     * exactly here but loses its fraction on the cid side.
     */
    double percentNetworkDuringTest, percentNetwork;
    /**
     * Integers default to 0; id and uidEventData are plain values with no uniqueness check, and
     * the counts accept zero or negative numbers as given.
     */
    int uidEventData, cidPercent, numSample, numServingCell, id;
    /**
     * Null until setErrorLog runs, so readers must handle a missing log as well as an empty one.
     */
    List<ErrorLog> errorLog;

    public double getAvgGsmRssi() {
        return avgGsmRssi;
    }

    public double getAvgGsmRxLev() {
        return avgGsmRxLev;
    }

    public double getAvgGsmRxQual() {
        return avgGsmRxQual;
    }

    public double getAvgGsmSignalStrength() {
        return avgGsmSignalStrength;
    }

    public double getAvgGsmTimingAdvance() {
        return avgGsmTimingAdvance;
    }

    public double getAvgLteCqi() {
        return avgLteCqi;
    }

    public double getAvgLteRsrp() {
        return avgLteRsrp;
    }

    public double getAvgLteRsrq() {
        return avgLteRsrq;
    }

    public double getAvgLteRssi() {
        return avgLteRssi;
    }

    public double getAvgLteSignalStrength() {
        return avgLteSignalStrength;
    }

    public double getAvgLteSnr() {
        return avgLteSnr;
    }

    public double getAvgLteTimingAdvance() {
        return avgLteTimingAdvance;
    }

    public double getAvgWcdmaEcno() {
        return avgWcdmaEcno;
    }

    public double getAvgWcdmaRscp() {
        return avgWcdmaRscp;
    }

    public String getBand() {
        return band;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Whole-number percentage, unlike the double network-share getters.
     */
    public int getCidPercent() {
        return cidPercent;
    }

    /**
     * Returns the stored list itself, so adding entries through it changes this record's log.
     */
    public List<ErrorLog> getErrorLog() {
        return errorLog;
    }

    public String getFrequency() {
        return frequency;
    }

    public int getId() {
        return id;
    }

    public String getIdCell() {
        return idCell;
    }

    public String getIdSite() {
        return idSite;
    }

    public String getLac_tac() {
        return lac_tac;
    }

    public String getLatitudeSite() {
        return latitudeSite;
    }

    public String getLongCid() {
        return longCid;
    }

    public String getLongitudeSite() {
        return longitudeSite;
    }

    public String getLteEnb() {
        return lteEnb;
    }

    public String getLtePci() {
        return ltePci;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getNameSite() {
        return nameSite;
    }

    public String getNeighboringCellInfo() {
        return neighboringCellInfo;
    }

    public String getNetType() {
        return netType;
    }

    public int getNumSample() {
        return numSample;
    }

    public int getNumServingCell() {
        return numServingCell;
    }

    public String getOperator() {
        return operator;
    }

    public double getPercentNetwork() {
        return percentNetwork;
    }

    public double getPercentNetworkDuringTest() {
        return percentNetworkDuringTest;
    }

    public String getSecondaryServingCell() {
        return secondaryServingCell;
    }

    public String getSimOperatorName() {
        return simOperatorName;
    }

    public String getSiteDistance() {
        return siteDistance;
    }

    public String getTag() {
        return tag;
    }

    public String getTechnology() {
        return technology;
    }

    public int getUidEventData() {
        return uidEventData;
    }

    public String getWcdmaPsc() {
        return wcdmaPsc;
    }

    public String getWcdmaRnc() {
        return wcdmaRnc;
    }

    public boolean isCellChanged() {
        return cellChanged;
    }

    public boolean isTechnologyChanged() {
        return technologyChanged;
    }

    public void setAvgGsmRssi(double mAvgGsmRssi) {
        this.avgGsmRssi = mAvgGsmRssi;
    }

    public void setAvgGsmRxLev(double mAvgGsmRxLev) {
        this.avgGsmRxLev = mAvgGsmRxLev;
    }

    public void setAvgGsmRxQual(double mAvgGsmRxQual) {
        this.avgGsmRxQual = mAvgGsmRxQual;
    }

    public void setAvgGsmSignalStrength(double mAvgGsmSignalStrength) {
        this.avgGsmSignalStrength = mAvgGsmSignalStrength;
    }

    public void setAvgGsmTimingAdvance(double mAvgGsmTimingAdvance) {
        this.avgGsmTimingAdvance = mAvgGsmTimingAdvance;
    }

    public void setAvgLteCqi(double mAvgLteCqi) {
        this.avgLteCqi = mAvgLteCqi;
    }

    public void setAvgLteRsrp(double mAvgLteRsrp) {
        this.avgLteRsrp = mAvgLteRsrp;
    }

    public void setAvgLteRsrq(double mAvgLteRsrq) {
        this.avgLteRsrq = mAvgLteRsrq;
    }

    public void setAvgLteRssi(double mAvgLteRssi) {
        this.avgLteRssi = mAvgLteRssi;
    }

    public void setAvgLteSignalStrength(double mAvgLteSignalStrength) {
        this.avgLteSignalStrength = mAvgLteSignalStrength;
    }

    public void setAvgLteSnr(double mAvgLteSnr) {
        this.avgLteSnr = mAvgLteSnr;
    }

    public void setAvgLteTimingAdvance(double mAvgLteTimingAdvance) {
        this.avgLteTimingAdvance = mAvgLteTimingAdvance;
    }

    public void setAvgWcdmaEcno(double mAvgWcdmaEcno) {
        this.avgWcdmaEcno = mAvgWcdmaEcno;
    }

    public void setAvgWcdmaRscp(double mAvgWcdmaRscp) {
        this.avgWcdmaRscp = mAvgWcdmaRscp;
    }

    public void setBand(String mBand) {
        this.band = mBand;
    }

    public void setBandwidth(String mBandwidth) {
        this.bandwidth = mBandwidth;
    }

    /**
     * The m prefix on setter parameters is naming only; each setter assigns the unprefixed field
     * of the same name and nothing else.
     */
    public void setCellChanged(boolean mCellChanged) {
        this.cellChanged = mCellChanged;
    }

    public void setCid(String mCid) {
        this.cid = mCid;
    }

    /**
     * Takes an int, so a fractional share must be converted before the call; a cast turns 62.5
     * into 62.
     */
    public void setCidPercent(int mCidPercent) {
        this.cidPercent = mCidPercent;
    }

    public void setErrorLog(List<ErrorLog> mErrorLog) {
        this.errorLog = mErrorLog;
    }

    public void setFrequency(String mFrequency) {
        this.frequency = mFrequency;
    }

    /**
     * Overwrites the record number without checking for duplicates or for the default 0.
     */
    public void setId(int mId) {
        this.id = mId;
    }

    public void setIdCell(String mIdCell) {
        this.idCell = mIdCell;
    }

    public void setIdSite(String idSite) {
        this.idSite = idSite;
    }

    public void setLac_tac(String mLac_tac) {
        this.lac_tac = mLac_tac;
    }

    /**
     * Any string is accepted; nothing here checks that it parses as a coordinate.
     */
    public void setLatitudeSite(String mLatitudeSite) {
        this.latitudeSite = mLatitudeSite;
    }

    public void setLongCid(String mLongCid) {
        this.longCid = mLongCid;
    }

    public void setLongitudeSite(String mLongitudeSite) {
        this.longitudeSite = mLongitudeSite;
    }

    public void setLteEnb(String mLteEnb) {
        this.lteEnb = mLteEnb;
    }

    public void setLtePci(String mLtePci) {
        this.ltePci = mLtePci;
    }

    public void setMcc(String mMcc) {
        this.mcc = mMcc;
    }

    public void setMnc(String mMnc) {
        this.mnc = mMnc;
    }

    public void setNameSite(String mNameSite) {
        this.nameSite = mNameSite;
    }

    /**
     * Replaces the whole neighbour description at once; there is no method to append a single
     * cell.
     */
    public void setNeighboringCellInfo(String mNeighboringCellInfo) {
        this.neighboringCellInfo = mNeighboringCellInfo;
    }

    public void setNetType(String mNetType) {
        this.netType = mNetType;
    }

    /**
     * No range check: zero, which also equals the default, or a negative count is stored
     * unchanged.
     */
    public void setNumSample(int mNumSample) {
        this.numSample = mNumSample;
    }

    public void setNumServingCell(int mNumServingCell) {
        this.numServingCell = mNumServingCell;
    }

    public void setOperator(String mOperator) {
        this.operator = mOperator;
    }

    /**
     * No clamping to 0–100; a value such as 105.0 is stored unchanged, as is NaN.
     */
    public void setPercentNetwork(double mPercentNetwork) {
        this.percentNetwork = mPercentNetwork;
    }

    public void setPercentNetworkDuringTest(double mPercentNetworkDuringTest) {
        this.percentNetworkDuringTest = mPercentNetworkDuringTest;
    }

    public void setSecondaryServingCell(String mSecondaryServingCell) {
        this.secondaryServingCell = mSecondaryServingCell;
    }

    public void setSimOperatorName(String mSimOperatorName) {
        this.simOperatorName = mSimOperatorName;
    }

    /**
     * Distance is kept as text with whatever unit and formatting the caller used.
     */
    public void setSiteDistance(String mSiteDistance) {
        this.siteDistance = mSiteDistance;
    }

    public void setTag(String mTag) {
        this.tag = mTag;
    }

    public void setTechnology(String mTechnology) {
        this.technology = mTechnology;
    }

    /**
     * Independent of setCellChanged; setting one flag never updates the other.
     */
    public void setTechnologyChanged(boolean mTechnologyChanged) {
        this.technologyChanged = mTechnologyChanged;
    }

    public void setUidEventData(int mUidEventData) {
        this.uidEventData = mUidEventData;
    }

    public void setWcdmaPsc(String mWcdmaPsc) {
        this.wcdmaPsc = mWcdmaPsc;
    }

    /**
     * Like every setter here it returns nothing, so calls cannot be chained.
     */
    public void setWcdmaRnc(String mWcdmaRnc) {
        this.wcdmaRnc = mWcdmaRnc;
    }
}
