/*
 * Samples the device's traffic counters every 500 ms and turns the deltas into byte totals,
 * current speed, peak speed and a running sum of samples, in bits per second. onCreate takes the
 * wifi baselines and schedules a Timer whose task posts both updates to a Handler, so
 * updateRxStats and then updateTxStats run together on the Handler's thread. Results are stored in
 * static fields, so other code reads them through the static getters without binding. resetTotals
 * and resetSpeedStats clear the byte totals and the peak and sum figures separately.
 */
package com.mitavan.speedtestsmarts.services;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class NetSpeedService extends Service {

    // rx counters in bytes
    private long rxTotalNow;
    private long mobileRxNow;
    private long wifiRxNow;
    /**
     * Read when the instance is constructed, so the first tick's delta covers the time since
     * construction.
     */
    private long lastTotalRx = TrafficStats.getTotalRxBytes();

    private long lastMobileRx = TrafficStats.getMobileRxBytes();
    /**
     * Unlike the total and mobile baselines, the wifi baselines are set in onCreate, using the
     * same source as the update methods.
     */
    private long lastWifiRx;
    private long rxBytesPerSec;

    // tx counters in bytes
    private long txTotalNow;
    private long mobileTxNow;
    private long wifiTxNow;
    private long lastTotalTx = TrafficStats.getTotalTxBytes();
    private long lastMobileTx = TrafficStats.getMobileTxBytes();
    private long lastWifiTx;
    private long txBytesPerSec;

    /**
     * Per-link byte sums, kept apart from totalRxBytes and cleared only by resetTotals.
     */
    private static long mobileRxTotal;
    private static long mobileTxTotal;
    private static long wifiRxTotal;
    private static long wifiTxTotal;

    TimerTask task;

    final Timer timer = new Timer();
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, which for a service
     * is the main thread; every update runs there.
     */
    final Handler handler = new Handler();

    /**
     * Bytes counted since the last resetTotals, not since boot.
     */
    public static long totalRxBytes; // All network
    public static long totalTxBytes;

    /**
     * Overwritten on every tick with the speed of the last 500 ms interval only.
     */
    private static long currentRxSpeed; // bits/s
    private static long currentTxSpeed;

    private static double peakRxSpeed; // bits/s
    private static double peakTxSpeed;

    /**
     * Sum and sample count are cleared by resetSpeedStats, not by resetTotals.
     */
    private static long rxSpeedSum;
    private static int rxSampleCount;
    private static long txSpeedSum;
    private static int txSampleCount;

    private static String rxSpeedText = "0 kbps"; // bits/s
    private static String txSpeedText = "0 kbps"; // bits/s

    private static String peakRxSpeedText = "0 kbps"; // bits/s
    private static String peakTxSpeedText = "0 kbps"; // bits/s

    private static String totalRxText = "0 MB";
    private static String totalTxText = "0 MB";

    private static double currentRxKbps;
    private static double currentTxKbps;

    public static long getCurrentRxSpeed() {
        return currentRxSpeed;
    }

    public static String getPeakRxSpeedText() {
        return peakRxSpeedText;
    }

    public static String getRxSpeedText() {
        return rxSpeedText;
    }

    /**
     * String.format uses the default locale, which may use a comma as decimal separator; "12,34
     * MB" is returned as "12.34 MB".
     */
    public static String getTotalRxText() {
        return totalRxText.replaceAll(",", ".");
    }

    public static String getTotalTxText() {
        return totalTxText.replaceAll(",", ".");
    }

    public static long getCurrentTxSpeed() {
        return currentTxSpeed;
    }

    public static String getPeakTxSpeedText() {
        return peakTxSpeedText;
    }

    public static String getTxSpeedText() {
        return txSpeedText;
    }

    /**
     * Leaves the byte totals and current speed untouched; those change only through resetTotals
     * and the next tick.
     */
    public static void resetSpeedStats() {
        peakRxSpeed = 0;
        peakRxSpeedText = "0 kbps";
        peakTxSpeed = 0;
        peakTxSpeedText = "0 kbps";
        rxSpeedSum = 0;
        rxSampleCount = 0;
        txSpeedSum = 0;
        txSampleCount = 0;
    }

    /**
     * Only the accumulated totals are cleared; the last* baselines stay, so the next tick adds
     * just the bytes since the previous one.
     */
    public static void resetTotals() {

        //renew totals bytes counters
        //next speedtest will start from 0
        totalRxBytes = 0;
        mobileRxTotal = 0;
        wifiRxTotal = 0;
        totalRxText = "0 MB";

        totalTxBytes = 0;
        mobileTxTotal = 0;
        wifiTxTotal = 0;
        totalTxText = "0 MB";

        Log.e("NET SPEED SERVICE", "run: BUFFERING LISTENER - RESET TOTAL ");
    }

    // rx
    public void updateRxStats() {
        // Each call measures one interval: it reads the counters, adds the deltas since the
        // previous call, then moves the baselines to the values read here.
        rxTotalNow = TrafficStats.getTotalRxBytes();
        mobileRxNow = TrafficStats.getMobileRxBytes();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Wifi here is everything that is not mobile, so other non-mobile interfaces count as
            // wifi.
            wifiRxNow = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
        } else {
            // API < 24: read the wlan0 counter
            wifiRxNow = readCounterFile("/sys/class/net/wlan0/statistics/rx_bytes");
        }

        // total data usage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and up the total grows by the all-interface delta, whichever link carried
            // it.
            totalRxBytes += rxTotalNow - lastTotalRx; // rx = rx + (now - last) cause of wifi and mobile
        } else {
            // Below API 24 only the active link's counter is added; the zero checks skip a tick
            // when readCounterFile failed and returned 0, and the growth check drops a counter
            // that went backwards.
            if (NetworkMonitor.isWifiConnected()) {
                if (lastWifiRx != 0 && wifiRxNow != 0 && wifiRxNow > lastWifiRx) {
                    totalRxBytes += wifiRxNow - lastWifiRx;
                }
            } else {
                if (lastMobileRx != 0 && mobileRxNow != 0 && mobileRxNow > lastMobileRx) {
                    totalRxBytes += mobileRxNow - lastMobileRx;
                }
            }
        }

        // data usage mobile//wifi separated
        mobileRxTotal += mobileRxNow - lastMobileRx;
        wifiRxTotal += wifiRxNow - lastWifiRx;

        // rx total Megabytes
        totalRxText = String.format("%.2f", totalRxBytes / 1048576.0) + " MB";

        // now - last / timeout
        rxBytesPerSec = (rxTotalNow - lastTotalRx) * 1000 / 500 ;

        // convert Bytes to Bits
        currentRxSpeed = rxBytesPerSec * 8;

        // Peak only rises; it falls back to 0 only through resetSpeedStats.
        if (currentRxSpeed > peakRxSpeed) {
            peakRxSpeed = currentRxSpeed;
            // Below one million bits/s the text is whole kbps, above it two-decimal Mbps: 750000
            // gives "750 kbps", 2500000 gives "2.50 Mbps".
            if (peakRxSpeed < 1000000) {
                peakRxSpeedText = String.format("%.0f", peakRxSpeed / 1000) + " kbps";
            } else {
                peakRxSpeedText = String.format("%.2f", peakRxSpeed / 1000000) + " Mbps";
            }
        }

        // currentRxKbps holds kbps in this branch but Mbps in the other, matching the unit of
        // rxSpeedText.
        if (currentRxSpeed < 1000000) {
            currentRxKbps = (double) currentRxSpeed / 1000;
            rxSpeedText = String.format("%.0f", currentRxKbps) + " kbps";
        } else {
            currentRxKbps = (double) currentRxSpeed / 1000000;
            rxSpeedText = String.format("%.2f", currentRxKbps) + " Mbps";
        }

        // Every tick adds a sample, idle ones included, so a quiet interval lowers the average.
        rxSpeedSum += currentRxSpeed;
        rxSampleCount++;

        String avgText;
        if (rxSpeedSum < 1000000) {
            double kbps = rxSpeedSum / 1000.0 / rxSampleCount;
            avgText = String.format("%.0f", kbps) + " kbps";
        } else {
            double mbps = rxSpeedSum / 1000000.0 / rxSampleCount;
            avgText = String.format("%.2f", mbps) + " Mbps";
        }

        // update last bytes statistics
        lastTotalRx = rxTotalNow;
        // The "now" values are reused rather than read again, so bytes that arrive during this
        // method count toward the next tick instead of being lost.
        lastMobileRx = mobileRxNow;
        lastWifiRx = wifiRxNow;
    }


    /**
     * Mirrors updateRxStats for sent bytes and relies on the same 500 ms period; onCreate's task
     * calls it straight after the rx update.
     */
    public void updateTxStats() {
        txTotalNow = TrafficStats.getTotalTxBytes();
        mobileTxNow = TrafficStats.getMobileTxBytes();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wifiTxNow = TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
        } else {
            // API < 24: read the wlan0 counter
            wifiTxNow = readCounterFile("/sys/class/net/wlan0/statistics/tx_bytes");

        }

        // total data usage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            totalTxBytes += txTotalNow - lastTotalTx; // tx = tx + (now - last) cause of wifi and mobile
        } else {
            if (NetworkMonitor.isWifiConnected()) {
                if (lastWifiTx != 0 && wifiTxNow != 0 && wifiTxNow > lastWifiTx) {
                    totalTxBytes += wifiTxNow - lastWifiTx;
                }
            } else {
                if (lastMobileTx != 0 && mobileTxNow != 0 && mobileTxNow > lastMobileTx) {
                    totalTxBytes += mobileTxNow - lastMobileTx;
                }
            }
        }

        // data usage mobile//wifi separated
        mobileTxTotal += mobileTxNow - lastMobileTx;
        wifiTxTotal += wifiTxNow - lastWifiTx;

        // tx total Megabytes
        totalTxText = String.format("%.2f", totalTxBytes / 1048576.0) + " MB";

        // now - last / timeout
        txBytesPerSec = (txTotalNow - lastTotalTx) * 1000 / 500;

        // convert Bytes to Bits
        currentTxSpeed = txBytesPerSec * 8;

        // Same thresholds as the rx peak: 400000 bits/s shows "400 kbps", 1200000 shows "1.20
        // Mbps".
        if (currentTxSpeed > peakTxSpeed) {
            peakTxSpeed = currentTxSpeed;
            if (peakTxSpeed < 1000000) {
                peakTxSpeedText = String.format("%.0f", peakTxSpeed / 1000) + " kbps";
            } else {
                peakTxSpeedText = String.format("%.2f", peakTxSpeed / 1000000) + " Mbps";
            }
        }

        if (currentTxSpeed < 1000000) {
            currentTxKbps = (double) currentTxSpeed / 1000;
            txSpeedText = String.format("%.0f", currentTxKbps) + " kbps";
        } else {
            currentTxKbps = (double) currentTxSpeed / 1000000;
            txSpeedText = String.format("%.2f", currentTxKbps) + " Mbps";
        }

        txSpeedSum += currentTxSpeed;
        txSampleCount++;

        String avgText;
        if (txSpeedSum < 1000000) {
            double kbps = txSpeedSum / 1000.0 / txSampleCount;
            avgText = String.format("%.0f", kbps) + " kbps";
        } else {
            double mbps = txSpeedSum / 1000000.0 / txSampleCount;
            avgText = String.format("%.2f", mbps) + " Mbps";
        }

        // update last bytes statistics
        lastTotalTx = txTotalNow;
        // These are the "now" values rather than fresh reads, so bytes sent during this method
        // fall into the next interval.
        lastMobileTx = mobileTxNow;
        lastWifiTx = wifiTxNow;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; they start the service and read the static
        // fields.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Taken before the timer starts so the first wifi delta is measured from a real baseline
        // rather than from 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lastWifiRx = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
        } else {
            // API < 24: read the wlan0 counter
            lastWifiRx = readCounterFile("/sys/class/net/wlan0/statistics/rx_bytes");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lastWifiTx = TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
        } else {
            // API < 24: read the wlan0 counter
            lastWifiTx = readCounterFile("/sys/class/net/wlan0/statistics/tx_bytes");
        }

        // The TimerTask runs on the Timer's own thread and only posts; the counter work and field
        // writes happen on the Handler's thread.
        task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        updateRxStats();
                        updateTxStats();
                    }
                });
            }
        };
        // First run at once, then every 500 ms; the rate formulas divide by this same period, so
        // both must change together.
        timer.schedule(task, 0, 500); // timeout 500 ms
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the task stops further runs, though a Runnable already posted to the Handler
        // may still run once.
        if (task != null) {
            task.cancel();
        }
        // Cancelling the Timer as well ends its thread.
        timer.cancel();
        stopSelf();
    }

    /**
     * Reads a sysfs counter file holding a single number; any failure yields 0, which the
     * pre-API-24 total checks treat as "no reading".
     */
    private long readCounterFile(String path) {
        File file = new File(path);
        long counter;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            // An empty file makes readLine return null, and parseLong then throws, so that case
            // also ends in 0.
            counter = Long.parseLong(line);
        } catch (Exception e) {
            counter = 0;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return counter;
    }

}
