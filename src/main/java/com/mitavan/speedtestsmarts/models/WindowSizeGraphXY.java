/*
 * Holds one point of a window-size series, pairing a timestamp with a windowSize. Both are kept as
 * Strings exactly as given, with no parsing or ordering.
 */
package com.mitavan.speedtestsmarts.models;

public class WindowSizeGraphXY {
    private String timestamp;
    private String windowSize;

    public WindowSizeGraphXY(String timestamp, String windowSize) {
        this.timestamp = timestamp;
        this.windowSize = windowSize;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getWindowSize() {
        return windowSize;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setWindowSize(String windowSize) {
        this.windowSize = windowSize;
    }
}
