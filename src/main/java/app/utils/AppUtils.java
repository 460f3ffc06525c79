/*
 * Static helpers for an Android app. They fall into six groups: reading and writing values in the
 * default shared preferences, building timestamp strings, posting UI work to the main thread,
 * reading a text asset, checking network and URL reachability, and turning radio measurements into
 * labels. The preference writers and readers share one key space, so a key holds either a string
 * or a boolean at a time. Many helpers catch exceptions, print the stack trace and return a
 * fallback such as null or false instead of throwing. The lookup helpers test ranges or exact
 * values in order and give null or "n/a" when nothing matches.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Has no fields and only static methods, so no instance or set-up is needed and the methods can be
 * called in any order.
 */
public class AppUtils {

    /**
     * Writes into the default preferences of the given context. apply() updates the in-memory copy
     * at once and writes to disk in the background, so a getPreferenceString right after this
     * already sees the new value.
     */
    public static void putPreferenceString(final Context context,
                                           final String prefName,
                                           final String value) {
        // Any failure, for example a null context, is printed and the write is dropped without
        // telling the caller.
        try{
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(prefName, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives null when the key is absent or the context is null. It also gives null when the key
     * holds a value of another type, because getString then throws ClassCastException, which is
     * caught below.
     */
    public static String getPreferenceString(final Context context,
                                             final String prefName) {

        String str = null;
        try {
            str = PreferenceManager.getDefaultSharedPreferences(context).getString(prefName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public static String currentGmtTimestamp() {
        SimpleDateFormat formatter =  new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.ENGLISH);
        // Without this the formatter uses the device's default zone, which is what
        // currentTimestamp does.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date date = new Date();

        return formatter.format(date);
    }

    /**
     * Can be called from any thread and returns at once. The toast appears later, when the main
     * thread runs the posted task.
     */
    public static void showToast(final Context context, final String message) {

        //noinspection Convert2Lambda

        Handler handler = new Handler(Looper.getMainLooper());

        // Posting to the main looper is needed because creating a Toast on a thread with no Looper
        // throws.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The catch sits inside the task because an exception thrown here would reach
                    // the main thread, not the caller, who has already returned.
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern as currentGmtTimestamp but in the device's default zone, so the two strings
     * differ by the local offset.
     */
    public static String currentTimestamp() {
        SimpleDateFormat formatter =  new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.ENGLISH);
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * Returns the whole asset decoded as UTF-8. Returns null on any IOException, such as a missing
     * asset or a failed read. Any text file works, not only JSON.
     */
    public static String readAssetFile(Context context, String fileName) {

        String json = null;

        try {
            InputStream is = context.getAssets().open(fileName);

            // The asset is read until its end, as one read may return fewer bytes than it holds.
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buffer = new byte[8192];

            // The stream is closed even when a read fails.
            try {
                int count;
                // read() gives -1 only at the end, and count bytes are copied each time. A
                // 10000-byte asset is taken as 8192 bytes and then 1808.
                while ((count = is.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                is.close();
            }

            // Decoding only after all bytes are gathered keeps a multi-byte UTF-8 character intact
            // even when it spans two buffer fills.
            json = out.toString("UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return json;
    }

    /**
     * Uses the same store and key space as the string helpers. Writing a boolean under a key that
     * held a string replaces it, and getPreferenceString for that key then returns null.
     */
    public static void putPreferenceBoolean(final Context context,
                                            final String prefName,
                                            final boolean value) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean(prefName, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the plain space counts as blank. "   " gives true, but "\t" or "\n" give false, since
     * those characters are kept.
     */
    public static boolean isBlank(String str) {

        if (str == null) {
            return true;
        }

        try{
            // replaceAll takes a regular expression; " " matches just the literal space, and the
            // string is blank when nothing else is left.
            return str.replaceAll(" ", "").length() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Gives false both for a stored false and for an absent key or a value of another type, so
     * these cases can't be told apart. The preferences are fetched outside the try, so a failure
     * there reaches the caller.
     */
    public static boolean getPreferenceBoolean(final Context context,
                                               final String prefName) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean result = false;
        try {
            result = sharedPreferences.getBoolean(prefName, false);
        } catch (Exception ignored) { }

        return result;
    }

    /**
     * Second precision, no milliseconds, in the device's default zone, with the same dotted time
     * fields as currentTimestamp.
     */
    public static String currentTimestampSeconds() {
        SimpleDateFormat formatter =  new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.ENGLISH);
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * Formats a caller-supplied date in the device's default zone. Unlike the other timestamp
     * helpers it separates time fields with colons, so its strings do not match theirs.
     */
    public static String formatTimestamp(final Date date) {
        SimpleDateFormat formatter =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
        return formatter.format(date);
    }

    /**
     * Returns before the text is set. There is no catch here, so a failure in setText happens on
     * the main thread, not in the caller.
     */
    public static void setTextOnMainThread(final TextView textView, final String text) {

        //noinspection Convert2Lambda

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        });
    }

    /**
     * Any failure while getting the service, including a null context, leaves activeNetwork null,
     * so the result is false.
     */
    public static boolean isNetworkConnected(final Context context) {
        NetworkInfo activeNetwork = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getActiveNetworkInfo returns null when there is no default network. A network that is
        // still connecting already counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Blocks for up to the two 15 s limits, so it must run off the main thread. On Android a
     * network call on the main thread throws, which is caught here and gives false. A malformed
     * link also gives false.
     */
    public static boolean isUrlReachable(String link) {
        boolean result = false;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(link).openConnection();
            // Redirects are turned off for this connection only, not for the whole process.
            http.setInstanceFollowRedirects(false);
            // The same 15 s limits as the app's HTTP client, so a host that never answers gives
            // false.
            http.setConnectTimeout(15000);
            http.setReadTimeout(15000);
            // HEAD asks only for the status and headers, so no body is downloaded.
            http.setRequestMethod("HEAD");
            // Only exactly 200 counts. With redirects off, a 301 or 302 gives false, and so do 204
            // and 404.
            result = (http.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  result;
    }

    /**
     * Maps an SNR in dB to a level string from "1" to "15" using the table below. Each upper bound
     * is inclusive: 2.26 gives "4", while 5.0 fails each test up to 4.73 and lands in (4.73,
     * 7.53], giving "6". Everything at or below -4.63 gives "1".
     */
    public static String getSignalQualityLevel(final double SigToNoisedB) {

        //ＩＮＰＵＴ  Signal-to-Noise
        //============================
        //  1                -4.63
        //  2                -2.6
        //  3                -0.12
        //  4                2.26
        //  5                4.73
        //  6                7.53
        //  7                8.67
        //  8                11.32
        //  9                14.24
        // 10                15.21
        // 11                18.63
        // 12                21.32
        // 13                23.47
        // 14                28.49
        // 15                34.60

        if (SigToNoisedB <= -4.63) {
            return "1";
        }
        if (SigToNoisedB > -4.63 && SigToNoisedB <= -2.6) {
            return "2";
        }
        if (SigToNoisedB > -2.6 && SigToNoisedB <= -0.12) {
            return "3";
        }
        if (SigToNoisedB > -0.12 && SigToNoisedB <= 2.26) {
            return "4";
        }
        if (SigToNoisedB > 2.26 && SigToNoisedB <= 4.73) {
            return "5";
        }
        if (SigToNoisedB > 4.73 && SigToNoisedB <= 7.53) {
            return "6";
        }
        if (SigToNoisedB > 7.53 && SigToNoisedB <= 8.67) {
            return "7";
        }
        if (SigToNoisedB > 8.67 && SigToNoisedB <= 11.32) {
            return "8";
        }
        if (SigToNoisedB > 11.32 && SigToNoisedB <= 14.24) {
            return "9";
        }
        if (SigToNoisedB > 14.24 && SigToNoisedB <= 15.21) {
            return "10";
        }
        if (SigToNoisedB > 15.21 && SigToNoisedB <= 18.63) {
            return "11";
        }
        if (SigToNoisedB > 18.63 && SigToNoisedB <= 21.32) {
            return "12";
        }
        if (SigToNoisedB > 21.32 && SigToNoisedB <= 23.47) {
            return "13";
        }
        if (SigToNoisedB > 23.47 && SigToNoisedB <= 28.49) {
            return "14";
        }
        if (SigToNoisedB > 28.49 && SigToNoisedB <= 34.60) {
            return "15";
        }

        // Reached for values above 34.60, and for NaN, since every comparison with NaN is false.
        return "n/a";
    }

    /**
     * The ranges here do not overlap, so their order does not change the result. For example, 300
     * gives "GSM_500" and 975 gives "GSM_900". Zero and negative values give null.
     */
    public static String getGsmBandName(final int arfcn) {

        // Maps a GSM ARFCN to a band label; null when no range matches

        if (arfcn >= 259 && arfcn <= 340) {
            return "GSM_500";
        }

        if (arfcn >= 438 && arfcn <= 511) {
            return "GSM_700";
        }

        if (arfcn >= 128 && arfcn <= 251) {
            return "GSM_850";
        }

        // && binds tighter than ||, so this is two ranges: 1–124 and 955–1023.
        if (arfcn > 0 && arfcn <= 124 || arfcn >= 955 && arfcn <= 1023) {
            return "GSM_900";
        }

        if (arfcn >= 512 && arfcn <= 885) {
            return "GSM_1800";
        }

        // Values in the gaps, such as 125–127, 252–258 or above 1023, end here.
        return null;
    }

    /**
     * Ranges are tested in order and the first match wins. For example, 1300 gives "1800+". Gaps
     * give null, for example 4950–5009, where 4960 matches nothing.
     */
    public static String getLteBandName(int value) {

        // Maps a channel number to a band label; null when no range matches
        if (value > 0 && value <= 599) {
            return "2100";
        }

        if (value >= 600 && value <= 1199) {
            return "1900 PCS";
        }

        if (value >= 1200 && value <= 1949) {
            return "1800+";
        }

        if (value >= 1950 && value <= 2399) {
            return "AWS-1";
        }

        if (value >= 2400 && value <= 2649) {
            return "850";
        }

        if (value >= 2650 && value <= 2749) {
            return "UMTS_only";
        }

        if (value >= 2750 && value <= 3449) {
            return "2600";
        }

        if (value >= 3450 && value <= 3799) {
            return "900";
        }

        if (value >= 3800 && value <= 4149) {
            return "1800";
        }

        if (value >= 4150 && value <= 4749) {
            return "AWS-1+";
        }

        if (value >= 4750 && value <= 4949) {
            return "1500_Lower";
        }

        if (value >= 5010 && value <= 5179) {
            return "700_a";
        }

        if (value >= 5180 && value <= 5279) {
            return "700_c";
        }

        if (value >= 5280 && value <= 5379) {
            return "700_PS";
        }

        if (value >= 5730 && value <= 5849) {
            return "700_b";
        }

        if (value >= 5850 && value <= 5999) {
            return "800_Lower";
        }

        if (value >= 6000 && value <= 6149) {
            return "800_Upper";
        }

        if (value >= 6150 && value <= 6449) {
            return "800_DD";
        }

        if (value >= 6450 && value <= 6599) {
            return "1500_Upper";
        }

        if (value >= 6600 && value <= 7399) {
            return "3500";
        }

        if (value >= 7500 && value <= 7699) {
            return "2000_S-band";
        }

        if (value >= 7700 && value <= 8039) {
            return "1600_L-band";
        }

        if (value >= 8040 && value <= 8689) {
            return "1900+";
        }

        if (value >= 8690 && value <= 9039) {
            return "850+";
        }

        if (value >= 9040 && value <= 9209) {
            return "800_SMR";
        }

        if (value >= 9210 && value <= 9659) {
            return "700_APT";
        }

        if (value >= 9660 && value <= 9769) {
            return "700_d";
        }

        if (value >= 9770 && value <= 9869) {
            return "2300_WCS";
        }

        if (value >= 9870 && value <= 9919) {
            return "450";
        }

        if (value >= 9920 && value <= 10359) {
            return "1500_L-band";
        }

        // The labels from here on start with "TD_", for values from 36000 upward. Values from
        // 10360 to 35999 fall between the two groups and give null.
        if (value >= 36000 && value <= 36199) {
            return "TD_1900";
        }

        if (value >= 36200 && value <= 36349) {
            return "TD_2000";
        }

        if (value >= 36350 && value <= 36949) {
            return "TD_PCS Lower";
        }

        if (value >= 36950 && value <= 37549) {
            return "TD_PCS Upper";
        }

        if (value >= 37550 && value <= 37749) {
            return "TD_PCS Center gap";
        }

        if (value >= 37750 && value <= 38249) {
            return "TD_2600";
        }

        if (value >= 38250 && value <= 38649) {
            return "TD_1900+";
        }

        if (value >= 38650 && value <= 39649) {
            return "TD_2300";
        }

        if (value >= 39650 && value <= 41589) {
            return "TD_2500";
        }

        if (value >= 41590 && value <= 43589) {
            return "TD_3500";
        }

        if (value >= 43590 && value <= 45589) {
            return "TD_3700";
        }

        if (value >= 45590 && value <= 46589) {
            return "TD_700";
        }

        // Also reached for zero, negatives and anything above 46589.
        return null;
    }

    /**
     * Some of these ranges overlap, and the tests run top to bottom with the first match winning,
     * so moving a test can change results. For example, 9300 lies in both 9237–9387 and 9250–9550
     * and gives "1800_Japan" because that test comes first.
     */
    public static String getWcdmaBandName(final int UARFCN) {

        // Maps a UARFCN to a band label; null when no range matches

        //2100
        if (UARFCN >= 10562 && UARFCN <= 10838) {
            return "2100";
        }

        if (UARFCN >= 9662 && UARFCN <= 9938) {
            return "1900_PCS";
        }

        if (UARFCN >= 1162 && UARFCN <= 1513) {
            return "1800_DCS";
        }

        //AWS-1
        if (UARFCN >= 1537 && UARFCN <= 1738) {
            return "AWS-1";
        }

        //850
        if (UARFCN >= 4357 && UARFCN <= 4458) {
            return "850";
        }

        //850_Japan
        if (UARFCN >= 4387 && UARFCN <= 4413) {
            return "850_Japan";
        }
        //2600
        if (UARFCN >= 2237 && UARFCN <= 2563) {
            return "2600";
        }

        //900
        if (UARFCN >= 2937 && UARFCN <= 3088) {
            return "900";
        }

        //1800_Japan
        if (UARFCN >= 9237 && UARFCN <= 9387) {
            return "1800_Japan";
        }

        //AWS-1+
        if (UARFCN >= 3112 && UARFCN <= 3388) {
            return "AWS-1+";
        }


        //1500_Lower
        if (UARFCN >= 3712 && UARFCN <= 3787) {
            return "1500_Lower";
        }

        if (UARFCN >= 3842 && UARFCN <= 3903) {
            return "700_a";
        }

        if (UARFCN >= 4017 && UARFCN <= 4043) {
            return "700_c";
        }

        //700_PS
        if (UARFCN >= 4117 && UARFCN <= 4143) {
            return "700_PS";
        }

        //800_Japan
        if (UARFCN >= 712 && UARFCN <= 763) {
            return "800_Japan";
        }
        //800_DD
        if (UARFCN >= 4512 && UARFCN <= 4638) {
            return "800_DD";
        }
        //1500_Upper
        if (UARFCN >= 862 && UARFCN <= 912) {
            return "1500_Upper";
        }
        //3500
        if (UARFCN >= 4662 && UARFCN <= 5038) {
            return "3500";
        }
        //1900+
        if (UARFCN >= 5112 && UARFCN <= 5413) {
            return "1900+";
        }
        //850+
        if (UARFCN >= 5762 && UARFCN <= 5913) {
            return "850+";
        }
        //1500_L-band
        if (UARFCN >= 6617 && UARFCN <= 6813) {
            return "1500_L-band";
        }

        // These "TD_" ranges are checked only after all earlier ranges have missed. For example,
        // 9500 misses every range above and gives "TD_1900".
        if (UARFCN >= 9500 && UARFCN <= 9600) {
            return "TD_1900";
        }

        if (UARFCN >= 10050 && UARFCN <= 10125) {
            return "TD_2000";
        }

        if (UARFCN >= 9250 && UARFCN <= 9550) {
            return "TD_PCS_Lower";
        }

        if (UARFCN >= 9650 && UARFCN <= 9950) {
            return "TD_PCS_Upper";
        }

        if (UARFCN >= 9550 && UARFCN <= 9650) {
            return "TD_PCS_Center_gap";
        }

        if (UARFCN >= 12850 && UARFCN <= 13100) {
            return "TD_2600";
        }

        if (UARFCN >= 9400 && UARFCN <= 9600) {
            return "TD_1900+";
        }

        if (UARFCN >= 11500 && UARFCN <= 12000) {
            return "TD_2300";
        }

        // Values outside every range end here, for example anything below 712 or above 13100.
        return null;
    }

    /**
     * Matches exact MHz values only, so 2413 gives "n/a". Channel strings repeat across bands:
     * 2442 and 5035 both give "7", so callers need the frequency as well to know the band. It
     * returns "n/a" rather than null, unlike the band lookups.
     */
    public static String getWifiChannelFromFrequency(int freq) {

        //Freq(MHz)  802.11  Channel
        //=====================================
        //2412        b/g       1
        //2417        b/g       2
        //2422        b/g       3
        //2427        b/g       4
        //2432        b/g       5
        //2437        b/g       6
        //2442        b/g       7
        //2447        b/g       8
        //2452        b/g       9
        //2457        b/g       10
        //2462        b/g       11
        //2467        g         12
        //2472        g         13
        //2484        b         14

        //5035        a       7
        //5040        a       8
        //5045        a       9
        //5055        a       11
        //5060        a       12
        //5080        a       16
        //5170        a       34
        //5180        a       36
        //5190        a       38
        //5200        a       40
        //5210        a       42
        //5220        a       44
        //5230        a       46
        //5240        a       48
        //5250        a       50
        //5260        a       52
        //5270        a       54
        //5280        a       56
        //5290        a       58
        //5300        a       60
        //5310        a       62
        //5320        a       64

        //5500        a       100
        //5510        a       102
        //5520        a       104
        //5530        a       106
        //5540        a       108
        //5550        a       110
        //5560        a       112
        //5570        a       114
        //5580        a       116
        //5590        a       118
        //5600        a       120
        //5610        a       122
        //5620        a       124
        //5630        a       126
        //5640        a       128
        //5660        a       132
        //5670        a       134
        //5680        a       136
        //5690        a       138
        //5700        a       140
        //5710        a       142
        //5720        a       144

        //5745        a       149
        //5755        a       151
        //5765        a       153
        //5775        a       155
        //5785        a       157
        //5795        a       159
        //5805        a       161
        //5825        a       165

        //4915        a       183
        //4920        a       184
        //4925        a       185
        //4935        a       187
        //4940        a       188
        //4945        a       189
        //4960        a       192
        //4980        a       196

        // 2.4 GHz
        if (freq == 2412) {
            return "1";
        }

        if (freq == 2417) {
            return "2";
        }

        if (freq == 2422) {
            return "3";
        }

        if (freq == 2427) {
            return "4";
        }

        if (freq == 2432) {
            return "5";
        }

        if (freq == 2437) {
            return "6";
        }

        if (freq == 2442) {
            return "7";
        }

        if (freq == 2447) {
            return "8";
        }

        if (freq == 2452) {
            return "9";
        }

        if (freq == 2457) {
            return "10";
        }

        if (freq == 2462) {
            return "11";
        }

        if (freq == 2467) {
            return "12";
        }

        if (freq == 2472) {
            return "13";
        }

        if (freq == 2484) {
            return "14";
        }

        //==================================
        // 5 GHz
        if (freq == 5035) {
            return "7";
        }

        if (freq == 5040) {
            return "8";
        }

        if (freq == 5045) {
            return "9";
        }

        if (freq == 5055) {
            return "11";
        }

        if (freq == 5060) {
            return "12";
        }

        if (freq == 5080) {
            return "16";
        }

        if (freq == 5170) {
            return "34";
        }

        if (freq == 5180) {
            return "36";
        }

        if (freq == 5190) {
            return "38";
        }

        if (freq == 5200) {
            return "40";
        }

        if (freq == 5210) {
            return "42";
        }

        if (freq == 5220) {
            return "44";
        }

        if (freq == 5230) {
            return "46";
        }

        if (freq == 5240) {
            return "48";
        }

        if (freq == 5250) {
            return "50";
        }

        if (freq == 5260) {
            return "52";
        }

        if (freq == 5270) {
            return "54";
        }

        if (freq == 5280) {
            return "56";
        }

        if (freq == 5290) {
            return "58";
        }

        if (freq == 5300) {
            return "60";
        }

        if (freq == 5310) {
            return "62";
        }

        if (freq == 5320) {
            return "64";
        }

        if (freq == 5500) {
            return "100";
        }

        if (freq == 5510) {
            return "102";
        }

        if (freq == 5520) {
            return "104";
        }

        if (freq == 5530) {
            return "106";
        }

        if (freq == 5540) {
            return "108";
        }

        if (freq == 5550) {
            return "110";
        }

        if (freq == 5560) {
            return "112";
        }

        if (freq == 5570) {
            return "114";
        }

        if (freq == 5580) {
            return "116";
        }

        if (freq == 5590) {
            return "118";
        }

        if (freq == 5600) {
            return "120";
        }

        if (freq == 5610) {
            return "122";
        }

        if (freq == 5620) {
            return "124";
        }

        if (freq == 5630) {
            return "126";
        }

        if (freq == 5640) {
            return "128";
        }

        if (freq == 5660) {
            return "132";
        }

        if (freq == 5670) {
            return "134";
        }

        if (freq == 5680) {
            return "136";
        }

        if (freq == 5690) {
            return "138";
        }

        if (freq == 5700) {
            return "140";
        }

        if (freq == 5710) {
            return "142";
        }

        if (freq == 5720) {
            return "144";
        }

        if (freq == 5745) {
            return "149";
        }

        if (freq == 5755) {
            return "151";
        }

        if (freq == 5765) {
            return "153";
        }

        if (freq == 5775) {
            return "155";
        }

        if (freq == 5785) {
            return "157";
        }

        if (freq == 5795) {
            return "159";
        }

        if (freq == 5805) {
            return "161";
        }

        if (freq == 5825) {
            return "165";
        }

        // These 4.9 GHz entries come after the 5 GHz ones. Every test is an exact match on a
        // distinct value, so the order of the tests does not change the result.
        if (freq == 4915) {
            return "183";
        }

        if (freq == 4920) {
            return "184";
        }

        if (freq == 4925) {
            return "185";
        }

        if (freq == 4935) {
            return "187";
        }

        if (freq == 4940) {
            return "188";
        }

        if (freq == 4945) {
            return "189";
        }

        if (freq == 4960) {
            return "192";
        }

        if (freq == 4980) {
            return "196";
        }

        // Any frequency not listed above ends here, including 0 and negatives.
        return "n/a";
    }
}
