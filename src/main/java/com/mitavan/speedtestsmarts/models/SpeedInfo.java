package com.mitavan.speedtestsmarts.models;

public class SpeedInfo {
	public double kilobits = 0;
	public double megabits = 0;
	public double downspeed = 0;

	/**
	 * Converts a byte count and a time in ms into rates. Example: 1,000,000 bytes in 2000 ms gives
	 * 500,000 bytes/s, kilobits 4000 and megabits 4. A zero time gives Infinity, or NaN when bytes
	 * are also 0.
	 */
	public static SpeedInfo calculate(double elapsedTimeInMs , double downloadSizeInBytes) {

		SpeedInfo speedInfo = new SpeedInfo();
		// bytes per ms
		double speed = ((downloadSizeInBytes / elapsedTimeInMs) * 1000); // now in bytes per sec
		double bitsPerSecond = (speed * 8); // bits per sec
		double megabits = (bitsPerSecond / 1000000); // megabits per sec

		// The value stored here is kilobits per second.
		speedInfo.kilobits = (bitsPerSecond / 1000);
		speedInfo.megabits = megabits;
		speedInfo.downspeed = speed;
		return speedInfo;
	}
}
