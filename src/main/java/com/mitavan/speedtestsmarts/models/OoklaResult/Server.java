package com.mitavan.speedtestsmarts.models.OoklaResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the nested "server" object. Field names follow the JSON keys exactly, so d and cc
 * are as short as the keys they map to.
 */
public class Server {

  @Expose
  @SerializedName("cc")
  private String cc;

  @Expose
  @SerializedName("country")
  private String country;

  /**
   * A missing key leaves this field null, and a non-numeric value makes Gson fail the parse.
   */
  @Expose
  @SerializedName("d")
  private Double d;

  @Expose
  @SerializedName("host")
  private String host;

  /**
   * Because id is read as a String, Gson accepts it whether the JSON holds text or a number, so
   * comparisons must be textual.
   */
  @Expose
  @SerializedName("id")
  private String id;

  /**
   * Unlike latency, lat and lon are text here too and need parsing before any arithmetic.
   */
  @Expose
  @SerializedName("lat")
  private String lat;

  @Expose
  @SerializedName("latency")
  private Double latency;

  @Expose
  @SerializedName("lon")
  private String lon;

  @Expose
  @SerializedName("name")
  private String name;

  @Expose
  @SerializedName("sponsor")
  private String sponsor;

  @Expose
  @SerializedName("url")
  private String url;

  public String getCc() {
    return cc;
  }

  public String getCountry() {
    return country;
  }

  public Double getD() {
    return d;
  }

  public String getHost() {
    return host;
  }

  public String getId() {
    return id;
  }

  public String getLat() {
    return lat;
  }

  public Double getLatency() {
    return latency;
  }

  public String getLon() {
    return lon;
  }

  public String getName() {
    return name;
  }

  public String getSponsor() {
    return sponsor;
  }

  public String getUrl() {
    return url;
  }

  public void setCc(String cc) {
    this.cc = cc;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public void setD(Double d) {
    this.d = d;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setLat(String lat) {
    this.lat = lat;
  }

  public void setLatency(Double latency) {
    this.latency = latency;
  }

  public void setLon(String lon) {
    this.lon = lon;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSponsor(String sponsor) {
    this.sponsor = sponsor;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
