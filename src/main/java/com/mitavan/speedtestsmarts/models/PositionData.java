package com.mitavan.speedtestsmarts.models;

import com.mitavan.speedtestsmarts.services.PositionService;

/**
 * The position that PositionService publishes, taken when the object is created; each value is
 * null while there is no fix.
 */
public class PositionData {
    private final String latitude = PositionService.getLatitudeText();
    private final String longitude = PositionService.getLongitudeText();
    private final String speed = PositionService.getSpeedText();
    private final String accuracy = PositionService.getAccuracyText();

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public String getAccuracy() {
        return accuracy;
    }
}
