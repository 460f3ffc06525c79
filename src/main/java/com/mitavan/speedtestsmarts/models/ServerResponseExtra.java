/*
 * Bundles the parts of a server reply: a response string, the speed-test result and, for download
 * and upload separately, compact network data and compact Wi-Fi data. It is a plain holder. The
 * values are set together by the constructor or one at a time by the setters, and the getters
 * return them unchanged.
 */
package com.mitavan.speedtestsmarts.models;

public class ServerResponseExtra {
	private String response;
	/**
	 * The download and upload network data have the same type, so only the field name tells them
	 * apart.
	 */
	private CompactNetworkDataTest compactNetworkDataDownload;
	private CompactNetworkDataTest compactNetworkDataUpload;
	private SpeedTestResult speedTestData;
	private CompactWifiData compactWifiDataDownload;
	private CompactWifiData compactWifiDataUpload;

	/**
	 * Stores all six references as passed, in the same order as the fields. Nothing is checked, so
	 * any of them may be null, and code that reads the getters should allow for that.
	 */
	public ServerResponseExtra(String response, CompactNetworkDataTest compactNetworkDataDownload, CompactNetworkDataTest
			compactNetworkDataUpload, SpeedTestResult speedTestData, CompactWifiData compactWifiDataDownload, CompactWifiData compactWifiDataUpload){

		this.response = response;
		this.compactNetworkDataDownload = compactNetworkDataDownload;
		this.compactNetworkDataUpload = compactNetworkDataUpload;
		this.speedTestData = speedTestData;
		this.compactWifiDataDownload = compactWifiDataDownload;
		this.compactWifiDataUpload = compactWifiDataUpload;
	}

	public CompactNetworkDataTest getCompactNetworkDataDownload() {
		return compactNetworkDataDownload;
	}

	public CompactNetworkDataTest getCompactNetworkDataUpload() {
		return compactNetworkDataUpload;
	}

	public CompactWifiData getCompactWifiDataDownload() {
		return compactWifiDataDownload;
	}

	public CompactWifiData getCompactWifiDataUpload() {
		return compactWifiDataUpload;
	}

	public String getResponse() {
		return response;
	}

	public SpeedTestResult getSpeedTestData() {
		return speedTestData;
	}

	public void setCompactNetworkDataDownload(CompactNetworkDataTest compactNetworkDataDownload) {
		this.compactNetworkDataDownload = compactNetworkDataDownload;
	}

	public void setCompactNetworkDataUpload(CompactNetworkDataTest compactNetworkDataUpload) {
		this.compactNetworkDataUpload = compactNetworkDataUpload;
	}

	public void setCompactWifiDataDownload(CompactWifiData compactWifiDataDownload) {
		this.compactWifiDataDownload = compactWifiDataDownload;
	}

	public void setCompactWifiDataUpload(CompactWifiData compactWifiDataUpload) {
		this.compactWifiDataUpload = compactWifiDataUpload;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public void setSpeedTestData(SpeedTestResult speedTestData) {
		this.speedTestData = speedTestData;
	}

	@Override
	public String toString() {
		// String concatenation turns null fields into the text null and calls toString on the
		// others, so this output depends on how those nested types print themselves.
		return "ServerResponseExtra{" +
				"response='" + response + '\'' +
						", compactNetworkDataDownload=" + compactNetworkDataDownload +
						", compactNetworkDataUpload=" + compactNetworkDataUpload +
						", speedTestData=" + speedTestData +
						", compactWifiDataDownload=" + compactWifiDataDownload +
						", compactWifiDataUpload=" + compactWifiDataUpload +
						'}';
	}
}
