package app.utils;

import com.google.gson.Gson;
import com.mitavan.speedtestsmarts.models.EventData;
import com.mitavan.speedtestsmarts.models.NetworkData;
import com.mitavan.speedtestsmarts.models.NetworkUsageData;
import com.mitavan.speedtestsmarts.models.SpeedTestData;
import com.mitavan.speedtestsmarts.models.WifiData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's HTTP client. Form posts answer a map with "codeResponse" (the HTTP status as text) and
 * "bodyResponse" (the body, or the error body, or null when there is none); I/O errors are thrown to
 * the caller.
 */
public class SpeedTestApiClient {

    private static final int TIMEOUT_MS = 15000;

    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return null;
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static Map<String, String> send(String url, String contentType, String body) throws IOException {
        HttpURLConnection connection = open(new URL(url));
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            Map<String, String> result = new HashMap<>();
            result.put("codeResponse", String.valueOf(code));
            result.put("bodyResponse", read(code < 400 ? connection.getInputStream() : connection.getErrorStream()));
            return result;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts the fields url-encoded; a field whose value is null is left out.
     */
    public static Map<String, String> postForm(String url, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (field.getValue() == null) continue;
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        return send(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString());
    }

    /**
     * Posts the list as one JSON array.
     */
    public static Map<String, String> postData(String url, List<Object> body) throws IOException {
        return send(url, "application/json; charset=UTF-8", new Gson().toJson(body));
    }

    /**
     * GETs the URL and gives its body; a status of 400 or more throws.
     */
    public static String fetchUrl(URL url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The time of one GET of the server's base URL in ms, or -1 when it fails.
     */
    public static int httpPing(String serverUrl) {
        long start = System.nanoTime();
        try {
            HttpURLConnection connection = open(new URL(serverUrl));
            try {
                connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return (int) ((System.nanoTime() - start) / 1000000);
    }

    /**
     * Posts a finished speed test to the backend as the form action "sendSpeedTest", each part as
     * JSON; extraData is left out when null.
     */
    public static Map<String, String> sendTestData(String url, EventData eventData, SpeedTestData speedTestData,
                                                   List<NetworkData> networkData, List<WifiData> wifiData,
                                                   Object extraData, String idClient,
                                                   List<NetworkUsageData> networkUsageData) throws IOException {
        Gson gson = new Gson();
        Map<String, String> form = new LinkedHashMap<>();
        form.put("action", "sendSpeedTest");
        form.put("idClient", idClient);
        form.put("eventData", gson.toJson(eventData));
        form.put("speedTestData", gson.toJson(speedTestData));
        form.put("networkData", gson.toJson(networkData));
        form.put("wifiData", gson.toJson(wifiData));
        form.put("extraData", extraData == null ? null : gson.toJson(extraData));
        form.put("networkUsageData", gson.toJson(networkUsageData));
        return postForm(url, form);
    }
}
