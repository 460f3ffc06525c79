/*
 * Collects one mobile-network coverage sample, plus a Wi-Fi sample when Wi-Fi is connected, and
 * stores both as JSON rows in the coverageData table. onPreExecute registers a PhoneStateListener
 * that fills the signal fields. doInBackground loads the DNS label map, reads location and cells,
 * and builds the network sample; on Wi-Fi it also looks up the public IP and builds the Wi-Fi
 * sample. onPostExecute unregisters the listener, validates the sample, inserts rows only when the
 * newest stored row is old enough, and broadcasts NETWORK_TASK_FINISHED. The signal, cell and
 * neighbour fields are shared state, so each builder reads whatever the listener and
 * collectNeighbourCells wrote last.
 */
package com.mitavan.ghost;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.utils.AppUtils;
import app.utils.SpeedTestApiClient;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavan.ghost.models.CoverageData;
import com.mitavan.ghost.models.DataFromDB;
import com.mitavan.speedtestsmarts.models.IpInfo;
import com.mitavan.ghost.models.NeighbourWifi;
import com.mitavan.ghost.models.Neighbours;
import com.mitavan.ghost.models.ServerResponseLanMobile;
import com.mitavan.ghost.database.DatabaseHelper;
import com.mitavan.ghost.database.SqlUtils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * Raw AsyncTask: doInBackground returns the network CoverageData or null, which reaches
 * onPostExecute as a plain Object and is cast back there.
 */
public class CoverageTask extends AsyncTask {

    private final static String TAG = "CoverageTask";

    private Context context;
    /**
     * Starts as the constructor's value and may be replaced by the fused provider's last fix. Both
     * builders read it. A null here ends buildCoverageData with a partly filled sample and makes
     * buildWifiData return null, since both catch the resulting exception.
     */
    private Location location;
    /**
     * Set only by doInBackground while Wi-Fi is connected. It stays null otherwise or when
     * buildWifiData fails, and onPostExecute inserts it only when non-null.
     */
    private CoverageData wifiData;
    /**
     * Latest snapshot delivered to onSignalStrengthsChanged. updateSignalValues and readLteSignal
     * read it, so they only run from that callback, after it is assigned.
     */
    private SignalStrength signalStrength;
    /**
     * Obtained in onPreExecute. Every telephony read in this class goes through it, so the other
     * steps depend on onPreExecute having run first, which AsyncTask ensures before
     * doInBackground.
     */
    private TelephonyManager telephonyManager;
    /**
     * Kept so onPostExecute can unregister the same listener instance with LISTEN_NONE.
     */
    private PhoneStateListener phoneStateListener;
    private WifiManager wifiManager;
    private String simName;

    /**
     * Pending last-location request; its completion listener writes location.
     */
    Task<Location> locationTask;

    /**
     * Signal readings kept as strings ready for CoverageData, with null meaning unavailable. They
     * are written by updateSignalValues and readLteSignal from the listener, and by
     * collectNeighbourCells on the background thread. buildCoverageData copies whatever value is
     * current when it runs.
     */
    private String gsmRxLev;
    private String wcdmaRscp;
    private String wcdmaEcno;
    private String wcdmaPsc;
    private String lteRsrp;
    private String lteRsrq;
    private String lteSnr;
    private String ltePci;
    /**
     * Identity of the registered cell found by collectNeighbourCells, used by buildCoverageData
     * only when getCellLocation returns null. band and frequency follow the last registered cell
     * of any type, so a GSM band can remain while the technology reads 4G.
     */
    private String cid;
    private String lac;
    private String tac;
    private String band;
    private String frequency;

    /**
     * Recreated on each collectNeighbourCells call. Each builder branch serialises only the list
     * for the current generation with Gson and leaves the field unset when that list is empty.
     */
    private ArrayList<Neighbours> gsmNeighbours;
    private ArrayList<Neighbours> wcdmaNeighbours;
    private ArrayList<Neighbours> lteNeighbours;

    /**
     * Static, so ISP name, public IP and country persist across task instances. A failed ipinfo.io
     * lookup leaves the values from an earlier run in the next Wi-Fi sample.
     */
    private static String ispName;
    private static String publicIp;
    private static String ispCountry;

    /**
     * Maps a DNS server address to a label and is loaded from the license server in
     * doInBackground. Being public and static, a failed load keeps the previous map. Until the
     * first success it stays null, and getDnsServer then falls back to the raw address.
     */
    public static Map<String, String> lanMobileMap;

    /**
     * Band names validateData accepts for 4G. It holds each name getLteBand can return, so a
     * non-null 4G band is rejected only when it came from a cell of another type. Double-brace
     * initialisation builds an anonymous ArrayList subclass per task.
     */
    private ArrayList<String> lteBands = new ArrayList<String>() {{
        add("2100");
        add("1900 PCS");
        add("1800+");
        add("AWS-1");
        add("850");
        add("UMTS_only");
        add("2600");
        add("900");
        add("1800");
        add("AWS-1+");
        add("1500_Lower");
        add("700_a");
        add("700_c");
        add("700_PS");
        add("700_b");
        add("800_Lower");
        add("800_Upper");
        add("800_DD");
        add("1500_Upper");
        add("3500");
        add("2000_S-band");
        add("1600_L-band");
        add("1900+");
        add("850+");
        add("800_SMR");
        add("700_APT");
        add("700_d");
        add("2300_WCS");
        add("450");
        add("1500_L-band");
        add("TD_1900");
        add("TD_2000");
        add("TD_PCS Lower");
        add("TD_PCS Upper");
        add("TD_PCS Center gap");
        add("TD_2600");
        add("TD_1900+");
        add("TD_2300");
        add("TD_2500");
        add("TD_3500");
        add("TD_3700");
        add("TD_700");

    }};

    /**
     * Band names validateData accepts for 3G; it contains every name getUmtsBand can return.
     */
    private ArrayList<String> wcdmaBands = new ArrayList<String>() {{
        add("2100");
        add("1900_PCS");
        add("1800_DCS");
        add("AWS-1");
        add("850");
        add("850_Japan");
        add("2600");
        add("900");
        add("1800_Japan");
        add("AWS-1+");
        add("1500_Lower");
        add("700_a");
        add("700_c");
        add("700_PS");
        add("800_Japan");
        add("800_DD");
        add("1500_Upper");
        add("3500");
        add("1900+");
        add("850+");
        add("1500_L-band");
        add("TD_1900");
        add("TD_2000");
        add("TD_PCS_Lower");
        add("TD_PCS_Upper");
        add("TD_PCS_Center_gap");
        add("TD_2600");
        add("TD_1900+");
        add("TD_2300");

    }};

    /**
     * Band names validateData accepts for 2G, matching the five names getGsmBand returns.
     */
    private ArrayList<String> gsmBands = new ArrayList<String>() {{
        add("GSM_500");
        add("GSM_700");
        add("GSM_850");
        add("GSM_900");
        add("GSM_1800");
    }};

    /**
     * Only stores its arguments. The telephony and Wi-Fi managers are set later in onPreExecute,
     * so the task has to be started through execute before any other method is used.
     */
    public CoverageTask(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    /**
     * Reports connected when Wi-Fi is on and the current connection has a network id, since -1
     * means no configured network is associated. It relies on wifiManager from onPreExecute.
     */
    private boolean isWifiConnected() {
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int networkId = wifiInfo.getNetworkId();
            if (networkId != -1) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Runs only when fine or coarse location is granted. With neither, no location request is made
     * and collectNeighbourCells is skipped, leaving the cell fields and neighbour lists as they
     * were.
     */
    private void requestLocation() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            // getLastLocation completes asynchronously. The listener may replace the location
            // after buildCoverageData has already read it, so the sample can carry the location
            // passed to the constructor. A null result or a failed request keeps the location
            // held.
            locationTask = LocationServices.getFusedLocationProviderClient(context).getLastLocation();
            locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                /**
                 * Called when the Task completes successfully.
                 *
                 * @param task Completed Task.
                 *             <p>
                 *             Use {@link Task#isSuccessful()} to determine if the Task
                 *             completed successfully.
                 *             <p>
                 *             Use {@link Task#getResult()} to get the result of the Task if it
                 *             completed successfully. Otherwise, use {@link Task#getException()}
                 *             to get the cause of the failure.
                 */
                @Override
                public void onComplete(Task<Location> task) {
                    try {
                        if (task.getResult() != null) location = task.getResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Called synchronously on the background thread right after the location request is
            // queued, so cell identity, band and neighbour lists are filled before doInBackground
            // calls buildCoverageData.
            collectNeighbourCells();
        }
    }

    /**
     * Turns the GSM/WCDMA part of the current SignalStrength into dBm strings. An ASU value (99
     * meaning unknown) becomes 2 x ASU - 113, e.g. 20 gives -73, and goes to gsmRxLev on 2G or
     * wcdmaRscp on 3G. On 4G neither field is touched by this block.
     */
    private void updateSignalValues() {
        if(signalStrength.isGsm()) {
            if (signalStrength.getGsmSignalStrength() != 99) {
                //here can split between 2G and 3G network
                if (getNetworkGeneration().equals("3G")) {
                    gsmRxLev = null;
                    // On HUAWEI the 3G RSCP is not derived from ASU; it is set by the toString
                    // parse at the end of this method instead.
                    if (!Build.MANUFACTURER.equals("HUAWEI")) {
                        wcdmaRscp = String.valueOf(signalStrength.getGsmSignalStrength() * 2 - 113);
                    }
                } else if (getNetworkGeneration().equals("2G")) {
                    gsmRxLev = String.valueOf(signalStrength.getGsmSignalStrength() * 2 - 113);
                    wcdmaRscp = null;
                }
            }
            // Ec/Io arrives in tenths of a dB, and integer division truncates toward zero, so -95
            // becomes -9. The readings -160 and -200 are treated as having no value and clear
            // wcdmaEcno.
            wcdmaEcno = String.valueOf(signalStrength.getCdmaEcio());
            if(signalStrength.getCdmaEcio() != -160 && signalStrength.getCdmaEcio() != -200) {
                wcdmaEcno = String.valueOf(signalStrength.getCdmaEcio() / 10);
            }else{
                wcdmaEcno = null;
            }
        }else{
            // For a non-GSM SignalStrength the CDMA dBm is stored as the RSCP and the 2G level is
            // cleared.
            gsmRxLev = null;
            wcdmaRscp = String.valueOf(signalStrength.getCdmaDbm());
        }

        // On HUAWEI both 3G values are replaced by the fourth and fifth space-separated tokens of
        // SignalStrength.toString(), taken as-is. This relies on that string's layout and on it
        // having at least five tokens.
        if(Build.MANUFACTURER.equals("HUAWEI")) {
            String[] parts = signalStrength.toString().split(" ");
            wcdmaRscp = parts[3];
            wcdmaEcno = parts[4];
        }
    }

    /**
     * Assembles the Network sample from device, location, operator and serving-cell data. It
     * returns null only when neither location permission is granted. Any exception inside is
     * caught and the object filled so far is returned, so callers get whatever fields were set
     * before the failure.
     */
    private CoverageData buildCoverageData() {
        CoverageData coverageData = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            return null;
        } else {
            try {
                coverageData = new CoverageData();
                coverageData.setType("Network");
                coverageData.setIdClient(GhostUtils.getStringPreference(context, "idClient"));
                coverageData.setIdLicense(GhostUtils.getStringPreference(context, "ID_LICENSE"));
                coverageData.setIdAccount(GhostUtils.getStringPreference(context, "ID_ACCOUNT"));
                coverageData.setDeviceManufacturer(Build.MANUFACTURER);
                coverageData.setDeviceName(Build.MODEL);
                coverageData.setDeviceModel(Build.MODEL);
                coverageData.setDeviceOsVersion(Build.VERSION.RELEASE);
                coverageData.setDeviceApi(String.valueOf(android.os.Build.VERSION.SDK_INT));
                coverageData.setDeviceBuild(Build.ID + "." + Build.VERSION.INCREMENTAL);
                coverageData.setDeviceCodeName(String.format("%s/%s (%s) ", Build.PRODUCT, Build.DEVICE, Build.ID));
                coverageData.setTimestamp(AppUtils.currentTimestampSeconds());
                coverageData.setLatitude(location.getLatitude() + "");
                coverageData.setLongitude(location.getLongitude() + "");
                coverageData.setAccuracy(location.getAccuracy() + "");
                // Speed is converted from m/s to km/h and set only when positive, e.g. 10 m/s
                // gives 36.0. A stationary fix leaves the field unset.
                if (location.getSpeed() > 0) {
                    coverageData.setSpeed(location.getSpeed() * 3.6+ "");
                }
                coverageData.setAltitude(location.getAltitude() + "");
                coverageData.setNetType(getNetworkTypeName(telephonyManager));
                coverageData.setTechnology(getNetworkGeneration());
                coverageData.setNetworkOperator(telephonyManager.getNetworkOperatorName());
                coverageData.setNetworkOperatorCountry(GhostUtils.getCountryName(context, telephonyManager.getNetworkCountryIso()));
                // Prefers the SIM operator name. A null or empty name falls back to a lookup by
                // the SIM MCC+MNC code through GhostUtils.
                simName = telephonyManager.getSimOperatorName();
                if(simName == null) {
                    simName = GhostUtils.getNetworkName(context, telephonyManager.getSimOperator());
                }else{
                    if(simName.equals("")) {
                        simName = GhostUtils.getNetworkName(context, telephonyManager.getSimOperator());
                    }
                }
                coverageData.setSimName(simName);
                coverageData.setSimMccMnc(telephonyManager.getSimOperator());//MCC+MNC
                coverageData.setSimCountry(GhostUtils.getCountryName(context, telephonyManager.getSimCountryIso()));
                // The MCC is the first three characters of the operator code and the MNC the rest,
                // e.g. 12345 gives 123 and 45. A code shorter than three characters throws, and
                // the catch ends the build there.
                coverageData.setSimMcc(telephonyManager.getSimOperator().substring(0, 3));//Get Sim MCC
                coverageData.setSimMnc(telephonyManager.getSimOperator().substring(3));//Get Sim MNC
                if (telephonyManager.isNetworkRoaming()) {
                    coverageData.setRoaming("Y");
                } else {
                    coverageData.setRoaming("N");
                }
                coverageData.setNetworkOperatorMcc(telephonyManager.getNetworkOperator().substring(0, 3)); //Get Net MCC
                coverageData.setNetworkOperatorMnc(telephonyManager.getNetworkOperator().substring(3));//Get Net MNC
                coverageData.setFrequency(frequency);
                coverageData.setBand(band);
                // lanMobile is the label getDnsServer finds for the first DNS server, or that
                // server's address when the map has no entry.
                coverageData.setLanMobile(getDnsServer());

                // The GsmCellLocation is preferred. When it is null, the fields written by
                // collectNeighbourCells from getAllCellInfo are used instead.
                GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();

                if (cellLocation != null) {
                    // The switch covers every value getNetworkGeneration returns, so exactly one
                    // branch runs.
                    coverageData.setLongCid(cellLocation.getCid() + "");
                    switch (coverageData.getTechnology()){
                        case "2G":
                            coverageData.setLac_tac(cellLocation.getLac() + "");
                            // Taking the cell id modulo 65536 leaves any 16-bit GSM cell id
                            // unchanged.
                            coverageData.setCid(cellLocation.getCid() % 65536 + "");
                            coverageData.setGsmRxLev(gsmRxLev);
                            if(!gsmNeighbours.isEmpty()) {
                                coverageData.setNeighboringCellInfo(new Gson().toJson(gsmNeighbours));
                            }
                            break;
                        case "3G":
                            coverageData.setLac_tac(cellLocation.getLac() + "");
                            // For 3G the cell id packs RNC and cell: cid % 65536 is the cell and
                            // cid / 65536 the RNC. For example, 1234567 gives cell 54919 and RNC
                            // 18.
                            coverageData.setCid(cellLocation.getCid() % 65536 + "");
                            coverageData.setWcdmaRnc(cellLocation.getCid() / 65536 + "");
                            coverageData.setWcdmaPsc(wcdmaPsc);
                            coverageData.setWcdmaRscp(wcdmaRscp);
                            coverageData.setWcdmaEcno(wcdmaEcno);
                            if(!wcdmaNeighbours.isEmpty()) {
                                coverageData.setNeighboringCellInfo(new Gson().toJson(wcdmaNeighbours));
                            }
                            break;
                        case "4G":
                            coverageData.setLac_tac(cellLocation.getLac() + "");
                            // For 4G the low 8 bits are the cell and the remaining bits the eNB.
                            // For example, 26113283 gives cell 3 and eNB 102005.
                            coverageData.setCid((cellLocation.getCid() % 256) + "");
                            coverageData.setLteEnb(((cellLocation.getCid()) - (cellLocation.getCid() % 256)) / 256 + "");
                            // 2147483647 is Integer.MAX_VALUE, the value the platform reports for
                            // an unavailable PCI, so that value is left out of the sample.
                            if(!"2147483647".equals(ltePci)) {
                                coverageData.setLtePci(ltePci);
                            }
                            coverageData.setLteRsrp(lteRsrp);
                            coverageData.setLteRsrq(lteRsrq);
                            coverageData.setLteSnr(lteSnr);
                            if(!lteNeighbours.isEmpty()) {
                                coverageData.setNeighboringCellInfo(new Gson().toJson(lteNeighbours));
                            }
                            break;
                    }
                }else {
                    // Without a GsmCellLocation the raw cid from CellInfo fills both longCid and
                    // cid with no RNC or eNB split, and 4G takes tac instead of lac.
                    coverageData.setLongCid(cid);
                    switch (coverageData.getTechnology()) {
                        case "2G":
                            coverageData.setLac_tac(lac);
                            coverageData.setCid(cid);
                            coverageData.setGsmRxLev(gsmRxLev);
                            if (!gsmNeighbours.isEmpty()) {
                                coverageData.setNeighboringCellInfo(new Gson().toJson(gsmNeighbours));
                            }
                            break;
                        case "3G":
                            coverageData.setLac_tac(lac);
                            coverageData.setCid(cid);
                            coverageData.setWcdmaPsc(wcdmaPsc);
                            coverageData.setWcdmaRscp(wcdmaRscp);
                            coverageData.setWcdmaEcno(wcdmaEcno);
                            if (!wcdmaNeighbours.isEmpty()) {
                                coverageData.setNeighboringCellInfo(new Gson().toJson(wcdmaNeighbours));
                            }
                            break;
                        case "4G":
                            coverageData.setLac_tac(tac);
                            coverageData.setCid(cid);
                            coverageData.setLtePci(ltePci);
                            coverageData.setLteRsrp(lteRsrp);
                            coverageData.setLteRsrq(lteRsrq);
                            coverageData.setLteSnr(lteSnr);
                            if (!lteNeighbours.isEmpty()) {
                                coverageData.setNeighboringCellInfo(new Gson().toJson(lteNeighbours));
                            }
                            break;
                    }
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return coverageData;
    }

    /**
     * Builds the WiFi sample from the current connection and the latest scan results. Any
     * exception returns null, so onPostExecute skips it. It reads the static ISP fields, which
     * doInBackground refreshes just before when the device is online.
     */
    private CoverageData buildWifiData(){
        CoverageData coverageData;
        try {
            coverageData = new CoverageData();
            coverageData.setLatitude(location.getLatitude() + "");
            coverageData.setLongitude(location.getLongitude() + "");
            coverageData.setAccuracy(location.getAccuracy() + "");
            if (location.getSpeed() > 0) {
                coverageData.setSpeed(location.getSpeed() * 3.6 + "");
            }
            coverageData.setAltitude(location.getAltitude() + "");
            coverageData.setType("WiFi");
            coverageData.setIdClient(GhostUtils.getStringPreference(context, "idClient"));
            coverageData.setIdLicense(GhostUtils.getStringPreference(context, "ID_LICENSE"));
            coverageData.setIdAccount(GhostUtils.getStringPreference(context, "ID_ACCOUNT"));
            com.jaredrummler.android.device.DeviceName.init(context);
            coverageData.setDeviceManufacturer(Build.MANUFACTURER);
            coverageData.setDeviceName(Build.MODEL);
            coverageData.setDeviceModel(Build.MODEL);
            coverageData.setDeviceOsVersion(Build.VERSION.RELEASE);
            coverageData.setDeviceApi(String.valueOf(android.os.Build.VERSION.SDK_INT));
            coverageData.setDeviceBuild(Build.ID + "." + Build.VERSION.INCREMENTAL);
            coverageData.setDeviceCodeName(String.format("%s/%s (%s) ", Build.PRODUCT, Build.DEVICE, Build.ID));
            coverageData.setTimestamp(AppUtils.currentTimestampSeconds());
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            coverageData.setBssid(wifiInfo.getBSSID());
            // getSSID wraps UTF-8 names in double quotes; every quote is removed, so "Home" is
            // stored as Home.
            coverageData.setSsid(wifiInfo.getSSID().replaceAll("\"", ""));
            coverageData.setWifiFrequency(wifiInfo.getFrequency() + "");
            coverageData.setChannel(getWifiChannel(wifiInfo.getFrequency()));
            coverageData.setLinkSpeed(wifiInfo.getLinkSpeed() + "");
            coverageData.setRssi(wifiInfo.getRssi() + "");
            coverageData.setIsp(ispName);
            coverageData.setIpPublic(publicIp);
            coverageData.setIspCountry(ispCountry);
            coverageData.setLanMobile(getDnsServer());

            List<NeighbourWifi> wifis = new ArrayList<>();

            // Scan results come from the last system scan and no scan is started here. The list
            // can be old or empty, and an empty list gives an empty JSON array.
            for (ScanResult scanResult : wifiManager.getScanResults()) {

                int channelWidth = 99 ; //placeholder width below API 23
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    channelWidth = scanResult.channelWidth;
                }

                // The entry whose BSSID equals the connected one supplies security and bandwidth
                // for the sample itself and is not listed as a neighbour.
                if(scanResult.BSSID.equals(coverageData.getBssid())){
                    // A capabilities string such as [WPA2-PSK-CCMP][ESS] becomes WPA2-PSK-CCMP
                    // ESS: each '][' turns into a space, then the remaining brackets are removed.
                    coverageData.setSecurityProtocol(scanResult.capabilities.replaceAll("\\]\\[", " ").replaceAll("\\[", "").replaceAll("\\]",""));
                    try{
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                            coverageData.setBandwidth(getWifiBandwidth(scanResult.channelWidth));
                        }
                    }catch (NoSuchFieldError ex){
                        ex.printStackTrace();
                    }
                }else {
                    // Each neighbour carries BSSID, SSID, level, frequency, channel and bandwidth.
                    // Below API 23 the width 99 falls to getWifiBandwidth's default and gives
                    // null.
                    NeighbourWifi neighbourWifi = new NeighbourWifi(scanResult.BSSID, scanResult.SSID, scanResult.level, scanResult.frequency, getWifiChannel(scanResult.frequency), getWifiBandwidth(channelWidth));
                    wifis.add(neighbourWifi);
                }
            }

            coverageData.setNeighboursWifi(new Gson().toJson(wifis));
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }

        return coverageData;
    }

    /**
     * Reads RSRP, RSRQ and RSSNR by reflection: it scans the public methods of SignalStrength for
     * getLteRsrp, getLteRsrq and getLteRssnr and invokes each on the current snapshot.
     * Integer.MAX_VALUE means unavailable and clears the field. A method absent on the device
     * leaves its field untouched, and an invoke failure is caught and ends the rest of the loop.
     */
    @SuppressLint("DefaultLocale")
    private void readLteSignal() {

        try {
            Method[] methods = android.telephony.SignalStrength.class.getMethods();
            for (Method mthd : methods) {
                if (mthd.getName().equals("getLteRsrp")) {
                    int rsrp = (Integer) mthd.invoke(signalStrength);
                    if (rsrp != Integer.MAX_VALUE) {
                        lteRsrp = (String.valueOf(rsrp));
                    } else {
                        lteRsrp = null;
                    }
                }
                if (mthd.getName().equals("getLteRsrq")) {
                    int rsrq = (Integer) mthd.invoke(signalStrength);
                    if (rsrq != Integer.MAX_VALUE) {
                        lteRsrq = (String.valueOf(rsrq));
                    } else {
                        lteRsrq = null;
                    }
                }
                if (mthd.getName().equals("getLteRssnr")) {
                    int rssnr = (Integer) mthd.invoke(signalStrength);
                    if (rssnr != Integer.MAX_VALUE) {
                        try {
                            // SNR is taken as-is on HUAWEI and otherwise divided by 10 with
                            // integer division, e.g. 135 becomes 13.
                            if (Build.MANUFACTURER.contains("HUAWEI")){//SOLO PER HUAWEI
                                lteSnr = (String.valueOf(rssnr).replaceAll(",", "."));
                            }else{
                                lteSnr = (String.valueOf((rssnr / 10)).replaceAll(",", "."));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        lteSnr = null;
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Maps the current network type to a generation label. LTE gives 4G and the listed UMTS, HSPA,
     * CDMA and EV-DO types give 3G. Every other type, including GSM, EDGE, NR and unknown, gives
     * 2G. Each call re-reads the type, so several calls within one sample can differ if the
     * network changes meanwhile.
     */
    private String getNetworkGeneration() {
        int networkType = telephonyManager.getNetworkType();
        switch (networkType) {
            // 4G
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // 3G
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
            // 2G
            default:
                return "2G";
        }
    }

    /**
     * Runs its steps in a fixed order: DNS map load, location and cell collection, network sample,
     * then the optional Wi-Fi sample. Each network call sits in its own try, so a failure only
     * skips that step. The network sample, possibly null, is returned and passed to onPostExecute.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        Log.e(TAG, "doInBackground: START");
        try {
            // Posts action=getLanMobile with the license id to the server URL stored in
            // preferences. Any body that lacks a FAIL response is parsed into lanMobileMap;
            // otherwise the map keeps its previous value.
            Map<String, String> params = new HashMap<>();
            params.put("action", "getLanMobile");
            params.put("idLicense", GhostUtils.getStringPreference(context, "ID_LICENSE"));
            Map<String, String> result = SpeedTestApiClient.postForm(GhostUtils.getStringPreference(context, "url_server_client") + "mobile/interface.php", params);
            String bodyResponse = result.get("bodyResponse");
            if (bodyResponse != null) {
                try {
                    if (!bodyResponse.contains("\"response\":\"FAIL\"")) {
                        ServerResponseLanMobile serverResponseLanMobile = new Gson().fromJson(bodyResponse, ServerResponseLanMobile.class);
                        lanMobileMap = serverResponseLanMobile.getLanMobileArray();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // requestLocation has to precede buildCoverageData because, through collectNeighbourCells,
        // it fills the cell fields and neighbour lists the builder reads.
        requestLocation();
        CoverageData coverageData = buildCoverageData();

        if(isWifiConnected()) {
            try {

                // ipinfo.io returns org, ip and country for the public address, and these fill the
                // static fields that buildWifiData reads next. On any failure the previous values
                // stay.
                if (AppUtils.isNetworkConnected(context)) {
                    URL url = new URL("https://ipinfo.io/json");
                    String result = SpeedTestApiClient.fetchUrl(url);
                    IpInfo ipInfo = new Gson().fromJson(result, IpInfo.class);
                    ispName = ipInfo.getOrg();
                    publicIp = ipInfo.getIp();
                    ispCountry = ipInfo.getCountry();
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }
            wifiData = buildWifiData();
        }
        Log.e(TAG, "doInBackground: BEFORE SLEEP");
        // The pause comes after both samples are built, so signal callbacks arriving during it do
        // not change what is returned. It only delays the event notification and onPostExecute.
        try {
            Thread.sleep(3000);
        }catch (InterruptedException ie){
            ie.printStackTrace();
        }
        Log.e(TAG, "doInBackground: AFTER SLEEP");
        GhostUtils.notifyEvent(context, "coverageDataCollected");
        return coverageData;
    }

    /**
     * Runs on the main thread. It stops signal updates first, then stores the samples.
     * NETWORK_TASK_FINISHED is broadcast on every path, including a null sample and a caught
     * database error.
     */
    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        CoverageData coverageDataLocal = (CoverageData) o;

        if(coverageDataLocal == null) {
            Log.e(TAG, "onPostExecute: NETWORK DATA NULL");
            context.sendBroadcast(new Intent("NETWORK_TASK_FINISHED"));
            Log.e(TAG, "onPostExecute: NETWORK TASK FINISHED");
        }else {
            // validateData may clear an out-of-range signal value, which is why canInsert is
            // evaluated after it. A 4G RSRP of -30, above -44, is nulled, so the network row is
            // skipped while the Wi-Fi row can still be stored.
            coverageDataLocal.setErrorLog(validateData(coverageDataLocal));
            try{

                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();

                // canInsert requires the main signal value for the current generation; a missing
                // value blocks only the network row, never the Wi-Fi one.
                boolean canInsert = true;
                switch (coverageDataLocal.getTechnology()) {
                    case "2G":
                        if (coverageDataLocal.getGsmRxLev() == null) {
                            canInsert = false;
                        }

                        break;
                    case "3G":
                        if (coverageDataLocal.getWcdmaRscp() == null) {
                            canInsert = false;
                        }

                        break;
                    case "4G":
                        if (coverageDataLocal.getLteRsrp() == null) {
                            canInsert = false;
                        }

                        break;
                }

                // Reads the newest row of either type, network or Wi-Fi, and both inserts are
                // throttled against its timestamp.
                Cursor cursorLastEntry = db.rawQuery("SELECT id, data FROM coverageData ORDER BY id DESC LIMIT 1", null);

                JSONArray resultSetLastEntry = GhostUtils.cursorToJson(cursorLastEntry);
                // Cursor rows go to JSON and back into DataFromDB objects; the data column holds a
                // serialised CoverageData, which is decoded next.
                ArrayList<DataFromDB> dataFromDBS = new Gson().fromJson(resultSetLastEntry.toString(), new TypeToken<ArrayList<DataFromDB>>(){}.getType());
                if(dataFromDBS.size() > 0) {
                    CoverageData coverageDataLast = new Gson().fromJson(dataFromDBS.get(0).getData(), CoverageData.class);
                    // The stored timestamp is parsed with the pattern yyyy-MM-dd HH.mm.ss. A value
                    // in another format throws ParseException, which the catch below handles, so
                    // nothing is inserted that run.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.ENGLISH);
                    Date lastEntryDate = sdf.parse(coverageDataLast.getTimestamp());
                    System.out.println();
                    // The cutoff is now minus 75% of the interval, read as seconds. With 600 the
                    // window is 450000 ms, so rows are written only if the last one is older than
                    // 7.5 minutes.
                    long intervalSeconds = GhostUtils.getLongPreference(context, "coverageUpdateInterval");
                    long cutoffMillis = System.currentTimeMillis()-(long)(intervalSeconds * 0.75 * 1000.0);
                    Date cutoffDate = new Date(cutoffMillis);

                    if (lastEntryDate.before(cutoffDate)) {
                        if (canInsert) {
                            SqlUtils.insertCoverageData(context, new Gson().toJson(coverageDataLocal), "coverageData");
                        }
                        if (wifiData != null) {
                            SqlUtils.insertCoverageData(context, new Gson().toJson(wifiData), "coverageData");
                        }
                        Log.e(TAG, "doInBackground: SUCCESS insert in DATABASE");
                    } else {
                        Log.e(TAG, "onPostExecute: INTERVALLO NON TRASCORSO");
                    }
                }else{
                    if (canInsert) {
                        SqlUtils.insertCoverageData(context, new Gson().toJson(coverageDataLocal), "coverageData");
                    }
                    if (wifiData != null) {
                        SqlUtils.insertCoverageData(context, new Gson().toJson(wifiData), "coverageData");
                    }
                    Log.e(TAG, "doInBackground: SUCCESS insert in DATABASE");
                }
                databaseHelper.close();


            }catch (Exception ex){
                Log.e(TAG, "onPostExecute: ERROR insert in DATABASE");
                ex.printStackTrace();
            }
            context.sendBroadcast(new Intent("NETWORK_TASK_FINISHED"));
            Log.e(TAG, "onPostExecute: NETWORK TASK FINISHED");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground. The listener is created here, so its
        // callbacks are delivered on the main looper rather than on the background thread.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onSignalStrengthsChanged(SignalStrength signals){
                signalStrength = signals;
                updateSignalValues();
                readLteSignal();
            }
        };

        // Many events are requested, but only onSignalStrengthsChanged is overridden, so only
        // signal changes update the fields; the others reach the default empty handlers.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE
                | PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR | PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR
                | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_CALL_STATE
                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY
                | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO);

        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Returns a label for the first DNS server of the active network: the lanMobileMap value when
     * one exists, otherwise the address itself. The loop returns on its first element, so later
     * servers are never examined. It returns null below API 23, with no DNS servers, or on any
     * exception, for example when there is no active network.
     */
    public String getDnsServer(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        try{
            List<String> dnsList = new ArrayList<String>();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            for(InetAddress addr: cm.getLinkProperties(cm.getActiveNetwork()).getDnsServers()) {
                dnsList.add(addr.getHostAddress());
            }
            for(String dns: dnsList) {
                if(lanMobileMap != null) {
                    if (lanMobileMap.get(dns) != null) {
                        return lanMobileMap.get(dns);
                    }
                }
                return dns;
            }
        }catch (Exception ex){
            return null;
        }

        return null;
    }

    /**
     * Maps the raw network type to a display label. NETWORK_TYPE_UNKNOWN and every unlisted type,
     * such as TD-SCDMA or IWLAN, give the text NULL rather than a null reference.
     */
    public static String getNetworkTypeName(TelephonyManager tm){
        int nt = tm.getNetworkType();
        String typeName=null;
        switch (nt) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                typeName ="NULL";
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                typeName = "NR";
                break;
            case TelephonyManager.NETWORK_TYPE_GSM:
                typeName ="GSM";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                typeName ="HSPA+";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                typeName ="eHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                typeName ="LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                typeName ="Ev-DO rev. B";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                typeName ="iDen";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                typeName ="HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                typeName ="HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                typeName ="HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                typeName ="1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                typeName ="Ev-DO rev. A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                typeName ="Ev-DO rev. 0";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                typeName ="CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                typeName ="UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                typeName ="EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                typeName ="GPRS";
                break;
            default:
                typeName ="NULL";
        }
        return typeName;
    }

    /**
     * Raccoglie le informazioni della cella servente e dei vicini.
     */
    public void collectNeighbourCells(){

        // Walks getAllCellInfo once. Each registered cell overwrites the serving fields (cid, lac
        // or tac, PSC, PCI, signal, frequency, band), and every other cell becomes a Neighbours
        // entry in the list for its type. Without coarse location permission nothing changes. Only
        // NumberFormatException is caught; it ends the walk and keeps what was collected so far.
        try{

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED){
                Log.e(TAG, "getAllNeighboursCellInfo: NO PERMISSION: ACCESS_COARSE_LOCATION");
            }else {
                // getAllCellInfo may return null, which leaves all three freshly created lists
                // empty.
                List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
                gsmNeighbours = new ArrayList<>(); //LISTA PER SALVARE I NEIGHBOURS 2G
                wcdmaNeighbours = new ArrayList<>(); //LISTA PER SALVARE I NEIGHBOURS 3G
                lteNeighbours = new ArrayList<>(); //LISTA PER SALVARE I NEIGHBOURS 4G

                if (cellInfos != null) {
                    for (CellInfo cellInfo : cellInfos) {
                        if (cellInfo instanceof CellInfoGsm) {
                            CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                            CellSignalStrengthGsm cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
                            CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();

                            if (cellInfo.isRegistered()) { //SERVING CELL
                                cid = cellIdentityGsm.getCid() + "";
                                lac = cellIdentityGsm.getLac() + "";
                                // The ARFCN is read only from API 24 on. frequency is kept only
                                // when positive, while band is recomputed each time, so an ARFCN
                                // of 0 sets band to null.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (cellIdentityGsm.getArfcn() > 0) {
                                        frequency = String.valueOf(cellIdentityGsm.getArfcn());
                                    }
                                    band = getGsmBand(cellIdentityGsm.getArfcn());
                                }
                            } else { //NEIGHBOURS
                                Neighbours neighbours = new Neighbours();
                                neighbours.setCid(cellIdentityGsm.getCid() + "");
                                neighbours.setLac(cellIdentityGsm.getLac() + "");
                                // The neighbour's GSM level is stored as dBm from getDbm.
                                neighbours.setGsmRxLev(cellSignalStrengthGsm.getDbm() + "");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    neighbours.setBand(getGsmBand(cellIdentityGsm.getArfcn()));
                                }
                                gsmNeighbours.add(neighbours);
                            }
                        } else if (cellInfo instanceof CellInfoWcdma) {
                            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                            CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
                            CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();

                            if (cellInfo.isRegistered()) { //SERVING CELL
                                cid = cellIdentityWcdma.getCid() + "";
                                lac = cellIdentityWcdma.getLac() + "";
                                wcdmaPsc = String.valueOf(cellIdentityWcdma.getPsc());
                                // On samsung and motorola the serving RSCP from getDbm is not
                                // used, so wcdmaRscp keeps the value updateSignalValues set.
                                if (!Build.MANUFACTURER.equals("samsung") && !Build.MANUFACTURER.equals("motorola")) {
                                    wcdmaRscp = String.valueOf(cellSignalStrengthWcdma.getDbm());
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (cellIdentityWcdma.getUarfcn() > 0) {
                                        frequency = String.valueOf(cellIdentityWcdma.getUarfcn());
                                    }
                                    band = getUmtsBand(cellIdentityWcdma.getUarfcn());
                                }
                            } else { //NEIGHBOURS
                                Neighbours neighbours = new Neighbours();
                                neighbours.setWcdmaPsc(cellIdentityWcdma.getPsc() + "");
                                neighbours.setWcdmaRscp(cellSignalStrengthWcdma.getDbm() + "");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    neighbours.setBand(getUmtsBand(cellIdentityWcdma.getUarfcn()));
                                }
                                //CONTROLLO DOPPIONE NEIGHBOUR
                                boolean isDuplicate = false;
                                // WCDMA neighbours are de-duplicated by PSC: the first entry for a
                                // PSC is kept and later ones are dropped. GSM and LTE neighbours
                                // are added without this check.
                                if (neighbours.getWcdmaPsc() != null) {
                                    for (Neighbours n : wcdmaNeighbours) {
                                        if (n.getWcdmaPsc() != null) {
                                            if (n.getWcdmaPsc().equals(neighbours.getWcdmaPsc())) {
                                                isDuplicate = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (!isDuplicate) {
                                    wcdmaNeighbours.add(neighbours);
                                }
                            }

                        } else if (cellInfo instanceof CellInfoLte) {

                            CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                            CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
                            CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();

                            // LTE values are parsed from CellSignalStrengthLte.toString(). After
                            // the prefix is removed, tokens 1, 2 and 3 of the space-separated text
                            // are read as rsrp=, rsrq= and rssnr= pairs, so this depends on that
                            // field order.
                            String lteSignalText = cellSignalStrengthLte.toString();

                            lteSignalText = lteSignalText.replaceAll("CellSignalStrengthLte: ", "");

                            String[] splittingLteValues = lteSignalText.split(" ");

                            String strRsrp = splittingLteValues[1].split("=")[1];
                            String strRsrq = splittingLteValues[2].split("=")[1];
                            String strRssnr = splittingLteValues[3].split("=")[1];

                            // Values reported in tenths are scaled back by magnitude: an absolute
                            // RSRP above 160 or RSRQ above 25 is divided by 10. For example, -1050
                            // gives 105 and is stored later as -105, and RSRQ -115 becomes -11.
                            int intRsrp = Integer.valueOf(strRsrp);
                            intRsrp = Math.abs(intRsrp);
                            if (intRsrp > 160) {
                                intRsrp = intRsrp / 10;
                            }

                            int intRsrq = Integer.valueOf(strRsrq);
                            intRsrq = Math.abs(intRsrq);
                            if (intRsrq > 25) {
                                intRsrq = intRsrq / 10;
                            }

                            // RSSNR keeps its sign and is divided by 10 only when its magnitude
                            // exceeds 100, e.g. 150 gives 15 while 25 stays 25.
                            int intRssnr = Integer.valueOf(strRssnr);
                            if (Math.abs(intRssnr) > 100) {
                                intRssnr = Integer.valueOf(strRssnr) / 10;
                            }

                            if (cellInfo.isRegistered()) { //SERVING CELL
                                cid = cellIdentityLte.getCi() + "";
                                tac = cellIdentityLte.getTac() + "";
                                ltePci = String.valueOf(cellIdentityLte.getPci());
                                // For the serving cell, the raw strings for Integer.MAX_VALUE and
                                // 0 count as no reading and leave the previous field value in
                                // place.
                                if (!strRsrp.equals(String.valueOf(Integer.MAX_VALUE)) && !strRsrp.equals("0")) {
                                    lteRsrp = String.valueOf(-intRsrp);
                                }
                                if (!strRsrq.equals(String.valueOf(Integer.MAX_VALUE)) && !strRsrq.equals("0")) {
                                    lteRsrq = String.valueOf(-intRsrq);
                                }
                                if (!strRssnr.equals(String.valueOf(Integer.MAX_VALUE)) && !strRssnr.equals("0")) {
                                    lteSnr = String.valueOf(intRssnr);
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (cellIdentityLte.getEarfcn() > 0) {
                                        frequency = String.valueOf(cellIdentityLte.getEarfcn());
                                    }
                                    band = getLteBand(cellIdentityLte.getEarfcn());
                                }
                            } else { //NEIGHBOURS
                                // Neighbour LTE entries carry PCI, RSRP, RSRQ and band; RSSNR is
                                // not stored for them.
                                Neighbours neighbours = new Neighbours();
                                neighbours.setLtePci(cellIdentityLte.getPci() + "");
                                neighbours.setLteRsrp(-intRsrp + "");
                                neighbours.setLteRsrq(-intRsrq + "");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    neighbours.setBand(getLteBand(cellIdentityLte.getEarfcn()));
                                }
                                lteNeighbours.add(neighbours);
                            }

                        }
                    }
                }
            }
        }catch (NumberFormatException nfe){
            nfe.printStackTrace();
        }
    }

    /**
     * Returns a description of the first problem found, or null when the sample passes. Checks run
     * in order: SIM name present and not No Sim, then the main signal value for the generation
     * against a dBm range, then the band against the matching list when a band is set. An
     * out-of-range value is also cleared on the sample, which onPostExecute uses to skip the row.
     */
    private String validateData(CoverageData coverageData) {
        try {
            if (coverageData.getSimName() == null) {
                return "SimOperatorName NULL ";
            }
            if (coverageData.getSimName().equals("No Sim")) {
                return "No Sim detected";
            }
            //CONTROLLO RSRP , RXLEV , RSCP
            switch (coverageData.getTechnology()) {
                case "2G":
                    if (coverageData.getGsmRxLev() == null) {
                        return "2G - RxLEV value NULL ";
                    } else {
                        // The 2G RxLev must lie within -110 to -47 dBm inclusive; -111, for
                        // example, returns the out-of-range message and nulls the field.
                        if (Integer.valueOf(coverageData.getGsmRxLev()) < -110 || Integer.valueOf(coverageData.getGsmRxLev()) > -47) {
                            String outOfRangeValue = coverageData.getGsmRxLev();
                            coverageData.setGsmRxLev(null);
                            return "2G - RxLEV value OUT OF RANGE (" + outOfRangeValue + ")";
                        } else {
                            if (coverageData.getBand() != null) {
                                if (!gsmBands.contains(coverageData.getBand())) {
                                    return "2G - BAND not valid (" + coverageData.getBand() + ")";
                                }
                            }
                        }
                    }
                    break;
                case "3G":
                    if (coverageData.getWcdmaRscp() == null) {
                        return "3G - RSCP value NULL ";
                    } else {
                        // The 3G RSCP must lie within -120 to -25 dBm inclusive.
                        if (Integer.valueOf(coverageData.getWcdmaRscp()) < -120 || Integer.valueOf(coverageData.getWcdmaRscp()) > -25) {
                            String outOfRangeValue = coverageData.getWcdmaRscp();
                            coverageData.setWcdmaRscp(null);
                            return "3G - RSCP value OUT OF RANGE (" + outOfRangeValue + ")";
                        } else {
                            if (coverageData.getBand() != null) {
                                if (!wcdmaBands.contains(coverageData.getBand())) {
                                    return "3G - BAND not valid (" + coverageData.getBand() + ")";
                                }
                            }
                        }
                    }
                    break;
                case "4G":
                    if (coverageData.getLteRsrp() == null) {
                        return "4G - RSRP value NULL ";
                    } else {
                        // The 4G RSRP must lie within -140 to -44 dBm inclusive.
                        if (Integer.valueOf(coverageData.getLteRsrp()) < -140 || Integer.valueOf(coverageData.getLteRsrp()) > -44) {
                            String outOfRangeValue = coverageData.getLteRsrp();
                            coverageData.setLteRsrp(null);
                            return "4G - RSRP value OUT OF RANGE (" + outOfRangeValue + ")";
                        } else {
                            if (coverageData.getBand() != null) {
                                if (!lteBands.contains(coverageData.getBand())) {
                                    return "4G - BAND not valid (" + coverageData.getBand() + ")";
                                }
                            }
                        }
                    }
                    break;
            }
        }catch (Exception ex){
            // Non-numeric signal text makes Integer.valueOf throw, which yields EXCEPTION and
            // leaves the value on the sample unchanged.
            ex.printStackTrace();
            return "EXCEPTION";
        }
        return null;
    }

    /**
     * Classifies an ARFCN by fixed ranges that do not overlap. For example, 62 and 975 give
     * GSM_900, and 700 gives GSM_1800. Zero, negatives and gaps such as 252 to 258 or 886 to 954
     * return null.
     */
    public static String getGsmBand(int arfcn){

        //GSM
        if(arfcn >= 259 && arfcn <= 340){
            return "GSM_500";
        }
        if(arfcn >= 438 && arfcn <= 511){
            return "GSM_700";
        }
        if(arfcn >= 128 && arfcn <= 251){
            return "GSM_850";
        }
        if((arfcn > 0 && arfcn <= 124) || (arfcn >= 955 && arfcn <= 1023)){
            return "GSM_900";
        }
        if(arfcn >= 512 && arfcn <= 885){
            return "GSM_1800";
        }
        return null;
    }

    /**
     * Maps an EARFCN to a band name through consecutive ranges; the first match wins. The FDD
     * ranges end at 10359 and the TDD ones start at 36000. Values below 1, gaps such as 4950 to
     * 5009, and anything above 46589 return null. For example, 1850 gives 1800+, 6300 gives 800_DD
     * and 38000 gives TD_2600.
     */
    public static String getLteBand(int earfcn){

        if (earfcn > 0 && earfcn <= 599) {
            return "2100";
        }
        if (earfcn >= 600 && earfcn <= 1199) {
            return "1900 PCS";
        }
        if (earfcn >= 1200 && earfcn <= 1949) {
            return "1800+";
        }
        if (earfcn >= 1950 && earfcn <= 2399) {
            return "AWS-1";
        }
        if (earfcn >= 2400 && earfcn <= 2649) {
            return "850";
        }
        if (earfcn >= 2650 && earfcn <= 2749) {
            return "UMTS_only";
        }
        if (earfcn >= 2750 && earfcn <= 3449) {
            return "2600";
        }
        if (earfcn >= 3450 && earfcn <= 3799) {
            return "900";
        }
        if (earfcn >= 3800 && earfcn <= 4149) {
            return "1800";
        }
        if (earfcn >= 4150 && earfcn <= 4749) {
            return "AWS-1+";
        }
        if (earfcn >= 4750 && earfcn <= 4949) {
            return "1500_Lower";
        }
        if (earfcn >= 5010 && earfcn <= 5179) {
            return "700_a";
        }
        if (earfcn >= 5180 && earfcn <= 5279) {
            return "700_c";
        }
        if (earfcn >= 5280 && earfcn <= 5379) {
            return "700_PS";
        }
        if (earfcn >= 5730 && earfcn <= 5849) {
            return "700_b";
        }
        if (earfcn >= 5850 && earfcn <= 5999) {
            return "800_Lower";
        }
        if (earfcn >= 6000 && earfcn <= 6149) {
            return "800_Upper";
        }
        if (earfcn >= 6150 && earfcn <= 6449) {
            return "800_DD";
        }
        if (earfcn >= 6450 && earfcn <= 6599) {
            return "1500_Upper";
        }
        if (earfcn >= 6600 && earfcn <= 7399) {
            return "3500";
        }
        if (earfcn >= 7500 && earfcn <= 7699) {
            return "2000_S-band";
        }
        if (earfcn >= 7700 && earfcn <= 8039) {
            return "1600_L-band";
        }
        if (earfcn >= 8040 && earfcn <= 8689) {
            return "1900+";
        }
        if (earfcn >= 8690 && earfcn <= 9039) {
            return "850+";
        }
        if (earfcn >= 9040 && earfcn <= 9209) {
            return "800_SMR";
        }
        if (earfcn >= 9210 && earfcn <= 9659) {
            return "700_APT";
        }
        if (earfcn >= 9660 && earfcn <= 9769) {
            return "700_d";
        }
        if (earfcn >= 9770 && earfcn <= 9869) {
            return "2300_WCS";
        }
        if (earfcn >= 9870 && earfcn <= 9919) {
            return "450";
        }
        if (earfcn >= 9920 && earfcn <= 10359) {
            return "1500_L-band";
        }

        //TD
        if (earfcn >= 36000 && earfcn <= 36199) {
            return "TD_1900";
        }
        if (earfcn >= 36200 && earfcn <= 36349) {
            return "TD_2000";
        }
        if (earfcn >= 36350 && earfcn <= 36949) {
            return "TD_PCS Lower";
        }
        if (earfcn >= 36950 && earfcn <= 37549) {
            return "TD_PCS Upper";
        }
        if (earfcn >= 37550 && earfcn <= 37749) {
            return "TD_PCS Center gap";
        }
        if (earfcn >= 37750 && earfcn <= 38249) {
            return "TD_2600";
        }
        if (earfcn >= 38250 && earfcn <= 38649) {
            return "TD_1900+";
        }
        if (earfcn >= 38650 && earfcn <= 39649) {
            return "TD_2300";
        }
        if (earfcn >= 39650 && earfcn <= 41589) {
            return "TD_2500";
        }
        if (earfcn >= 41590 && earfcn <= 43589) {
            return "TD_3500";
        }
        if (earfcn >= 43590 && earfcn <= 45589) {
            return "TD_3700";
        }
        if (earfcn >= 45590 && earfcn <= 46589) {
            return "TD_700";
        }

        return null;
    }

    /**
     * Maps a UARFCN to a band name. Some ranges overlap, so the order of the checks decides the
     * result. For example, 4400 lies in both 850 and 850_Japan and returns 850, 9700 returns
     * 1900_PCS before TD_PCS_Upper is tested, and 9550 returns TD_1900. 10700 gives 2100 and 3000
     * gives 900; unmatched values return null.
     */
    public static String getUmtsBand(int uarfcn){
        if (uarfcn >= 10562 && uarfcn <= 10838) {
            return "2100";
        }
        if (uarfcn >= 9662 && uarfcn <= 9938) {
            return "1900_PCS";
        }

        if (uarfcn >= 1162 && uarfcn <= 1513) {
            return "1800_DCS";
        }
        if (uarfcn >= 1537 && uarfcn <= 1738) {
            return "AWS-1";
        }
        if (uarfcn >= 4357 && uarfcn <= 4458) {
            return "850";
        }
        if (uarfcn >= 4387 && uarfcn <= 4413) {
            return "850_Japan";
        }
        if (uarfcn >= 2237 && uarfcn <= 2563) {
            return "2600";
        }
        if (uarfcn >= 2937 && uarfcn <= 3088) {
            return "900";
        }
        if (uarfcn >= 9237 && uarfcn <= 9387) {
            return "1800_Japan";
        }
        if (uarfcn >= 3112 && uarfcn <= 3388) {
            return "AWS-1+";
        }
        if (uarfcn >= 3712 && uarfcn <= 3787) {
            return "1500_Lower";
        }
        if (uarfcn >= 3842 && uarfcn <= 3903) {
            return "700_a";
        }
        if (uarfcn >= 4017 && uarfcn <= 4043) {
            return "700_c";
        }
        if (uarfcn >= 4117 && uarfcn <= 4143) {
            return "700_PS";
        }
        if (uarfcn >= 712 && uarfcn <= 763) {
            return "800_Japan";
        }
        if (uarfcn >= 4512 && uarfcn <= 4638) {
            return "800_DD";
        }
        if (uarfcn >= 862 && uarfcn <= 912) {
            return "1500_Upper";
        }
        if (uarfcn >= 4662 && uarfcn <= 5038) {
            return "3500";
        }
        if (uarfcn >= 5112 && uarfcn <= 5413) {
            return "1900+";
        }
        if (uarfcn >= 5762 && uarfcn <= 5913) {
            return "850+";
        }
        if (uarfcn >= 6617 && uarfcn <= 6813) {
            return "1500_L-band";
        }

        //TD
        if (uarfcn >= 9500 && uarfcn <= 9600) {
            return "TD_1900";
        }
        if (uarfcn >= 10050 && uarfcn <= 10125) {
            return "TD_2000";
        }
        if (uarfcn >= 9250 && uarfcn <= 9550) {
            return "TD_PCS_Lower";
        }
        if (uarfcn >= 9650 && uarfcn <= 9950) {
            return "TD_PCS_Upper";
        }
        if (uarfcn >= 9550 && uarfcn <= 9650) {
            return "TD_PCS_Center_gap";
        }
        if (uarfcn >= 12850 && uarfcn <= 13100) {
            return "TD_2600";
        }
        if (uarfcn >= 9400 && uarfcn <= 9600) {
            return "TD_1900+";
        }
        if (uarfcn >= 11500 && uarfcn <= 12000) {
            return "TD_2300";
        }

        return null;
    }

    /**
     * Looks up the channel for an exact centre frequency in MHz across the 2.4 GHz, 5 GHz and 4.9
     * GHz tables, e.g. 2437 gives 6 and 5180 gives 36. Any other value, including off-grid or 6
     * GHz frequencies, returns the text n/a.
     */
    private static String getWifiChannel(int frequency) {

        switch (frequency) {
            case 2412:
                return "1";
            case 2417:
                return "2";
            case 2422:
                return "3";
            case 2427:
                return "4";
            case 2432:
                return "5";
            case 2437:
                return "6";
            case 2442:
                return "7";
            case 2447:
                return "8";
            case 2452:
                return "9";
            case 2457:
                return "10";
            case 2462:
                return "11";
            case 2467:
                return "12";
            case 2472:
                return "13";
            case 2484:
                return "14";

            // These 5 GHz entries reuse channel numbers 7 to 16, so the same channel text can
            // stand for a 2.4 GHz or a 5 GHz frequency.
            case 5035:
                return "7";
            case 5040:
                return "8";
            case 5045:
                return "9";
            case 5055:
                return "11";
            case 5060:
                return "12";
            case 5080:
                return "16";

            case 5170:
                return "34";
            case 5180:
                return "36";
            case 5190:
                return "38";
            case 5200:
                return "40";
            case 5210:
                return "42";
            case 5220:
                return "44";
            case 5230:
                return "46";
            case 5240:
                return "48";
            case 5250:
                return "50";
            case 5260:
                return "52";
            case 5270:
                return "54";
            case 5280:
                return "56";
            case 5290:
                return "58";
            case 5300:
                return "60";
            case 5310:
                return "62";
            case 5320:
                return "64";

            case 5500:
                return "100";
            case 5510:
                return "102";
            case 5520:
                return "104";
            case 5530:
                return "106";
            case 5540:
                return "108";
            case 5550:
                return "110";
            case 5560:
                return "112";
            case 5570:
                return "114";
            case 5580:
                return "116";
            case 5590:
                return "118";
            case 5600:
                return "120";
            case 5610:
                return "122";
            case 5620:
                return "124";
            case 5630:
                return "126";
            case 5640:
                return "128";

            case 5660:
                return "132";
            case 5670:
                return "134";
            case 5680:
                return "136";
            case 5690:
                return "138";
            case 5700:
                return "140";
            case 5710:
                return "142";
            case 5720:
                return "144";

            case 5745:
                return "149";
            case 5755:
                return "151";
            case 5765:
                return "153";
            case 5775:
                return "155";
            case 5785:
                return "157";
            case 5795:
                return "159";
            case 5805:
                return "161";
            case 5825:
                return "165";

            // The 4.9 GHz entries map to channels 183 to 196.
            case 4915:
                return "183";
            case 4920:
                return "184";
            case 4925:
                return "185";
            case 4935:
                return "187";
            case 4940:
                return "188";
            case 4945:
                return "189";
            case 4960:
                return "192";
            case 4980:
                return "196";

        }
        return "n/a";
    }

    /**
     * Converts a ScanResult width constant to MHz text. Any other value, including the 80+80 MHz
     * constant and the width 99 used below API 23, returns null.
     */
    private String getWifiBandwidth(int channelWidth){
        String bandwidth;
        switch (channelWidth){
            case ScanResult.CHANNEL_WIDTH_20MHZ:
                bandwidth = "20";
                break;
            case ScanResult.CHANNEL_WIDTH_40MHZ:
                bandwidth = "40";
                break;
            case ScanResult.CHANNEL_WIDTH_80MHZ:
                bandwidth = "80";
                break;
            case ScanResult.CHANNEL_WIDTH_160MHZ:
                bandwidth = "160";
                break;
            default:
                bandwidth = null;
        }
        return bandwidth;
    }
}
