/*
 * Carries collection thresholds and switches as plain properties: one list of strings, ints for
 * counts, intervals, distances, accuracy and battery limits, two boolean flags and an int version.
 * Each getter returns exactly what its setter last stored, with no validation, range check or
 * derived value, and nothing ties one setting to another. Until a setter runs, ints read 0,
 * booleans read false and the list reads null, so a caller that treats 0 as a real threshold
 * cannot tell it from an unset one.
 */
package com.mitavan.ghost.models;

import java.util.List;

public class Config {
    /**
     * The setter keeps the caller's list object itself and the getter hands back that same object,
     * so adding to the list after setPackages, or through the result of getPackages, changes what
     * this Config holds.
     */
    private List<String> packages;
    /**
     * No lower bound is enforced; zero or a negative value is stored as given, and any meaning of
     * such values is left to the code that reads it.
     */
    private int numSamples;
    private boolean sendBadAccuracy;
    private int minDataSessionDuration;
    private int minDataSessionThroughput;
    private int coverageUpdateInterval;
    private int coverageUpdateIntervalSamePosition;
    private int coverageDistance;
    private int minAccuracy;
    private int outOfServiceDistance;
    private int accuracyOutOfService;
    private int minBatteryPercentageCoverage;
    /**
     * The three battery limits are separate fields with no shared default; setting one leaves the
     * other two at 0 until their own setters run.
     */
    private int minBatteryPercentageOutOfService;
    private int minBatteryPercentageThroughput;
    /**
     * Read through isCoverageSamePositionStatus, the JavaBeans boolean form, rather than a get
     * prefix, so bean-style property mapping sees the property as coverageSamePositionStatus.
     */
    private boolean coverageSamePositionStatus;
    /**
     * A plain int with no comparison logic here; deciding whether one Config is newer than another
     * is left to the caller.
     */
    private int version;

    public int getAccuracyOutOfService() {
        return accuracyOutOfService;
    }

    public int getCoverageDistance() {
        return coverageDistance;
    }

    public int getCoverageUpdateInterval() {
        return coverageUpdateInterval;
    }

    public int getCoverageUpdateIntervalSamePosition() {
        return coverageUpdateIntervalSamePosition;
    }

    public int getMinAccuracy() {
        return minAccuracy;
    }

    public int getMinBatteryPercentageCoverage() {
        return minBatteryPercentageCoverage;
    }

    public int getMinBatteryPercentageOutOfService() {
        return minBatteryPercentageOutOfService;
    }

    public int getMinBatteryPercentageThroughput() {
        return minBatteryPercentageThroughput;
    }

    public int getMinDataSessionDuration() {
        return minDataSessionDuration;
    }

    public int getMinDataSessionThroughput() {
        return minDataSessionThroughput;
    }

    public int getNumSamples() {
        return numSamples;
    }

    public int getOutOfServiceDistance() {
        return outOfServiceDistance;
    }

    public List<String> getPackages() {
        return packages;
    }

    public int getVersion() {
        return version;
    }

    public boolean isCoverageSamePositionStatus() {
        return coverageSamePositionStatus;
    }

    public boolean isSendBadAccuracy() {
        return sendBadAccuracy;
    }

    public void setAccuracyOutOfService(int accuracyOutOfService) {
        this.accuracyOutOfService = accuracyOutOfService;
    }

    public void setCoverageDistance(int coverageDistance) {
        this.coverageDistance = coverageDistance;
    }

    public void setCoverageSamePositionStatus(boolean coverageSamePositionStatus) {
        this.coverageSamePositionStatus = coverageSamePositionStatus;
    }

    public void setCoverageUpdateInterval(int coverageUpdateInterval) {
        this.coverageUpdateInterval = coverageUpdateInterval;
    }

    public void setCoverageUpdateIntervalSamePosition(int coverageUpdateIntervalSamePosition) {
        this.coverageUpdateIntervalSamePosition = coverageUpdateIntervalSamePosition;
    }

    public void setMinAccuracy(int minAccuracy) {
        this.minAccuracy = minAccuracy;
    }

    public void setMinBatteryPercentageCoverage(int minBatteryPercentageCoverage) {
        this.minBatteryPercentageCoverage = minBatteryPercentageCoverage;
    }

    public void setMinBatteryPercentageOutOfService(int minBatteryPercentageOutOfService) {
        this.minBatteryPercentageOutOfService = minBatteryPercentageOutOfService;
    }

    public void setMinBatteryPercentageThroughput(int minBatteryPercentageThroughput) {
        this.minBatteryPercentageThroughput = minBatteryPercentageThroughput;
    }

    public void setMinDataSessionDuration(int minDataSessionDuration) {
        this.minDataSessionDuration = minDataSessionDuration;
    }

    public void setMinDataSessionThroughput(int minDataSessionThroughput) {
        this.minDataSessionThroughput = minDataSessionThroughput;
    }

    public void setNumSamples(int numSamples) {
        this.numSamples = numSamples;
    }

    public void setOutOfServiceDistance(int outOfServiceDistance) {
        this.outOfServiceDistance = outOfServiceDistance;
    }

    public void setPackages(List<String> packages) {
        this.packages = packages;
    }

    public void setSendBadAccuracy(boolean sendBadAccuracy) {
        this.sendBadAccuracy = sendBadAccuracy;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
