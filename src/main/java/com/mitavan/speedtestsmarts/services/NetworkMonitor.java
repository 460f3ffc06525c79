/*
 * Runs as an Android service that samples the phone's cellular and Wi-Fi state. It keeps the
 * latest readings in static fields, which other code reads through the static getters or as
 * NetworkData and WifiData snapshots. A PhoneStateListener stores signal values as the platform
 * reports them, and a BroadcastReceiver tracks whether the active network is Wi-Fi. A Timer fires
 * every second and posts a tick to the main thread that refreshes network type, operator, MCC/MNC,
 * cell identity, neighbour cells, Wi-Fi details and the DNS label. When the type changes, the tick
 * broadcasts it and, a minute later, grades and uploads which values the device reports, while
 * background tasks fill in the SIM operator name and public IP details.
 */
package com.mitavan.speedtestsmarts.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import app.utils.AppUtils;
import app.utils.SpeedTestApiClient;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.mitavan.speedtestsmarts.models.DeviceInfo;
import com.mitavan.speedtestsmarts.models.IpInfo;
import com.mitavan.speedtestsmarts.models.MccMnc;
import com.mitavan.speedtestsmarts.models.NeighbourCell2G;
import com.mitavan.speedtestsmarts.models.NeighbourCell3G;
import com.mitavan.speedtestsmarts.models.NeighbourCell4G;
import com.mitavan.speedtestsmarts.models.NeighbourWifi;
import com.mitavan.speedtestsmarts.models.NetworkData;
import com.mitavan.speedtestsmarts.models.NetworkDataCapabilities;
import com.mitavan.speedtestsmarts.models.WifiData;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every reading is a static field, so values outlive a single service instance and callers read
 * them without binding; onBind returns null, so the service is only ever started.
 */
public class NetworkMonitor extends Service {

    /**
     * Broadcast action registered next to the connectivity action; the receiver only logs the keys
     * of its extras bundle and stores nothing from it.
     */
    private static final String LTE_CA_PARAMETER = "com.sec.android.LTE_CA_PARAMETER";

    /*#### NETWORK INFO ####*/
    private static String cellId;
    /**
     * Whole cell id as read from GsmCellLocation on a tick; cellId, lteEnb and wcdmaRnc hold the
     * parts split out of it.
     */
    private static String longCid;
    /**
     * Channel number (ARFCN, UARFCN, EARFCN or NRARFCN) of the first registered cell found by
     * updateCellInfo; setFrequency keeps the unset sentinel out of it.
     */
    private static String frequency;
    private static String band;
    /**
     * Gson JSON array of the neighbour cells of the current generation, rebuilt by updateCellInfo.
     */
    private static String neighbouringCellInfo;

    //GSM
    private static String gsmRxQual;
    private static String gsmRxLev;
    private static String gsmRssi;
    private static String gsmSignalStrength;

    //WCDMA
    private static String wcdmaRscp;
    private static String wcdmaEcno;
    private static String wcdmaRnc;
    private static String wcdmaPsc;

    //LTE
    private static String ltePci;
    private static String lteRsrp;
    private static String lteRsrq;
    private static String lteRssi;
    private static String lteSnr;
    private static String lteSignalStrength;
    private static String lteCqi;
    private static String lteEnb;

    private static String simOperatorName;

    //EVDO
    private static String cdmaEcio;
    private static String evdoDbm;
    private static String evdoEcio;
    private static String evdoSnr;

    /**
     * Each list is replaced by a new one on every updateCellInfo pass; checkCapabilities inspects
     * only element 0 of the list for the current generation.
     */
    private static ArrayList<NeighbourCell2G> gsmNeighbours;
    private static ArrayList<NeighbourCell3G> wcdmaNeighbours;
    private static ArrayList<NeighbourCell4G> lteNeighbours;
    /**
     * Last SignalStrength delivered to the listener; readLteSignalStrength invokes its getters
     * reflectively, so it has to be stored before that call.
     */
    private static SignalStrength signalStrength;

    /*##### WIFI INFO #####*/
    private static String bssid;
    private static String ssid;
    private static String linkSpeed;
    private static String wifiRssi;
    private static String wifiFrequency;
    private static String channel;
    private static String bandwidth;
    private static String securityProtocol;
    /**
     * Gson JSON of wifiNeighbours, refreshed on each tick while Wi-Fi is connected; resetWifiData
     * does not clear it.
     */
    private static String neighboursWifiJson;

    /*######## IP INFO ########*/
    private static String isp;

    static String unsetValue = "2147483647"; // Integer.MAX_VALUE, the value Android reports for unset int fields

    private static String ipPublic;
    private static int cid;
    private static String country;
    /**
     * Written only by the connectivity receiver; true only while the active network reported with
     * CONNECTIVITY_ACTION is of Wi-Fi type.
     */
    private static boolean wifiConnected;
    private static String networkLabel;
    /**
     * Set from the ServiceState text; when neither the true nor the false marker appears it keeps
     * its last value, and while true getNetworkTypeName reports LTE as LTE-A.
     */
    private static boolean carrierAggregation;
    private static List<NeighbourWifi> wifiNeighbours;
    private static boolean nrConnected;
    /**
     * Public and writable from outside; onServiceStateChanged sets it and emergencyOnly together
     * so that at most one of them is true after a recognised state.
     */
    public static boolean outOfService;
    private static boolean nrAvailable;
    public static boolean emergencyOnly;
    /**
     * Text following nrState= in the ServiceState dump, for example CONNECTED; left unchanged when
     * the dump lacks the markers the parser looks for.
     */
    private static String nrState;
    private static String dnsProvider;
    private static String operator;
    private static String netType;
    /**
     * Raw TelephonyManager network-type code, refreshed at the start of each tick;
     * getNetworkGeneration turns it into 2 to 5 to choose which technology's values are kept or
     * cleared.
     */
    private static int networkType;
    private static String mcc;
    private static String mnc;
    private static String lac;

    /**
     * The once-a-second job; kept in a field so onDestroy can cancel it.
     */
    TimerTask monitorTask;
    private TelephonyManager telephonyManager;
    PhoneStateListener phoneStateListener;
    /**
     * Last raw SNR read through reflection, before any division by 10; the CQI is also derived
     * from it.
     */
    int lteSnrRaw;
    WifiManager wifiManager;
    NotificationManager notificationManager;
    /**
     * Debug switches: when true, each tick writes the cellular or Wi-Fi snapshot to the log.
     */
    boolean logNetworkData = false;
    boolean logWifiData = false;
    /**
     * Runs monitorTask on its own background thread; cancelled in onDestroy, which also ends that
     * thread.
     */
    final Timer updateTimer = new Timer();
    /**
     * Created while the service is constructed, which happens on the main thread, so every tick
     * posted here does its work on the main thread and not on the Timer thread.
     */
    final Handler mainHandler = new Handler();
    /**
     * Same system service as telephonyManager; the tick, updateCellInfo, checkCapabilities and the
     * operator lookup all read through this reference.
     */
    private TelephonyManager cellTelephonyManager = null;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a String compares with equals; only CONNECTIVITY_ACTION and
            // LTE_CA_PARAMETER have cases, so the other two registered actions fall through and
            // are ignored.
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // getActiveNetworkInfo is null when no network is active, and the else branch
                    // below treats that as not on Wi-Fi.
                    NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (networkInfo != null) {  // connected to the internet
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {  // connected to wifi
                            wifiConnected = true;
                            // WIFI_CONNECTED is an app-internal broadcast; the IP lookup starts on
                            // every Wi-Fi connectivity event, so ISP, public IP and country
                            // refresh after each reconnect.
                            Intent wifiConnectedInternalBroadcast = new Intent("WIFI_CONNECTED");
                            sendBroadcast(wifiConnectedInternalBroadcast);
                            new IpInfoFetchTask(getApplicationContext()).execute();
                        } else {
                            wifiConnected = false;
                        }
                    } else {  // not connected to the internet
                        wifiConnected = false;
                    }
                    break;
                case LTE_CA_PARAMETER:
                    Log.d("NetworkMonitor", "onReceive: " + "com.sec.android.LTE_CA_PARAMETER");
                    try {
                        Bundle extras = intent.getExtras();

                        Log.e("NetworkMonitor", "CA_PARAMETER BUNDLE " + extras.toString());

                        // Only the key names are logged; no value from this bundle reaches any
                        // field.
                        Set<String> keys = extras.keySet();
                        Iterator<String> it = keys.iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            Log.i("NetworkMonitor", "CA_PARAMETER KEYSET " + key);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    public static void setMnc(String mnc) {
        NetworkMonitor.mnc = mnc;
    }

    public static void setNeighbouringCellInfo(String neighbouringCellInfo) {
        NetworkMonitor.neighbouringCellInfo = neighbouringCellInfo;
    }

    public static void setNetType(String netType) {
        NetworkMonitor.netType = netType;
    }

    public static String getLteCqi() {
        return lteCqi;
    }

    public static String getLtePci() {
        return ltePci;
    }

    public static String getLteRsrp() {
        return lteRsrp;
    }

    public static String getLteRsrq() {
        return lteRsrq;
    }

    public static String getLteRssi() {
        return lteRssi;
    }

    public static String getLteSignalStrength() {
        return lteSignalStrength;
    }

    public static String getLteSnr() {
        return lteSnr;
    }

    public static void setOperator(String operator) {
        NetworkMonitor.operator = operator;
    }

    public static String getMnc() {
        return mnc;
    }

    public static String getNeighbouringCellInfo() {
        return neighbouringCellInfo;
    }

    public static String getNetType() {
        return netType;
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static String getOperator() {
        return operator;
    }

    public static String getWcdmaPsc() {
        return wcdmaPsc;
    }

    public static String getWcdmaRnc() {
        return wcdmaRnc;
    }

    public static String getSimOperatorName() {
        return simOperatorName;
    }

    public static String getWcdmaEcno() {
        return wcdmaEcno;
    }

    public static String getWcdmaRscp() {
        return wcdmaRscp;
    }

    public static String getBssid() {
        return bssid;
    }

    public static String getBandwidth() {
        return bandwidth;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setWifiRssi(String wifiRssi) {
        NetworkMonitor.wifiRssi = wifiRssi;
    }

    public static void setSsid(String ssid) {
        NetworkMonitor.ssid = ssid;
    }

    public static void setSecurityProtocol(String securityProtocol) {
        NetworkMonitor.securityProtocol = securityProtocol;
    }

    public static String getIsp() {
        return isp;
    }

    public static String getLinkSpeed() {
        return linkSpeed;
    }

    public static String getNeighboursWifiJson() {
        return neighboursWifiJson;
    }

    public static String getWifiRssi() {
        return wifiRssi;
    }

    public static String getSsid() {
        return ssid;
    }

    public static String getSecurityProtocol() {
        return securityProtocol;
    }

    public static boolean isNrAvailable() {
        return nrAvailable;
    }

    public static boolean isNrConnected() {
        return nrConnected;
    }

    public static boolean isWifiConnected() {
        return wifiConnected;
    }

    public static void setFrequency(String frequency) {
        // Null and the unset sentinel both become null, so for example 2147483647 is never stored;
        // any other text, including 0, is kept as given.
        if (frequency != null && !frequency.equals(unsetValue)) {
            NetworkMonitor.frequency = frequency;
        } else NetworkMonitor.frequency = null;
    }

    /**
     * One receiver covers all four actions; it is registered before the permission check in
     * onCreate and unregistered in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter changeFilter = new IntentFilter();
        changeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        changeFilter.addAction("OOKLA_TEST_COMPLETED");
        changeFilter.addAction("android.intent.action.PRECISE_CALL_STATE");
        changeFilter.addAction(LTE_CA_PARAMETER);

        this.registerReceiver(connectivityReceiver, changeFilter);
    }

    private void updateWifiNeighboursJson() {
        // Gson writes the text null when wifiNeighbours has never been built, and an empty array
        // after a scan with no other access points.
        setNeighboursWifiJson(new Gson().toJson(wifiNeighbours));
    }

    /**
     * Builds a new snapshot from the static readings at call time, tagged AFTER and timestamped
     * through AppUtils. Technology comes from the raw type code, so LTE with NR connected still
     * reads 4G here, unlike getConnectionType. Position fields are read from PositionService in
     * the same call, and booleans are written as Y or N.
     */
    public static NetworkData getNetworkData() {
        NetworkData networkData = new NetworkData();
        networkData.setTag("AFTER");
        networkData.setTimestamp(AppUtils.currentTimestamp());
        networkData.setNrAvailability(nrAvailable ? "Y" : "N");
        networkData.setNrState(nrState);
        networkData.setTechnology(getNetworkGenerationName(getNetworkType()));
        networkData.setOperator(getOperator());
        networkData.setMcc(getMcc());
        networkData.setMnc(getMnc());
        networkData.setNetType(getNetType());
        networkData.setFrequency(getFrequency());
        networkData.setBand(getBand());
        networkData.setLongCid(getLongCid());
        networkData.setCid(getCellId());
        networkData.setLac_tac(getLac());
        networkData.setNeighboringCellInfo(getNeighbouringCellInfo());
        networkData.setGsmRxQual(getGsmRxQual());
        networkData.setGsmRxLev(getGsmRxLev());
        networkData.setGsmRssi(getGsmRssi());
        networkData.setGsmSignalStrength(getGsmSignalStrength());
        networkData.setWcdmaRnc(getWcdmaRnc());
        networkData.setWcdmaPsc(getWcdmaPsc());
        networkData.setWcdmaRscp(getWcdmaRscp());
        networkData.setWcdmaEcno(getWcdmaEcno());
        networkData.setLteEnb(getLteEnb());
        networkData.setLteRsrp(getLteRsrp());
        networkData.setLteRsrq(getLteRsrq());
        networkData.setLteRssi(getLteRssi());
        networkData.setLteSnr(getLteSnr());
        networkData.setLteCqi(getLteCqi());
        networkData.setLtePci(getLtePci());
        networkData.setLatitude(PositionService.getLatitudeText());
        networkData.setLongitude(PositionService.getLongitudeText());
        networkData.setSpeed(PositionService.getSpeedText());
        networkData.setAccuracy(PositionService.getAccuracyText());
        networkData.setWifiConnected(wifiConnected ? "Y" : "N");
        return networkData;
    }

    public static String getBand() {
        return band;
    }

    /**
     * Returns null unless the receiver has marked Wi-Fi connected and a tick has already stored a
     * BSSID, which is the case right after connecting and before the next tick; callers must
     * handle null.
     */
    public static WifiData getWifiData() {
        if (isWifiConnected() && getBssid() != null) {
            WifiData wifiData = new WifiData();
            wifiData.setTag("AFTER");
            wifiData.setTimestamp(AppUtils.currentTimestamp());
            wifiData.setBssid(getBssid());
            wifiData.setSsid(getSsid());
            wifiData.setLinkSpeed(getLinkSpeed());
            wifiData.setFrequency(getWifiFrequency());
            wifiData.setChannel(getChannel());
            wifiData.setBandwidth(getBandwidth());
            wifiData.setRssi(getWifiRssi());
            wifiData.setSecurityProtocol(getSecurityProtocol());
            wifiData.setNeighboursWifi(getNeighboursWifiJson());
            wifiData.setLatitude(PositionService.getLatitudeText());
            wifiData.setLongitude(PositionService.getLongitudeText());
            wifiData.setSpeed(PositionService.getSpeedText());
            wifiData.setAccuracy(PositionService.getAccuracyText());
            wifiData.setIsp(getIsp());
            wifiData.setIpPublic(getIpPublic());
            wifiData.setCountry(getCountry());
            return wifiData;
        }
        return null;
    }

    public static String getCellId() {
        return cellId;
    }

    /**
     * Clears RxLev, RxQual and signal strength but leaves gsmRssi as it is; the tick calls it
     * whenever the generation is 3 or 4, or no network is found.
     */
    private void resetGsmData() {
        setGsmRxLev(null);
        setGsmRxQual(null);
        setGsmSignalStrength(null);
    }

    public static String getLteEnb() {
        return lteEnb;
    }

    /**
     * Called on 2G and 3G ticks and when no network is found, so LTE readings from an earlier cell
     * are not reported after the device leaves LTE.
     */
    private void resetLteData() {
        setLtePci(null);
        setLteRsrp(null);
        setLteRsrq(null);
        setLteRssi(null);
        setLteSnr(null);
        setLteSignalStrength(null);
        setLteCqi(null);
        setLteTimingAdvance(null);
        setLteEnb(null);
    }

    public static String getCdmaEcio() {
        return cdmaEcio;
    }

    public static String getEvdoDbm() {
        return evdoDbm;
    }

    /**
     * cdmaEcio is cleared together with the WCDMA values because the pre-API-29 listener path
     * derives the WCDMA Ec/No from it.
     */
    private void resetWcdmaData() {
        setCdmaEcio(null);
        setWcdmaEcno(null);
        setWcdmaRscp(null);
        setWcdmaPsc(null);
        setWcdmaRnc(null);
    }

    public static void setLongCid(String longCid) {
        NetworkMonitor.longCid = longCid;
    }

    /**
     * Runs on every tick without Wi-Fi; the neighbour JSON and the wifiNeighbours list are left as
     * they were.
     */
    private void resetWifiData() {
        setBssid(null);
        setSsid(null);
        setBandwidth(null);
        setChannel(null);
        setWifiFrequency(null);
        setLinkSpeed(null);
        setWifiRssi(null);
        setWifiSignalLevel(null);
        setSecurityProtocol(null);
    }

    public static void setLteCqi(String lteCqi) {
        NetworkMonitor.lteCqi = lteCqi;
    }

    public static String getFrequency() {
        return frequency;
    }

    public static void setLteRsrp(String lteRsrp) {
        NetworkMonitor.lteRsrp = lteRsrp;
    }

    public static void setLteRsrq(String lteRsrq) {
        NetworkMonitor.lteRsrq = lteRsrq;
    }

    public static void setLteRssi(String lteRssi) {
        NetworkMonitor.lteRssi = lteRssi;
    }

    public static void setLteSignalStrength(String lteSignalStrength) {
        NetworkMonitor.lteSignalStrength = lteSignalStrength;
    }

    public static void setLteSnr(String lteSnr) {
        NetworkMonitor.lteSnr = lteSnr;
    }

    /**
     * Wi-Fi wins whenever the receiver has set wifiConnected, whatever the cellular type;
     * otherwise the label follows the generation of the raw type code.
     */
    public static String getConnectionType() {
        if (wifiConnected) return "WiFi";
        else {
            // Type 20 (standalone NR) gives "5G" from getNetworkGenerationName. LTE with NR
            // connected is reported as "5G" too.
            switch (getNetworkGenerationName(getNetworkType())) {
                case "2G":
                    return "2G";
                case "3G":
                    return "3G";
                case "4G":
                    if (isNrConnected()) return "5G";
                    else return "4G";
                case "5G":
                    return "5G";
                default:
                    return "NULL";
            }
        }
    }

    // Reads the LTE values through the hidden SignalStrength getters
    @SuppressLint("DefaultLocale")
    private void readLteSignalStrength() {
        Log.e("NetworkMonitor", "getLTEsignalStrength: CHIAMO");
        try {
            // getMethods lists every public method of the class on the running device; a name this
            // device lacks never matches, and that value keeps its previous reading.
            Method[] methods = SignalStrength.class.getMethods();

            for (Method mthd : methods) {
                if (mthd.getName().equals("getLteSignalStrength")) {
                    int lteSignalStrength = (Integer) mthd.invoke(signalStrength);
                    // 99 is the value this getter returns when there is no reading, so it is
                    // stored as null.
                    if (lteSignalStrength == 99) {
                        setLteSignalStrength(null);
                    } else {
                        setLteSignalStrength(String.valueOf(lteSignalStrength));
                    }
                }
                if (mthd.getName().equals("getLteRsrp")) {
                    int lteRsrp = (Integer) mthd.invoke(signalStrength);
                    // RSRP and RSRQ treat Integer.MAX_VALUE as no reading and store null; any
                    // other value is kept without a range check.
                    if (lteRsrp == Integer.MAX_VALUE) {
                        setLteRsrp(null);
                    } else {
                        setLteRsrp(String.valueOf(lteRsrp));
                    }
                }
                if (mthd.getName().equals("getLteRsrq")) {
                    int lteRsrq = (Integer) mthd.invoke(signalStrength);
                    if (lteRsrq == Integer.MAX_VALUE) {
                        setLteRsrq(null);
                    } else {
                        setLteRsrq(String.valueOf(lteRsrq));
                    }
                }
                if (mthd.getName().equals("getLteRssnr")) {
                    // Kept in a field as well as used here, because both the SNR text and the CQI
                    // are derived from the raw value.
                    lteSnrRaw = (Integer) mthd.invoke(signalStrength);
                    Log.e("NetworkMonitor", "getLTEsignalStrength: " + "SNR = " + lteSnrRaw);
                    if (lteSnrRaw == Integer.MAX_VALUE) {
                        setLteSnr(null);
                        setLteCqi(null);
                    } else {
                        // For manufacturer strings containing the tested name the raw value is
                        // taken as already in dB; otherwise it is in tenths, so 135 becomes 13 by
                        // integer division. The CQI always uses raw/10, so 135 gives the level for
                        // 13 on every device.
                        if (Build.MANUFACTURER.contains("HUAWEI")) {
                            setLteSnr(String.valueOf(lteSnrRaw).replaceAll(",", "."));
                        } else {
                            setLteSnr(String.valueOf(lteSnrRaw / 10).replaceAll(",", "."));
                        }
                        setLteCqi(AppUtils.getSignalQualityLevel(lteSnrRaw / 10));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The receiver is registered before the permission check, so Wi-Fi tracking still runs
        // when onCreate returns early below.
        registerReceivers();
        telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        cellTelephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the method returns here: no listener, no timer and no Wi-Fi or
        // notification manager are set up, and only the connectivity receiver keeps running.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.e("NetworkMonitor", "onCreate: NO PERMISSION - " + "Manifest.permission.READ_PHONE_STATE");
            return;
        }
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        phoneStateListener = new PhoneStateListener() {

            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);
                Log.v("NetworkMonitor", "onServiceStateChanged: " + serviceState.toString());

                // carrier aggregation and NR state are only exposed in the ServiceState string
                if (serviceState.toString().contains("IsUsingCarrierAggregation=true") || serviceState.toString().contains("mIsUsingCarrierAggregation = true")) {
                    carrierAggregation = true;
                } else if (serviceState.toString().contains("IsUsingCarrierAggregation=false") || serviceState.toString().contains("mIsUsingCarrierAggregation = false")) {
                    carrierAggregation = false;
                }

                // Both NR flags are recomputed from the dump on every callback, so they drop back
                // to false whenever their marker text is absent.
                nrAvailable = serviceState.toString().contains("isNrAvailable = true");
                nrConnected = serviceState.toString().contains("nrState=CONNECTED");
                try {
                    // Takes the part after the first DataSpecificRegistrationInfo, then the text
                    // after nrState= up to the next closing brace; for ...nrState=CONNECTED} that
                    // is CONNECTED. If either marker is missing, index 1 throws, the catch logs it
                    // and nrState keeps its old value.
                    nrState = serviceState.toString().split("DataSpecificRegistrationInfo")[1].split("nrState=")[1].split("\\}")[0];
                    Log.e("NetworkMonitor", "onServiceStateChanged: " + "NR STATE = " + nrState);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // getCellBandwidths exists from API 28; its result is only logged, never
                    // stored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Log.i("NetworkMonitor", "onServiceStateChanged: getCellBandwidths() = " + new Gson().toJson(serviceState.getCellBandwidths()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (telephonyManager.isNetworkRoaming()) Log.d("NetworkMonitor", "onServiceStateChanged: ROAMING");

                // Only these three states change the flags; STATE_POWER_OFF or any other value
                // leaves both flags as they were.
                switch (serviceState.getState()) {
                    case ServiceState.STATE_IN_SERVICE:
                        Log.i("NetworkMonitor", "onServiceStateChanged: STATE_IN_SERVICE");
                        outOfService = false;
                        emergencyOnly = false;
                        break;
                    case ServiceState.STATE_EMERGENCY_ONLY:
                        Log.i("NetworkMonitor", "onServiceStateChanged: STATE_EMERGENCY_ONLY");
                        emergencyOnly = true;
                        outOfService = false;
                        break;
                    case ServiceState.STATE_OUT_OF_SERVICE:
                        Log.i("NetworkMonitor", "onServiceStateChanged: STATE_OUT_OF_SERVICE");
                        outOfService = true;
                        emergencyOnly = false;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSignalStrengthsChanged(SignalStrength sStrength) {

                // Stored statically so readLteSignalStrength can invoke its getters on it later in
                // this callback.
                NetworkMonitor.signalStrength = sStrength;

                // From API 30 the typed per-technology objects are used; older releases go through
                // the legacy getters and string parsing in the else branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<CellSignalStrength> list = NetworkMonitor.signalStrength.getCellSignalStrengths();
                    for (CellSignalStrength css : list) {
                        if (css instanceof CellSignalStrengthLte) {
                            CellSignalStrengthLte csl = (CellSignalStrengthLte) css;
                            setValidatedLteRsrp(csl.getRsrp());
                            setValidatedLteRsrq(csl.getRsrq());
                            setValidatedLteSnr(csl.getRssnr());

                            // setValidatedLteSnr only ever stores an integer string, so parseInt
                            // succeeds here; when the SNR was rejected, the CQI keeps its previous
                            // value.
                            if (getLteSnr() != null) {
                                setLteCqi(AppUtils.getSignalQualityLevel(Integer.parseInt(getLteSnr())));
                            }

                        } else if (css instanceof CellSignalStrengthWcdma) {
                            CellSignalStrengthWcdma cssw = (CellSignalStrengthWcdma) css;
                            // RSCP is stored as the reported dBm with no range check, while Ec/No
                            // goes through the -20..0 filter of setValidatedWcdmaEcno.
                            setWcdmaRscp(String.valueOf(cssw.getDbm()));
                            setValidatedWcdmaEcno(cssw.getEcNo());

                        } else if (css instanceof CellSignalStrengthGsm) {
                            // Same rules as the legacy branch below: 99 or unset is no reading,
                            // and the values are kept only on a 2G network.
                            CellSignalStrengthGsm cssg = (CellSignalStrengthGsm) css;
                            boolean is2g = getNetworkGeneration(networkType) == 2;
                            int ber = cssg.getBitErrorRate();
                            // For example, a bit error rate of 3 on a 2G network is kept as 3,
                            // while 99, CellInfo.UNAVAILABLE or any value on another generation
                            // stores null; setGsmRxQual then still drops values outside 0..7.
                            setGsmRxQual(is2g && ber != 99 && ber != CellInfo.UNAVAILABLE ? String.valueOf(ber) : null);
                            int asu = cssg.getAsuLevel();
                            setGsmSignalStrength(is2g && asu != 99 ? String.valueOf(asu) : null);
                            // RxLev uses dBm = 2*ASU - 113, so ASU 20 gives -73 and ASU 0 gives
                            // -113.
                            setGsmRxLev(is2g && asu != 99 ? String.valueOf(asu * 2 - 113) : null);

                        } else if (css instanceof CellSignalStrengthNr) {
                            CellSignalStrengthNr cssNr = (CellSignalStrengthNr) css;
                            setNrCsiRsrp(String.valueOf(cssNr.getCsiRsrp()));
                            setNrCsiRsrq(String.valueOf(cssNr.getCsiRsrq()));
                            setNrCsiSinr(String.valueOf(cssNr.getCsiSinr()));

                            setNrSsRsrp(String.valueOf(cssNr.getCsiRsrp()));
                            setNrSsRsrq(String.valueOf(cssNr.getCsiRsrq()));
                            setNrSsSinr(String.valueOf(cssNr.getSsSinr()));
                        }
                    }
                } else {

                    // The legacy path only fills GSM-family values when isGsm is true; otherwise
                    // the GSM fields are cleared in the else branch.
                    if (NetworkMonitor.signalStrength.isGsm()) {

                        // The bit error rate is kept only on a 2G network; 99 means no reading and
                        // stores null.
                        if (signalStrength.getGsmBitErrorRate() == 99) {
                            setGsmRxQual(null);
                        } else if (getNetworkGeneration(networkType) == 2) {
                            setGsmRxQual(String.valueOf(signalStrength.getGsmBitErrorRate()));
                        } else {
                            setGsmRxQual(null);
                        }

                        // One ASU value feeds either GSM or WCDMA depending on the generation: 2G
                        // stores it as GSM strength and RxLev, 3G converts it to RSCP with 2*ASU -
                        // 113. On generation 4 or 5 none of the three fields is changed.
                        if (signalStrength.getGsmSignalStrength() == 99) {
                            setGsmSignalStrength(null);
                            setGsmRxLev(null);
                            setWcdmaRscp(null);
                        } else if (getNetworkGeneration(networkType) == 3) {
                            setGsmSignalStrength(null);
                            setGsmRxLev(null);
                            try {
                                // The RSCP is not derived here for the tested manufacturer string
                                // because the branch below reads it from the SignalStrength text
                                // instead.
                                if (!Build.MANUFACTURER.equals("HUAWEI"))
                                    setWcdmaRscp(String.valueOf(signalStrength.getGsmSignalStrength() * 2 - 113));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if (getNetworkGeneration(networkType) == 2) {
                            setGsmSignalStrength(String.valueOf(signalStrength.getGsmSignalStrength()));
                            setGsmRxLev(String.valueOf(signalStrength.getGsmSignalStrength() * 2 - 113));
                            setWcdmaRscp(null);
                        }

                        // Before API 29 the CDMA Ec/Io getter is stored and reused as WCDMA Ec/No
                        // in dB: tenths are divided by 10, so -85 becomes -8 by truncation, and
                        // -160 or -200 count as no reading.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            setCdmaEcio(String.valueOf(signalStrength.getCdmaEcio()));
                            if (signalStrength.getCdmaEcio() == -160 || signalStrength.getCdmaEcio() == -200) {
                                setWcdmaEcno(null);
                            } else {
                                setWcdmaEcno(String.valueOf(signalStrength.getCdmaEcio() / 10));
                            }
                        }

                    } else {
                        // A signal that is not GSM-family clears all three GSM values.
                        setGsmRxLev(null);
                        setGsmRxQual(null);
                        setGsmSignalStrength(null);
                    }

                    if (Build.MANUFACTURER.equals("HUAWEI")) {

                        // fields 3 and 4 of the space-separated SignalStrength string hold the WCDMA RSCP and Ec/No
                        String[] signalStrengthDataArray = signalStrength.toString().split(" ");

                        // Field 3 is stored as text with no check, while field 4 must parse as an
                        // int and fall within -20..0 to be kept; a parse failure is only logged.
                        setWcdmaRscp(signalStrengthDataArray[3]);
                        try {
                            setValidatedWcdmaEcno(Integer.parseInt(signalStrengthDataArray[4]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // EVDO values are stored as reported, with no check for unset values.
                    setEvdoDbm(String.valueOf(signalStrength.getEvdoDbm()));
                    setEvdoEcio(String.valueOf(signalStrength.getEvdoEcio()));
                    setEvdoSnr(String.valueOf(signalStrength.getEvdoSnr()));

                    // Below API 29 the LTE values come from hidden getters through reflection. On
                    // API 29 neither this nor the API 30 path runs, so LTE signal values then come
                    // only from updateCellInfo's text parsing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        readLteSignalStrength();
                    }
                }
            }

        };

        // Many events are subscribed, but only the service-state and signal-strength callbacks are
        // overridden; the others reach the empty base-class handlers.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE
                | PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR | PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR
                | PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_CALL_STATE
                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY
                | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_INFO);

        // Resolves the SIM operator name on a background thread; the result is written to
        // simOperatorName on the main thread when the task finishes.
        new OperatorLookupTask().execute();

        // One pass at start-up, before the timer is scheduled; after that every tick calls it
        // again.
        updateCellInfo();
        monitorTask = new TimerTask() {
            // Starts at 99 so the first tick broadcasts the type and schedules a capability check,
            // unless the reported type is itself 99.
            int lastNetworkType = 99;

            @Override
            public void run() {
                // The Timer thread only posts; all reads of the telephony and Wi-Fi managers and
                // all field writes of the tick happen on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The raw type is refreshed first because every generation test later in
                        // this tick reads networkType.
                        setNetworkType(cellTelephonyManager.getNetworkType());

                        // Three cases follow: a known type name, an unknown type with an operator
                        // name present (treated as GSM), or neither, which clears every cellular
                        // field.
                        if (!getNetworkTypeName(cellTelephonyManager).equals("NULL")) {
                            Log.v("NetworkMonitor", "VALID NET TYPE");
                            setNetType(getNetworkTypeName(cellTelephonyManager));

                            String networkOperatorName = cellTelephonyManager.getNetworkOperatorName();
                            // One operator name is rewritten with a space inserted; every other
                            // name is stored as given.
                            if ("3ITA".equals(networkOperatorName)) {
                                setOperator("3 ITA");
                            } else {
                                setOperator(networkOperatorName);
                            }

                            // MCC + MNC, e.g. "22288" -> MCC 222, MNC 88
                            String networkOperator = cellTelephonyManager.getNetworkOperator();
                            if (networkOperator != null) {
                                try {
                                    setMcc(networkOperator.substring(0, 3));
                                    // A code shorter than three characters throws and leaves MCC
                                    // and MNC from the previous tick; a code of exactly three
                                    // characters gives an empty MNC.
                                    setMnc(networkOperator.substring(3));
                                } catch (StringIndexOutOfBoundsException e) {
                                }
                            }

                            try {
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    // Without a location permission the cell location cannot be
                                    // read. Only this block is skipped, through the catch below,
                                    // and the rest of the tick runs.
                                    throw new SecurityException("no location permission");
                                }
                                // This cast fails for a null or non-GSM location. The catch below
                                // then clears the LAC and cell fields of the previous cell.
                                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellTelephonyManager.getCellLocation();
                                setLac(String.valueOf(gsmCellLocation.getLac()));
                                cid = gsmCellLocation.getCid();
                                setLongCid(String.valueOf(cid));

                                // On LTE the low 8 bits are the cell and the rest the eNB: cid
                                // 1234567 gives cell 135 and eNB 4822, since 4822*256 + 135 =
                                // 1234567.
                                if (netType.equals("LTE") || netType.equals("LTE-A")) {
                                    setCellId(String.valueOf(cid % 256));
                                    setLteEnb(String.valueOf((cid - cid % 256) / 256));
                                    setWcdmaRnc(null);
                                } else {
                                    // Other types, NR included, split at 16 bits: cid 1234567
                                    // gives cell 54919 and RNC 18, since 18*65536 + 54919 =
                                    // 1234567.
                                    setCellId(String.valueOf(cid % 65536));
                                    setLteEnb(null);
                                    setWcdmaRnc(String.valueOf(cid / 65536));
                                }

                            } catch (Exception e) {
                                setLac(null);
                                setLongCid(null);
                                setCellId(null);
                                setLteEnb(null);
                                setWcdmaRnc(null);
                            }

                            // Values of the technologies not in use are cleared; generation 5
                            // matches none of the tests and clears nothing.
                            if (getNetworkGeneration(networkType) == 2) {
                                resetLteData();
                                resetWcdmaData();
                            } else if (getNetworkGeneration(networkType) == 3) {
                                resetGsmData();
                                resetLteData();
                            } else if (getNetworkGeneration(networkType) == 4) {
                                resetGsmData();
                                resetWcdmaData();
                            }
                        } else if (!cellTelephonyManager.getNetworkOperatorName().equals("")) {
                            // An unknown type with an operator name is reported as GSM, and the
                            // cell id is stored whole, without the eNB or RNC split used above.
                            setNetType("GSM");

                            String networkOperatorName = cellTelephonyManager.getNetworkOperatorName();
                            if ("3ITA".equals(networkOperatorName)) {
                                setOperator("3 ITA");
                            } else {
                                setOperator(networkOperatorName);
                            }

                            String networkOperator = cellTelephonyManager.getNetworkOperator();
                            // The same rewrite of one name is applied to the numeric operator code
                            // before MCC and MNC are cut from it.
                            if ("3ITA".equals(networkOperator)) networkOperator = "3 ITA";
                            if (networkOperator != null) {
                                try {
                                    setMcc(networkOperator.substring(0, 3));
                                    setMnc(networkOperator.substring(3));
                                } catch (StringIndexOutOfBoundsException e) {
                                }
                            }

                            try {
                                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellTelephonyManager.getCellLocation();
                                setLac(String.valueOf(gsmCellLocation.getLac()));
                                int cid = gsmCellLocation.getCid();
                                setLongCid(String.valueOf(cid));

                                setCellId(String.valueOf(cid));

                            } catch (Exception e) {
                                e.printStackTrace();
                                setLac(null);
                                setLongCid(null);
                                setCellId(null);
                            }
                            // This branch treats the network as 2G, so LTE and WCDMA identity and
                            // signal values are cleared on every such tick.
                            setLteEnb(null);
                            setWcdmaRnc(null);
                            resetLteData();
                            resetWcdmaData();
                        } else {
                            // No known type and no operator name: every cellular field is cleared,
                            // and NetType holds the literal text NULL.
                            setNetType("NULL");
                            setOperator(null);
                            setMcc(null);
                            setMnc(null);
                            setLongCid(null);
                            setCellId(null);
                            setLac(null);
                            setFrequency(null);
                            setBand(null);
                            resetGsmData();
                            resetWcdmaData();
                            resetLteData();
                        }

                        NetworkMonitor service = NetworkMonitor.this;

                        // Logging runs before updateCellInfo and the Wi-Fi refresh, so it shows
                        // the frequency, band, neighbours and Wi-Fi values from the previous tick.
                        if (service.logNetworkData) {
                            service.printNetworkData();
                        }
                        if (service.logWifiData) {
                            service.printWifiData();
                        }

                        // Refreshes neighbours, serving-cell channel and band, and the LTE values
                        // parsed from cell info on every tick.
                        NetworkMonitor.this.updateCellInfo();

                        if (isWifiConnected()) {
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                            setBssid(wifiInfo.getBSSID());
                            // The SSID arrives wrapped in double quotes, so "MyNet" with quotes is
                            // stored as MyNet.
                            setSsid(wifiInfo.getSSID().replaceAll("\"", ""));
                            setWifiFrequency(String.valueOf(wifiInfo.getFrequency()));
                            // The channel number is derived from the frequency in MHz by AppUtils.
                            setChannel(AppUtils.getWifiChannelFromFrequency(wifiInfo.getFrequency()));
                            setLinkSpeed(String.valueOf(wifiInfo.getLinkSpeed()));
                            setWifiRssi(String.valueOf(wifiInfo.getRssi()));

                            // A new list on every tick; the connected access point is left out, so
                            // the JSON lists only other BSSIDs from the latest scan results.
                            wifiNeighbours = new ArrayList<>();

                            for (ScanResult scanResult : wifiManager.getScanResults()) {
                                // 99 matches none of the width constants, so before API 23
                                // getChannelWidthMHz gives null for every neighbour.
                                int channelWidth = 99;
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    channelWidth = scanResult.channelWidth;
                                }
                                // The connected AP's scan entry supplies the security text and
                                // bandwidth, which WifiInfo does not; [WPA2-PSK-CCMP][ESS] becomes
                                // WPA2-PSK-CCMP ESS. If the AP is absent from the scan, both keep
                                // their previous values.
                                if (scanResult.BSSID.equals(getBssid())) {
                                    // the connected access point itself is not a neighbour
                                    setSecurityProtocol(scanResult.capabilities
                                            .replaceAll("\\]\\[", " ")
                                            .replaceAll("\\[", "")
                                            .replaceAll("\\]", ""));
                                    // The width constants are read only from API 23; a missing
                                    // field on an older device shows up as NoSuchFieldError, which
                                    // is caught. Widths outside the four listed, such as 80+80
                                    // MHz, store null.
                                    try {
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                            switch (scanResult.channelWidth) {
                                                case ScanResult.CHANNEL_WIDTH_20MHZ:
                                                    setBandwidth("20");
                                                    break;
                                                case ScanResult.CHANNEL_WIDTH_40MHZ:
                                                    setBandwidth("40");
                                                    break;
                                                case ScanResult.CHANNEL_WIDTH_80MHZ:
                                                    setBandwidth("80");
                                                    break;
                                                case ScanResult.CHANNEL_WIDTH_160MHZ:
                                                    setBandwidth("160");
                                                    break;
                                                default:
                                                    setBandwidth(null);
                                                    break;
                                            }
                                        }
                                    } catch (NoSuchFieldError e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    wifiNeighbours.add(new NeighbourWifi(scanResult.BSSID, scanResult.SSID, scanResult.level,
                                            scanResult.frequency, AppUtils.getWifiChannelFromFrequency(scanResult.frequency),
                                            NetworkMonitor.this.getChannelWidthMHz(channelWidth)));
                                }
                            }
                            updateWifiNeighboursJson();
                        } else {
                            resetWifiData();
                        }

                        // Compares with the last type seen by this task, so a broadcast and a
                        // delayed check happen once per change, not once per tick.
                        if (lastNetworkType != getNetworkType()) {
                            broadcastNetworkType(getNetworkType());
                            lastNetworkType = getNetworkType();
                            // Created on the main thread, so this Handler posts to the main
                            // looper; the check runs 60 000 ms later, after readings for the new
                            // technology have had time to arrive. Several quick changes queue one
                            // check each.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkCapabilities();
                                }
                            }, 1000 * 60);
                        }

                        // The DNS label is recomputed on every tick and becomes null when no
                        // listed server is in use.
                        setDnsProvider(NetworkMonitor.this.resolveDnsProvider());
                    }
                });
            }
        };
        // Zero delay and a 1000 ms period, so the first tick is posted at once and then once a
        // second.
        updateTimer.schedule(monitorTask, 0, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; the catch keeps the rest of the teardown running.
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelling the Timer as well ends its thread.
        if (monitorTask != null) monitorTask.cancel();
        updateTimer.cancel();
        // If onCreate returned early, phoneStateListener is null and was never registered.
        if (phoneStateListener != null) telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Records in preferences that monitoring is off, so code that reads this flag sees the
        // service as stopped.
        AppUtils.putPreferenceBoolean(getApplicationContext(), "ookla_monitoring_enabled", false);
        try {
            // notificationManager is only set after the permission check in onCreate, so it can be
            // null here; the catch keeps teardown going in that case.
            notificationManager.cancel(113);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    public static String getLac() {
        return lac;
    }

    public static String getDnsProvider() {
        return dnsProvider;
    }

    public static String getLongCid() {
        return longCid;
    }

    public static String getMcc() {
        return mcc;
    }

    public static void setWcdmaPsc(String wcdmaPsc) {
        NetworkMonitor.wcdmaPsc = wcdmaPsc;
    }

    public static void setWcdmaRnc(String wcdmaRnc) {
        NetworkMonitor.wcdmaRnc = wcdmaRnc;
    }

    public static void setSimOperatorName(String simOperatorName) {
        NetworkMonitor.simOperatorName = simOperatorName;
    }

    public static void setWcdmaEcno(String wcdmaEcno) {
        NetworkMonitor.wcdmaEcno = wcdmaEcno;
    }

    public static void setWcdmaRscp(String wcdmaRscp) {
        NetworkMonitor.wcdmaRscp = wcdmaRscp;
    }

    public static void setBssid(String bssid) {
        NetworkMonitor.bssid = bssid;
    }

    public static void setBandwidth(String bandwidth) {
        NetworkMonitor.bandwidth = bandwidth;
    }

    public static void setChannel(String channel) {
        NetworkMonitor.channel = channel;
    }

    public static void setWifiFrequency(String wifiFrequency) {
        NetworkMonitor.wifiFrequency = wifiFrequency;
    }

    public static void setLinkSpeed(String linkSpeed) {
        NetworkMonitor.linkSpeed = linkSpeed;
    }

    public static void setNeighboursWifiJson(String neighboursWifiJson) {
        NetworkMonitor.neighboursWifiJson = neighboursWifiJson;
    }

    public static String getCountry() {
        return country;
    }

    public static String getWifiFrequency() {
        return wifiFrequency;
    }

    public static String getIpPublic() {
        return ipPublic;
    }

    /**
     * Sends the raw TelephonyManager code in the NET_CODE extra of a NET_TYPE broadcast, once per
     * change detected by the tick.
     */
    private void broadcastNetworkType(int networkType) {
        Intent netTypeIntent = new Intent("NET_TYPE");
        netTypeIntent.putExtra("NET_CODE", networkType);
        sendBroadcast(netTypeIntent);
    }

    public static void setGsmRxQual(String gsmRxQual) {
        // Only 0..7 is kept: 3 is stored, 9 becomes null. A non-numeric string throws
        // NumberFormatException to the caller.
        if (gsmRxQual != null) {
            if (Integer.valueOf(gsmRxQual) >= 0 && Integer.valueOf(gsmRxQual) <= 7)
                NetworkMonitor.gsmRxQual = gsmRxQual;
            else
                NetworkMonitor.gsmRxQual = null;
        } else {
            NetworkMonitor.gsmRxQual = gsmRxQual;
        }
    }

    public static void setGsmSignalStrength(String gsmSignalStrength) {
        NetworkMonitor.gsmSignalStrength = gsmSignalStrength;
    }

    public static void setLac(String lac) {
        NetworkMonitor.lac = lac;
    }

    public static void setDnsProvider(String dnsProvider) {
        NetworkMonitor.dnsProvider = dnsProvider;
    }

    public static String getEvdoEcio() {
        return evdoEcio;
    }

    public static String getEvdoSnr() {
        return evdoSnr;
    }

    public static void setLtePci(String ltePci) {
        NetworkMonitor.ltePci = ltePci;
    }

    public static String getGsmRssi() {
        return gsmRssi;
    }

    public static String getGsmRxLev() {
        return gsmRxLev;
    }

    public static String getGsmRxQual() {
        return gsmRxQual;
    }

    public static String getGsmSignalStrength() {
        return gsmSignalStrength;
    }

    public static String getNetworkLabel() {
        return networkLabel;
    }

    /**
     * Returns its argument so a call can store and pass on the value in one expression.
     */
    static String setCountry(String country) {
        NetworkMonitor.country = country;
        return country;
    }

    public static void setBand(String band) {
        NetworkMonitor.band = band;
    }

    public static void setCellId(String cellId) {
        NetworkMonitor.cellId = cellId;
    }

    public static void setLteEnb(String lteEnb) {
        NetworkMonitor.lteEnb = lteEnb;
    }

    public static void setNetworkType(int networkType) {
        NetworkMonitor.networkType = networkType;
    }

    public static void setEvdoEcio(String evdoEcio) {
        NetworkMonitor.evdoEcio = evdoEcio;
    }

    /**
     * Grades, for the current generation, whether each serving-cell value and the first
     * neighbour's values fall within plausible ranges, marking each YES or NO. It starts from the
     * grading saved in preferences, so fields of other generations keep their earlier results,
     * then saves and uploads the merged object.
     */
    private void checkCapabilities() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setSimOperatorName(getSimOperatorName());
        deviceInfo.setOperator(getOperator());
        NetworkDataCapabilities capabilities;
        // A stored JSON string is decoded into the grading object; without one a new empty object
        // is used.
        if (AppUtils.getPreferenceString(getApplicationContext(), "capabilities_json") != null) {
            capabilities = new Gson().fromJson(AppUtils.getPreferenceString(getApplicationContext(), "capabilities_json"), NetworkDataCapabilities.class);
        } else {
            capabilities = new NetworkDataCapabilities();
        }
        // Without coarse location the method returns before saving or uploading, so the stored
        // grading stays as it was.
        if (ContextCompat.checkSelfPermission(NetworkMonitor.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Neighbours is YES when the list has any cell, serving cells included, NO when empty, and
        // left unchanged when getAllCellInfo returns null.
        if (cellTelephonyManager.getAllCellInfo() != null) {
            if (cellTelephonyManager.getAllCellInfo().size() > 0) {
                capabilities.setNeighbours("YES");
            } else {
                capabilities.setNeighbours("NO");
            }
        }

        // getNetworkGeneration only returns 2 to 5, and 5 matches no case, so on 5G only the
        // Neighbours flag is updated before saving.
        switch (getNetworkGeneration(networkType)) {
            case 2:

                // The literal text NULL is rejected as well as null; -110..-47 dBm counts as
                // valid, so -73 is YES and -113 is NO.
                if (gsmRxLev != null && !gsmRxLev.equals("NULL")) {
                    if (Integer.valueOf(gsmRxLev) >= -110 && Integer.valueOf(gsmRxLev) <= -47) {
                        capabilities.setGsm_rxLev("YES");
                    } else {
                        capabilities.setGsm_rxLev("NO");
                    }
                } else {
                    capabilities.setGsm_rxLev("NO");
                }

                if (gsmRxQual != null && !gsmRxQual.equals("NULL")) {
                    if (Integer.valueOf(gsmRxQual) >= 0 && Integer.valueOf(gsmRxQual) <= 7) {
                        capabilities.setGsm_rxQual("YES");
                    } else {
                        capabilities.setGsm_rxQual("NO");
                    }
                } else {
                    capabilities.setGsm_rxQual("NO");
                }

                // Only element 0 is checked; a null or empty list leaves all four neighbour flags
                // at their stored values. RxLev uses -110..-47, cell id 1..65535, LAC and ARFCN
                // 1..65534.
                if (gsmNeighbours != null && gsmNeighbours.size() > 0) {
                    if (gsmNeighbours.get(0).getRssi() >= -110 && gsmNeighbours.get(0).getRssi() <= -47) {
                        capabilities.setNeighbours_gsm_rxLev("YES");
                    } else {
                        capabilities.setNeighbours_gsm_rxLev("NO");
                    }
                    if (gsmNeighbours.get(0).getCellId() > 0 && gsmNeighbours.get(0).getCellId() <= 65535) {
                        capabilities.setNeighbours_gsm_cellId("YES");
                    } else {
                        capabilities.setNeighbours_gsm_cellId("NO");
                    }
                    if (gsmNeighbours.get(0).getLac() > 0 && gsmNeighbours.get(0).getLac() < 65535) {
                        capabilities.setNeighbours_gsm_lac("YES");
                    } else {
                        capabilities.setNeighbours_gsm_lac("NO");
                    }

                    if (gsmNeighbours.get(0).getArfcn() > 0 && gsmNeighbours.get(0).getArfcn() < 65535) {
                        capabilities.setNeighbours_gsm_arfcn("YES");
                    } else {
                        capabilities.setNeighbours_gsm_arfcn("NO");
                    }
                }

                break;

            case 3:
                // RSCP is valid in -113..-51, Ec/No in -20..0 and PSC in 0..512, each read from
                // the current static text.
                if (wcdmaRscp != null && !wcdmaRscp.equals("NULL")) {
                    if (Integer.valueOf(wcdmaRscp) >= -113 && Integer.valueOf(wcdmaRscp) <= -51) {
                        capabilities.setWcdma_rscp("YES");
                    } else {
                        capabilities.setWcdma_rscp("NO");
                    }
                } else {
                    capabilities.setWcdma_rscp("NO");
                }

                if (wcdmaEcno != null && !wcdmaEcno.equals("NULL")) {
                    if (Integer.valueOf(wcdmaEcno) >= -20 && Integer.valueOf(wcdmaEcno) <= 0) {
                        capabilities.setWcdma_ecno("YES");
                    } else {
                        capabilities.setWcdma_ecno("NO");
                    }
                } else {
                    capabilities.setWcdma_ecno("NO");
                }
                if (wcdmaPsc != null && !wcdmaPsc.equals("NULL")) {
                    if (Integer.valueOf(wcdmaPsc) >= 0 && Integer.valueOf(wcdmaPsc) <= 512) {
                        capabilities.setWcdma_psc("YES");
                    } else {
                        capabilities.setWcdma_psc("NO");
                    }
                } else {
                    capabilities.setWcdma_psc("NO");
                }

                // As with GSM, only the first WCDMA neighbour is graded, and an empty list keeps
                // the stored neighbour flags.
                if (wcdmaNeighbours != null && wcdmaNeighbours.size() > 0) {
                    if (wcdmaNeighbours.get(0).getRscp() >= -113 && wcdmaNeighbours.get(0).getRscp() <= -51) {
                        capabilities.setNeighbours_wcdma_rscp("YES");
                    } else {
                        capabilities.setNeighbours_wcdma_rscp("NO");
                    }
                    if (wcdmaNeighbours.get(0).getEcio() >= -20 && wcdmaNeighbours.get(0).getEcio() <= 0) {
                        capabilities.setNeighbours_wcdma_ecno("YES");
                    } else {
                        capabilities.setNeighbours_wcdma_ecno("NO");
                    }
                    if (wcdmaNeighbours.get(0).getPsc() >= 0 && wcdmaNeighbours.get(0).getPsc() <= 512) {
                        capabilities.setNeighbours_wcdma_psc("YES");
                    } else {
                        capabilities.setNeighbours_wcdma_psc("NO");
                    }

                    if (wcdmaNeighbours.get(0).getUarfcn() > 0 && wcdmaNeighbours.get(0).getUarfcn() < 65535) {
                        capabilities.setNeighbours_wcdma_uarfcn("YES");
                    } else {
                        capabilities.setNeighbours_wcdma_uarfcn("NO");
                    }
                }

                break;

            case 4:
                // RSRP is valid in -140..-44 and RSRQ in -20..-3; a value of -142 therefore grades
                // NO even though the setters keep it.
                if (lteRsrp != null && !lteRsrp.equals("NULL")) {
                    if (Integer.valueOf(lteRsrp) >= -140 && Integer.valueOf(lteRsrp) <= -44) {
                        capabilities.setLte_rsrp("YES");
                    } else {
                        capabilities.setLte_rsrp("NO");
                    }
                } else {
                    capabilities.setLte_rsrp("NO");
                }

                if (lteRsrq != null && !lteRsrq.equals("NULL")) {
                    if (Integer.valueOf(lteRsrq) >= -20 && Integer.valueOf(lteRsrq) <= -3) {
                        capabilities.setLte_rsrq("YES");
                    } else {
                        capabilities.setLte_rsrq("NO");
                    }
                } else {
                    capabilities.setLte_rsrq("NO");
                }

                if (lteSnr != null && !lteSnr.equals("NULL")) {
                    // SNR is parsed as a double, so decimal text is accepted; the valid range is
                    // -10.0..50.0.
                    if (Double.valueOf(lteSnr) >= -10.0 && Double.valueOf(lteSnr) <= 50.0) {
                        capabilities.setLte_snr("YES");
                    } else {
                        capabilities.setLte_snr("NO");
                    }
                } else {
                    capabilities.setLte_snr("NO");
                }

                if (ltePci != null && !ltePci.equals("NULL")) {
                    // PCI is valid in 0..503; the first LTE neighbour is graded with the same
                    // ranges, and EARFCN must be 1..65534.
                    if (Integer.valueOf(ltePci) >= 0 && Integer.valueOf(ltePci) <= 503) {
                        capabilities.setLte_pci("YES");
                    } else {
                        capabilities.setLte_pci("NO");
                    }
                } else {
                    capabilities.setLte_pci("NO");
                }

                if (lteNeighbours != null && lteNeighbours.size() > 0) {
                    if (lteNeighbours.get(0).getRsrp() >= -140 && lteNeighbours.get(0).getRsrp() <= -44) {
                        capabilities.setNeighbours_lte_rsrp("YES");
                    } else {
                        capabilities.setNeighbours_lte_rsrp("NO");
                    }

                    if (lteNeighbours.get(0).getRsrq() >= -20 && lteNeighbours.get(0).getRsrq() <= -3) {
                        capabilities.setNeighbours_lte_rsrq("YES");
                    } else {
                        capabilities.setNeighbours_lte_rsrq("NO");
                    }

                    if (lteNeighbours.get(0).getPci() >= 0 && lteNeighbours.get(0).getPci() <= 503) {
                        capabilities.setNeighbours_lte_pci("YES");
                    } else {
                        capabilities.setNeighbours_lte_pci("NO");
                    }

                    if (lteNeighbours.get(0).getEarfcn() > 0 && lteNeighbours.get(0).getEarfcn() < 65535) {
                        capabilities.setNeighbours_lte_earfcn("YES");
                    } else {
                        capabilities.setNeighbours_lte_earfcn("NO");
                    }
                }
                break;
        }

        // The merged grading is saved before the upload starts, so the next check builds on it
        // even if the upload fails.
        String capabilitiesJson = new Gson().toJson(capabilities);
        AppUtils.putPreferenceString(getApplicationContext(), "capabilities_json", capabilitiesJson);
        // The upload runs on an AsyncTask thread and sends the device info with the SIM operator
        // name as resolved at start-up, or null if that lookup has not finished yet.
        new CapabilitiesUploadTask(capabilities, deviceInfo).execute();

        Log.i("NetworkMonitor", "checkCapabilities: JSON = " + capabilitiesJson);
    }

    public static void setGsmRxLev(String gsmRxLev) {
        NetworkMonitor.gsmRxLev = gsmRxLev;
    }

    public static void setValidatedLteRsrp(int rsrp) {
        // Keeps -144..-44 dBm; -150 or the unset sentinel store null.
        if (rsrp >= -144 && rsrp <= -44) {
            lteRsrp = String.valueOf(rsrp);
        } else {
            lteRsrp = null;
        }
    }

    public static void setValidatedLteRsrq(int rsrq) {
        // Keeps -20..-3 dB; -25 stores null.
        if (rsrq >= -20 && rsrq <= -3) {
            lteRsrq = String.valueOf(rsrq);
        } else {
            lteRsrq = null;
        }
    }

    public static void setValidatedLteSnr(int snr) {
        try {
            // values outside the dB range are reported in tenths of dB
            if (snr < -120 || snr > 40) {
                // Integer division truncates toward zero: 135 becomes 13 and is kept, while -150
                // becomes -15 and is then rejected by the -12..40 check; 50 becomes 5.
                snr /= 10;
            }
            if (snr >= -12 && snr <= 40) {
                lteSnr = String.valueOf(snr);
            } else {
                lteSnr = null;
            }
        } catch (Exception e) {
            lteSnr = null;
        }
    }

    public static void setEvdoDbm(String evdoDbm) {
        NetworkMonitor.evdoDbm = evdoDbm;
    }

    public static void setValidatedWcdmaEcno(int ecno) {
        // Keeps -20..0 dB; -8 is stored and 5 becomes null.
        if (ecno >= -20 && ecno <= 0) {
            wcdmaEcno = String.valueOf(ecno);
        } else {
            wcdmaEcno = null;
        }
    }

    /**
     * Reads every value through the getters, so the log shows exactly what getNetworkData would
     * put in a snapshot.
     */
    public void printNetworkData() {
        Log.w("NetworkMonitor", "############# NETWORK DATA #################");
        Log.i("NetworkMonitor", "Operator: " + getOperator() + " ; MCC: " + getMcc() + " ; MNC: " + getMnc());
        Log.i("NetworkMonitor", "LongCid: " + getLongCid() + " ; CellID: " + getCellId() + " ; LAC/TAC: " + getLac());
        Log.i("NetworkMonitor", "Frequency: " + getFrequency() + " ; Band: " + getBand() + " ; NetworkType: " + getNetType());

        Log.d("NetworkMonitor", "################# 2G GSM ###################");
        Log.i("NetworkMonitor", "SignalStrength: " + getGsmSignalStrength() + " ; rxQual: " + getGsmRxQual());
        Log.i("NetworkMonitor", "rxLev: " + getGsmRxLev() + " ; Rssi: " + getGsmRssi());

        Log.d("NetworkMonitor", "################# 3G WCDMA #################");
        Log.i("NetworkMonitor", "RNC: " + getWcdmaRnc() + " ; PSC: " + getWcdmaPsc());
        Log.i("NetworkMonitor", "Rscp: " + getWcdmaRscp() + " ; Ecno: " + getWcdmaEcno());

        Log.d("NetworkMonitor", "################# 4G LTE ###################");
        Log.i("NetworkMonitor", "TAC: " + getLac() + " ; eNB: " + getLteEnb() + " ; PCI: " + getLtePci() + " ; CQI: " + getLteCqi());
        Log.i("NetworkMonitor", "Rsrp: " + getLteRsrp() + " ; Rsrq: " + getLteRsrq() + " ; Rssi: " + getLteRssi());
        Log.i("NetworkMonitor", "SignalStrength: " + getLteSignalStrength() + " ; SNR: " + getLteSnr());

        Log.d("NetworkMonitor", "######### NEIGHBOURS CELL INFO #############");
        Log.i("NetworkMonitor", getNeighbouringCellInfo());

        Log.w("NetworkMonitor", "############################################");
    }

    public void printWifiData() {
        Log.w("NetworkMonitor", "############# WIFI DATA #################");
        Log.i("NetworkMonitor", "BSSID: " + getBssid() + " ; SSID: " + getSsid() + " ; Security: " + getSecurityProtocol());
        Log.i("NetworkMonitor", "Frequency: " + getWifiFrequency() + " ; Channel: " + getChannel() + " ; Bandwidth: " + getBandwidth());
        Log.i("NetworkMonitor", "Rssi: " + getWifiRssi() + " ; Linkspeed: " + getLinkSpeed());

        Log.w("NetworkMonitor", "############################################");
    }

    public static void setEvdoSnr(String evdoSnr) {
        NetworkMonitor.evdoSnr = evdoSnr;
    }

    // Maps the DNS servers of the active network to a known site label
    public String resolveDnsProvider() {
        // getActiveNetwork needs API 23, so older releases always get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        try {
            List<String> dnsServers = new ArrayList<>();
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network activeNetwork = cm.getActiveNetwork();
            LinkProperties linkProperties = cm.getLinkProperties(activeNetwork);
            // With no active network the link properties are null; the empty catch then turns the
            // exception into a null result.
            for (InetAddress addr : linkProperties.getDnsServers()) {
                dnsServers.add(addr.getHostAddress());
            }
            // Servers are checked in the order the network lists them; the first one found in the
            // table decides the label, and none matching gives null.
            for (String s : dnsServers) {
                switch (s) {
                    case "10.133.11.210": return "MILM1";

                    case "10.133.12.210": return "MILM2";

                    case "10.133.13.210": return "MILM3";

                    case "10.133.17.210": return "MILM4";

                    case "10.133.14.210": return "BOLM1";

                    case "10.133.15.210": return "BOLM2";

                    case "10.133.16.210": return "FILM1";

                    case "10.133.18.210": return "RMLM1";
                }
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * Reads the type from the manager again rather than using networkType; the tick treats the
     * literal NULL returned for unlisted codes as no known network, and LTE becomes LTE-A while
     * carrierAggregation is true.
     */
    public static String getNetworkTypeName(TelephonyManager manager) {
        switch (manager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "NR";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "Ev-DO rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "Ev-DO rev. A";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDen";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "Ev-DO rev. B";
            case TelephonyManager.NETWORK_TYPE_LTE:
                if (carrierAggregation) {
                    return "LTE-A";
                }
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "eHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "GSM";
            default:
                return "NULL";
        }
    }

    /**
     * Walks getAllCellInfo once: unregistered cells become neighbour entries for their technology,
     * and registered cells set serving-cell values. The first registered cell in list order sets
     * frequency and band, on API 24 and later, whatever its technology.
     */
    public void updateCellInfo() {
        // Without coarse location nothing runs, so the neighbour lists and JSON keep their
        // previous contents.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        List<CellInfo> allCellInfoList = cellTelephonyManager.getAllCellInfo();

        // The lists are replaced before each walk; when getAllCellInfo is null they stay empty and
        // the neighbour JSON is not rewritten.
        gsmNeighbours = new ArrayList<>();
        wcdmaNeighbours = new ArrayList<>();
        lteNeighbours = new ArrayList<>();

        if (allCellInfoList != null) {
            boolean servingCellFound = false;
            for (CellInfo cellInfo : allCellInfoList) {
                if (cellInfo instanceof CellInfoGsm) {
                    NeighbourCell2G neighbourCell2G = null;
                    CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();

                    CellSignalStrengthGsm cellSignalStrengthGsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();

                    if (!((CellInfoGsm) cellInfo).isRegistered()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The stored level is 2*ASU - 113 + 110, that is 2*ASU - 3, so ASU 20
                            // gives 37. The MNC slot is null, and before API 24 ARFCN and BSIC are
                            // Integer.MAX_VALUE.
                            neighbourCell2G = new NeighbourCell2G(cellIdentityGsm.getCid(), null, cellIdentityGsm.getLac(), cellIdentityGsm.getArfcn(), cellIdentityGsm.getBsic(),
                                    (cellSignalStrengthGsm.getAsuLevel() * 2 - 113) + 110); //MNC is null
                        } else {
                            neighbourCell2G = new NeighbourCell2G(cellIdentityGsm.getCid(), null, cellIdentityGsm.getLac(), Integer.MAX_VALUE, Integer.MAX_VALUE,
                                    (cellSignalStrengthGsm.getAsuLevel() * 2 - 113) + 110); //MNC is null
                        }
                        gsmNeighbours.add(neighbourCell2G);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // A cell with ARFCN 0 or less leaves the frequency from earlier, while
                            // the band is still recomputed from that ARFCN; servingCellFound stops
                            // later registered cells from overwriting either.
                            if (!servingCellFound) {
                                if (cellIdentityGsm.getArfcn() > 0) setFrequency(String.valueOf(cellIdentityGsm.getArfcn()));
                                setBand(AppUtils.getGsmBandName(cellIdentityGsm.getArfcn()));
                                servingCellFound = true;
                            }
                        }
                    }
                } else if (cellInfo instanceof CellInfoWcdma) {
                    NeighbourCell3G neighbourCell3G = null;
                    CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();

                    CellSignalStrengthWcdma cellSignalStrengthWcdma = ((CellInfoWcdma) cellInfo).getCellSignalStrength();

                    if (!((CellInfoWcdma) cellInfo).isRegistered()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            neighbourCell3G = new NeighbourCell3G(cellIdentityWcdma.getUarfcn(), cellIdentityWcdma.getPsc(),
                                    cellSignalStrengthWcdma.getDbm(), Integer.MAX_VALUE);
                        } else {
                            neighbourCell3G = new NeighbourCell3G(Integer.MAX_VALUE, cellIdentityWcdma.getPsc(),
                                    cellSignalStrengthWcdma.getDbm(), Integer.MAX_VALUE);
                        }
                        wcdmaNeighbours.add(neighbourCell3G);
                    } else {
                        // The registered cell's PSC is stored; RSCP from its dBm is skipped for
                        // the two manufacturer strings tested, which then keep the listener's
                        // value.
                        setWcdmaPsc(String.valueOf(cellIdentityWcdma.getPsc()));
                        if (!Build.MANUFACTURER.equals("samsung") && !Build.MANUFACTURER.equals("motorola")) {
                            setWcdmaRscp(String.valueOf(cellSignalStrengthWcdma.getDbm()));
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (!servingCellFound) {
                                if (cellIdentityWcdma.getUarfcn() > 0) setFrequency(String.valueOf(cellIdentityWcdma.getUarfcn()));
                                setBand(AppUtils.getWcdmaBandName(cellIdentityWcdma.getUarfcn()));
                                servingCellFound = true;
                            }
                        }
                    }

                } else if (cellInfo instanceof CellInfoLte) {

                    CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                    CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
                    CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();

                    // values are read from the "key=value" pairs of the toString() output
                    String cellInfoAsString = cellSignalStrengthLte.toString();
                    String trimmedCellInfoString = cellInfoAsString.replaceAll("CellSignalStrengthLte: ", "");
                    String[] cellInfoStringArray = trimmedCellInfoString.split(" ");
                    // Each of the first four space-separated tokens must contain '='. If the output
                    // is shorter, an exception is thrown here and nothing catches it inside this
                    // method. CQI and TA are found by their keys, as newer releases add tokens
                    // before them.
                    String signalStrengthText = cellInfoStringArray[0].split("=")[1];
                    String rsrpText = cellInfoStringArray[1].split("=")[1];
                    String rsrqText = cellInfoStringArray[2].split("=")[1];
                    String snrText = cellInfoStringArray[3].split("=")[1];
                    String cqiText = unsetValue;
                    String timingAdvanceText = unsetValue;
                    for (String token : cellInfoStringArray) {
                        if (token.startsWith("cqi=")) cqiText = token.split("=")[1];
                        if (token.startsWith("ta=")) timingAdvanceText = token.split("=")[1];
                    }

                    // Values are handled as magnitudes and negated later: -1050 gives 1050, above
                    // 160, so it is divided to 105 and stored as -105, while -105 stays 105.
                    int lteRsrpValue = Math.abs(Integer.valueOf(rsrpText));
                    if (lteRsrpValue > 160) {
                        lteRsrpValue = lteRsrpValue / 10;
                    }

                    // RSRQ magnitudes above 25 are tenths: -115 becomes 11 and is stored as -11.
                    int lteRsrqValue = Math.abs(Integer.valueOf(rsrqText));
                    if (lteRsrqValue > 25) {
                        lteRsrqValue = lteRsrqValue / 10;
                    }

                    // SNR keeps its sign, and only magnitudes above 100 are divided: 135 becomes
                    // 13, -50 stays -50.
                    int lteSnrValue = Integer.valueOf(snrText);
                    if (Math.abs(lteSnrValue) > 100) {
                        lteSnrValue = lteSnrValue / 10;
                    }

                    if (!cellInfoLte.isRegistered()) {
                        NeighbourCell4G neighbourCell4G = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The neighbour entry gets the signs restored; before API 24 the
                            // EARFCN is Integer.MAX_VALUE.
                            neighbourCell4G = new NeighbourCell4G(cellIdentityLte.getPci(), -lteRsrqValue, -lteRsrpValue, Integer.MAX_VALUE, cellIdentityLte.getEarfcn());
                        } else {
                            neighbourCell4G = new NeighbourCell4G(cellIdentityLte.getPci(), -lteRsrqValue, -lteRsrpValue, Integer.MAX_VALUE, Integer.MAX_VALUE);
                        }
                        lteNeighbours.add(neighbourCell4G);
                    } else {
                        setLtePci(String.valueOf(cellIdentityLte.getPci()));
                        // A field equal to the sentinel or to 0 is skipped, so the value already
                        // stored (for example by the listener) stays instead of being cleared.
                        if (!signalStrengthText.equals(unsetValue) && !signalStrengthText.equals("0")) {
                            setLteSignalStrength(signalStrengthText);
                        }
                        if (!rsrpText.equals(unsetValue) && !rsrpText.equals("0")) {
                            setLteRsrp(String.valueOf(-lteRsrpValue));
                        }
                        if (!rsrqText.equals(unsetValue) && !rsrqText.equals("0")) {
                            setLteRsrq(String.valueOf(-lteRsrqValue));
                        }
                        if (!snrText.equals(unsetValue) && !snrText.equals("0")) {
                            setLteSnr(String.valueOf(lteSnrValue));
                        }
                        if (!cqiText.equals(unsetValue) && !cqiText.equals("0")) {
                            setLteCqi(cqiText);
                        }
                        if (!timingAdvanceText.equals(unsetValue) && !timingAdvanceText.equals("0")) {
                            setLteTimingAdvance(timingAdvanceText);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (!servingCellFound) {
                                if (cellIdentityLte.getEarfcn() > 0) setFrequency(String.valueOf(cellIdentityLte.getEarfcn()));
                                setBand(AppUtils.getLteBandName(cellIdentityLte.getEarfcn()));
                                servingCellFound = true;
                            }
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // CellInfoNr exists from API 29, so the version test keeps older releases from
                    // touching the class.
                    if (cellInfo instanceof CellInfoNr) {
                        CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                        CellSignalStrengthNr cellSignalStrengthNr = (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength();
                        CellIdentityNr cellIdentityNr = (CellIdentityNr) cellInfoNr.getCellIdentity();

                        if (cellInfoNr.isRegistered()) {
                            setNrPci(String.valueOf(cellIdentityNr.getPci()));

                            setNrCsiRsrp("" + cellSignalStrengthNr.getCsiRsrp());
                            setNrCsiRsrp("" + cellSignalStrengthNr.getCsiRsrp());
                            setNrCsiRsrp("" + cellSignalStrengthNr.getCsiRsrp());
                            setNrCsiRsrp("" + cellSignalStrengthNr.getCsiRsrp());

                            setNrCsiRsrq("" + cellSignalStrengthNr.getCsiRsrq());

                            setNrCsiSinr("" + cellSignalStrengthNr.getCsiSinr());

                            // Inside the API 29 branch, so no API 24 test is needed here; the
                            // NRARFCN must be positive to set the frequency.
                            if (!servingCellFound) {
                                if (cellIdentityNr.getNrarfcn() > 0) setFrequency(String.valueOf(cellIdentityNr.getNrarfcn()));
                                setBand(AppUtils.getLteBandName(cellIdentityNr.getNrarfcn()));
                                servingCellFound = true;
                            }
                        }
                    }
                }

                // This block sits inside the loop, so the JSON is rebuilt after each cell and the
                // last pass holds the full lists. On a 5G type none of the three tests match and
                // the stored JSON stays as it was.
                try {
                    if (getNetworkGeneration(networkType) == 2) {
                        setNeighbouringCellInfo(new Gson().toJson(gsmNeighbours));
                    }
                    if (getNetworkGeneration(networkType) == 3) {
                        setNeighbouringCellInfo(new Gson().toJson(wcdmaNeighbours));
                    }
                    if (getNetworkGeneration(networkType) == 4) {
                        setNeighbouringCellInfo(new Gson().toJson(lteNeighbours));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d("NetworkMonitor", "allCellInfoList = null");
        }
    }

    public static void setMcc(String mcc) {
        NetworkMonitor.mcc = mcc;
    }

    public static void setNrCsiRsrp(String csiRsrp) {}

    public static void setNrCsiRsrq(String csiRsrq) {}

    public static void setNrCsiSinr(String csiSinr) {}

    public static void setNrPci(String pci) {}

    public static void setNrSsRsrp(String ssRsrp) {}

    public static void setNrSsRsrq(String ssRsrq) {}

    public static void setNrSsSinr(String ssSinr) {}

    public static void setCdmaEcio(String cdmaEcio) {
        NetworkMonitor.cdmaEcio = cdmaEcio;
    }

    public static void setWifiSignalLevel(String level) {}

    // 2, 3, 4 or 5 for the generation of the given TelephonyManager network type
    public static int getNetworkGeneration(int networkType) {
        // Codes 3 to 10, 12, 14 and 15 are 3G, 13 is 4G and 20 is 5G; every other code, including
        // 0, 1, 2, 11 and 16, counts as 2G, so an unknown type clears values as on a 2G network.
        if (networkType == 3 || networkType == 4 || networkType == 8 || networkType == 10 || networkType == 15
                || networkType == 9 || networkType == 5 || networkType == 6 || networkType == 12 || networkType == 7 || networkType == 14) {
            return 3;
        } else if (networkType == 13) {
            return 4;
        } else if (networkType == 20) {
            return 5;
        } else {
            return 2;
        }
    }

    public static String getNetworkGenerationName(int networkType) {
        // Same grouping as getNetworkGeneration, returned as a label; the two code lists have to
        // be kept in step.
        if (networkType == 3 || networkType == 4 || networkType == 8 || networkType == 10 || networkType == 15
                || networkType == 9 || networkType == 5 || networkType == 6 || networkType == 12 || networkType == 7 || networkType == 14) {
            return "3G";
        } else if (networkType == 13) {
            return "4G";
        } else if (networkType == 20) {
            return "5G";
        } else {
            return "2G";
        }
    }

    public static void setLteTimingAdvance(String timingAdvance) {}

    public String getChannelWidthMHz(int channelWidth) {
        // Any value outside the four listed constants, including 80+80 MHz and the 99 used before
        // API 23, gives null.
        switch (channelWidth) {
            case ScanResult.CHANNEL_WIDTH_20MHZ:
                return "20";
            case ScanResult.CHANNEL_WIDTH_40MHZ:
                return "40";
            case ScanResult.CHANNEL_WIDTH_80MHZ:
                return "80";
            case ScanResult.CHANNEL_WIDTH_160MHZ:
                return "160";
            default:
                return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Static nested class, so it holds no reference to the service. It posts a two-element list,
     * device info first and grading second; an IOException is only printed, and nothing retries
     * the upload.
     */
    private static class CapabilitiesUploadTask extends AsyncTask<String, String, String> {
        private NetworkDataCapabilities capabilities;
        private DeviceInfo deviceInfo;

        CapabilitiesUploadTask(NetworkDataCapabilities capabilities, DeviceInfo deviceInfo) {
            this.capabilities = capabilities;
            this.deviceInfo = deviceInfo;
        }

        @Override
        protected String doInBackground(String... strings) {
            List<Object> list = new ArrayList<>();
            list.add(deviceInfo);
            list.add(capabilities);
            try {
                SpeedTestApiClient.postData("http://vendor.example/license/mobile/new/network_capabilities/networkCapabilities.php", list);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Inner class that writes the static isp, ipPublic and country fields directly from its
     * background thread, while the main thread reads them for WifiData snapshots.
     */
    private class IpInfoFetchTask extends AsyncTask<String, Integer, String> {
        private Context context;

        IpInfoFetchTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Skipped when AppUtils reports no connection; any failure in the fetch or parse
                // is printed and leaves the previous values.
                if (AppUtils.isNetworkConnected(context)) {
                    String result = SpeedTestApiClient.fetchUrl(new URL("https://ipinfo.io/json"));
                    // Gson maps the JSON reply into IpInfo; its org field is stored as the ISP.
                    IpInfo ipInfo = new Gson().fromJson(result, IpInfo.class);
                    isp = ipInfo.getOrg();
                    ipPublic = ipInfo.getIp();
                    setCountry(ipInfo.getCountry());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Finds the network name for the SIM's MCC+MNC in a bundled JSON table on a background thread
     * and stores it through onPostExecute.
     */
    private class OperatorLookupTask extends AsyncTask<String, String, String> {

        OperatorLookupTask() {
        }

        @Override
        protected String doInBackground(String... strings) {

            // The whole table is parsed on every run; this happens once per onCreate that passes
            // the permission check.
            List<MccMnc> mccMncs = new Gson().fromJson(AppUtils.readAssetFile(NetworkMonitor.this.getApplicationContext(), "mcc_mnc_table.json"), new TypeToken<List<MccMnc>>() {}.getType());

            String simOperatorMccMnc = NetworkMonitor.this.cellTelephonyManager.getSimOperator();
            Log.d("NetworkMonitor", "doInBackground: " + "SIM OPERATOR MCCMNC = " + simOperatorMccMnc);

            // An empty SIM operator code returns No Sim without scanning the table.
            if (simOperatorMccMnc.isEmpty()) return "No Sim";

            for (MccMnc mccMnc : mccMncs) {
                // Matches MCC and MNC joined as text, so 310 and 260 give 310260; the first
                // matching entry wins, and an unmatched code gives Unknown.
                if (simOperatorMccMnc.equals(mccMnc.getMcc() + mccMnc.getMnc())) {
                    return mccMnc.getNetwork();
                }
            }
            return "Unknown";
        }

        @Override
        protected void onPostExecute(String networkName) {
            // onPostExecute runs on the main thread, so the name is stored there and not from the
            // worker thread.
            setSimOperatorName(networkName);
            super.onPostExecute(networkName);
        }
    }
}
