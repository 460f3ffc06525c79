/*
 * Holds the results of one speed test and passes them between Android components as a Parcelable.
 * It covers speeds and data totals as text, ping, jitter, datagram loss, protocols, a URL and
 * separate error messages for download and upload. Fields are filled through the setters after the
 * no-argument constructor. writeToParcel and the Parcel constructor must move the fields in the
 * same order for a round trip to restore each value.
 */
package com.mitavan.speedtestsmarts.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeedTestData implements android.os.Parcelable{
		/** General Data */
		private String location;
		/**
		 * Speeds and totals are Strings, so no arithmetic or unit handling happens here; their
		 * format is whatever the setter received.
		 */
		private String downloadSpeed;
		private String uploadSpeed;
		private int ping;
		private double jitter;
		private String protocol;
		private double lostDatagramsPercentage; // 0 to 100
		private String totalDataDownload;
		private String totalDataUpload;

		private String url;
		private String pingProtocol;
		/**
		 * The download and upload errors are kept in separate fields, so setting the message for
		 * one direction leaves the other direction's fields unchanged.
		 */
		private String errorDownload;
		private String errorUpload;

		/**
		 * Leaves ping at 0, jitter and loss at 0.0, and every String null until set.
		 */
		public SpeedTestData(){
		}

		public String getDownloadSpeed() {
			return downloadSpeed;
		}

		public String getErrorDownload() {
			return errorDownload;
		}

		public String getErrorUpload() {
			return errorUpload;
		}

		public double getJitter() {
			return jitter;
		}

		public String getLocation() {
			return location;
		}

		public double getLostDatagramsPercentage() {
			return lostDatagramsPercentage;
		}

		public int getPing() {
			return ping;
		}

		public String getPingProtocol() {
			return pingProtocol;
		}

		public String getProtocol() {
			return protocol;
		}

		public String getTotalDataDownload() {
			return totalDataDownload;
		}

		public String getTotalDataUpload() {
			return totalDataUpload;
		}

		public String getUploadSpeed() {
			return uploadSpeed;
		}

		public String getUrl() {
			return url;
		}

		public void setDownloadSpeed(String downloadSpeed) {
			this.downloadSpeed = downloadSpeed;
		}

		public void setErrorDownload(String errorDownload) {
			this.errorDownload = errorDownload;
		}

		public void setErrorUpload(String errorUpload) {
			this.errorUpload = errorUpload;
		}

		public void setJitter(double jitter) {
			this.jitter = jitter;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		/**
		 * Stores the value without enforcing the 0 to 100 range noted on the field.
		 */
		public void setLostDatagramsPercentage(double lostDatagramsPercentage) {
			this.lostDatagramsPercentage = lostDatagramsPercentage;
		}

		public void setPing(int ping) {
			this.ping = ping;
		}

		public void setPingProtocol(String pingProtocol) {
			this.pingProtocol = pingProtocol;
		}

		public void setProtocol(String protocol) {
			this.protocol = protocol;
		}

		public void setTotalDataDownload(String totalDataDownload) {
			this.totalDataDownload = totalDataDownload;
		}

		public void setTotalDataUpload(String totalDataUpload) {
			this.totalDataUpload = totalDataUpload;
		}

		public void setUploadSpeed(String uploadSpeed) {
			this.uploadSpeed = uploadSpeed;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public int describeContents(){
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flag){
			// The write order differs from the declaration order: ping, then protocol, then jitter
			// and loss. The reader below mirrors this order, and changing either side alone would
			// shift every later value into the wrong field.
			dest.writeString(location);
			dest.writeString(downloadSpeed);
			dest.writeString(uploadSpeed);
			dest.writeInt(ping);
			dest.writeString(protocol);
			dest.writeDouble(jitter);
			dest.writeDouble(lostDatagramsPercentage);
			dest.writeString(totalDataDownload);
			dest.writeString(totalDataUpload);
			dest.writeString(url);
			dest.writeString(pingProtocol);
			dest.writeString(errorDownload);
			dest.writeString(errorUpload);
		}

		protected SpeedTestData(Parcel in) {
			location = in.readString();
			downloadSpeed = in.readString();;
			uploadSpeed = in.readString();;
			ping = in.readInt();
			protocol = in.readString();
			jitter = in.readDouble();
			lostDatagramsPercentage = in.readDouble();
			totalDataDownload = in.readString();
			totalDataUpload = in.readString();
			url = in.readString();
			pingProtocol = in.readString();
			errorDownload = in.readString();
			errorUpload = in.readString();
		}
		/**
		 * Android creates instances from a Parcel through this static field named CREATOR;
		 * newArray only allocates an array of nulls.
		 */
		public static final Creator<SpeedTestData> CREATOR = new Creator<SpeedTestData>() {
			@Override
			public SpeedTestData createFromParcel(Parcel in) {
				return new SpeedTestData(in);
			}

			@Override
			public SpeedTestData[] newArray(int size) {
				return new SpeedTestData[size];
			}
		};
}
