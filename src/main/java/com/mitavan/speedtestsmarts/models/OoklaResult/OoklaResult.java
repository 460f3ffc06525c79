package com.mitavan.speedtestsmarts.models.OoklaResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OoklaResult {
  /**
   * This is an Integer, so a byte count outside int range makes Gson fail the whole parse rather
   * than truncate.
   */
  @Expose
  @SerializedName("bytes_received")
  private Integer bytesReceived;

  @Expose
  @SerializedName("bytes_sent")
  private Integer bytesSent;

  @Expose
  @SerializedName("client")
  private Client client;

  /**
   * Boxed Doubles stay null when the key is absent, and unboxing one without a check throws
   * NullPointerException.
   */
  @Expose
  @SerializedName("download")
  private Double download;

  @Expose
  @SerializedName("ping")
  private Double ping;

  @Expose
  @SerializedName("server")
  private Server server;

  @Expose
  @SerializedName("share")
  private String share;

  /**
   * The timestamp is kept as the raw string, and no date parsing happens here.
   */
  @Expose
  @SerializedName("timestamp")
  private String timestamp;

  @Expose
  @SerializedName("upload")
  private Double upload;

  public Integer getBytesReceived() {
    return bytesReceived;
  }

  public Integer getBytesSent() {
    return bytesSent;
  }

  public Client getClient() {
    return client;
  }

  public Double getDownload() {
    return download;
  }

  public Double getPing() {
    return ping;
  }

  public Server getServer() {
    return server;
  }

  public String getShare() {
    return share;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public Double getUpload() {
    return upload;
  }

  public void setBytesReceived(Integer bytesReceived) {
    this.bytesReceived = bytesReceived;
  }

  public void setBytesSent(Integer bytesSent) {
    this.bytesSent = bytesSent;
  }

  public void setClient(Client client) {
    this.client = client;
  }

  public void setDownload(Double download) {
    this.download = download;
  }

  public void setPing(Double ping) {
    this.ping = ping;
  }

  public void setServer(Server server) {
    this.server = server;
  }

  public void setShare(String share) {
    this.share = share;
  }

  public void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  public void setUpload(Double upload) {
    this.upload = upload;
  }
}
