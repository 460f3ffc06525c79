/*
 * Converts a byte count over a time in milliseconds into bytes per second (downspeed), kilobits
 * per second and megabits per second. For example, 125000 bytes in 1000 ms gives 125000 B/s, 1000
 * kbit/s and 1 Mbit/s.
 */
package com.mitavan.ghost.models;

public class SpeedInfo {
    public double kilobits = 0;
    public double megabits = 0;
    public double downspeed = 0;

    public static SpeedInfo calculate(double millis, double bytes) {
        SpeedInfo info = new SpeedInfo();
        // With millis of 0 the double division gives Infinity, or NaN when bytes is also 0.
        double bytespersecond = (bytes / millis) * 1000;
        double bitsPerSecond = bytespersecond * 8;
        info.downspeed = bytespersecond;
        info.kilobits = bitsPerSecond / 1000;
        info.megabits = bitsPerSecond / 1000000;
        return info;
    }
}
