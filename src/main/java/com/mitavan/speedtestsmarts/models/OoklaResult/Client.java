package com.mitavan.speedtestsmarts.models.OoklaResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the nested "client" object. Every field is a String, so numeric-looking values
 * such as lat and lon arrive as text and must be parsed before any arithmetic.
 */
public class Client {

  @Expose
  @SerializedName("country")
  private String country;

  @Expose
  @SerializedName("ip")
  private String ip;

  @Expose
  @SerializedName("isp")
  private String isp;

  @Expose
  @SerializedName("ispdlavg")
  private String ispdlavg;

  @Expose
  @SerializedName("isprating")
  private String isprating;

  @Expose
  @SerializedName("ispulavg")
  private String ispulavg;

  /**
   * Each key is mapped on its own, so lat can be set while lon is null, or the other way round.
   */
  @Expose
  @SerializedName("lat")
  private String lat;

  @Expose
  @SerializedName("loggedin")
  private String loggedin;

  @Expose
  @SerializedName("lon")
  private String lon;

  @Expose
  @SerializedName("rating")
  private String rating;

  /**
   * Getters return the stored value unchanged, so a key missing from the JSON shows up here as
   * null.
   */
  public String getCountry() {
    return country;
  }

  public String getIp() {
    return ip;
  }

  public String getIsp() {
    return isp;
  }

  public String getIspdlavg() {
    return ispdlavg;
  }

  public String getIsprating() {
    return isprating;
  }

  public String getIspulavg() {
    return ispulavg;
  }

  public String getLat() {
    return lat;
  }

  public String getLoggedin() {
    return loggedin;
  }

  public String getLon() {
    return lon;
  }

  public String getRating() {
    return rating;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public void setIsp(String isp) {
    this.isp = isp;
  }

  public void setIspdlavg(String ispdlavg) {
    this.ispdlavg = ispdlavg;
  }

  public void setIsprating(String isprating) {
    this.isprating = isprating;
  }

  public void setIspulavg(String ispulavg) {
    this.ispulavg = ispulavg;
  }

  public void setLat(String lat) {
    this.lat = lat;
  }

  public void setLoggedin(String loggedin) {
    this.loggedin = loggedin;
  }

  public void setLon(String lon) {
    this.lon = lon;
  }

  public void setRating(String rating) {
    this.rating = rating;
  }
}
