/*
 * Records one download/upload usage sample with its network technology, an optional tag and two
 * forms of creation time, and moves it between Android components as a Parcelable. The value
 * constructors stamp the time themselves and round the speeds. The Parcel path writes and reads
 * the six fields in one fixed order.
 */
package com.mitavan.speedtestsmarts.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.utils.AppUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NetworkUsageData implements Parcelable {

	/**
	 * Holds epoch milliseconds from System.currentTimeMillis when a value constructor builds the
	 * object, and 0 when the no-argument constructor is used and the setter is never called.
	 */
	private long date;
	private double download;
	private double upload;
	private String technology;
	private String timestamp;
	private String tag;

	public NetworkUsageData() {
	}

	public long getDate() {
		return date;
	}

	public double getDownload() {
		return download;
	}

	public String getTag() {
		return tag;
	}

	public String getTechnology() {
		return technology;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public double getUpload() {
		return upload;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setDownload(double download) {
		this.download = download;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTechnology(String technology) {
		this.technology = technology;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUpload(double upload) {
		this.upload = upload;
	}

	@Override
	public int describeContents(){
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag){
		// Writes a long, two doubles, then three strings. The Parcel constructor reads in exactly
		// this order, so both must change together.
		dest.writeLong(date);
		dest.writeDouble(download);
		dest.writeDouble(upload);
		dest.writeString(technology);
		dest.writeString(timestamp);
		dest.writeString(tag);
	}

	public NetworkUsageData(double download, double upload, String technology){
		this.date = System.currentTimeMillis();
		// new BigDecimal(double) works on the exact binary value, and HALF_UP rounds that value:
		// 7.126 becomes 7.13, but 2.675 becomes 2.67. NaN or infinite input throws
		// NumberFormatException.
		this.download = new BigDecimal(download).setScale(2, RoundingMode.HALF_UP).doubleValue();
		this.upload = new BigDecimal(upload).setScale(2, RoundingMode.HALF_UP).doubleValue();
		this.technology = technology;
		this.timestamp = AppUtils.currentGmtTimestamp();
	}

	/**
	 * Does the same as the three-argument constructor and also stores a tag; without this
	 * constructor or setTag, tag stays null.
	 */
	public NetworkUsageData(double download, double upload, String technology, String tag){
		this.date = System.currentTimeMillis();
		this.download = new BigDecimal(download).setScale(2, RoundingMode.HALF_UP).doubleValue();;
		this.upload = new BigDecimal(upload).setScale(2, RoundingMode.HALF_UP).doubleValue();;
		this.technology = technology;
		this.timestamp = AppUtils.currentGmtTimestamp();
		this.tag = tag;
	}

	protected NetworkUsageData(Parcel in) {
		date = in.readLong();
		download = in.readDouble();
		upload = in.readDouble();;
		technology = in.readString();
		timestamp = in.readString();
		tag = in.readString();
	}
	public static final Creator<NetworkUsageData> CREATOR = new Creator<NetworkUsageData>() {
		@Override
		public NetworkUsageData createFromParcel(Parcel in) {
			return new NetworkUsageData(in);
		}

		@Override
		public NetworkUsageData[] newArray(int size) {
			return new NetworkUsageData[size];
		}
	};
}
