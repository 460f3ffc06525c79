/*
 * Carries one server reply: a response string, an event id, inbound and outbound timestamps, a
 * cause text and a nested ServerResponseExtra.
 */
package com.mitavan.speedtestsmarts.models;

public class ServerResponseBody {
	private String response;
	private int idEvent;
	private String timestampIn;
	private String timestampOut;
	private ServerResponseExtra extra;
	private String cause;


	/**
	 * This is the only constructor, so every field must be supplied. The parameters put cause
	 * before extra, although extra is declared first. Values are stored as given, without null
	 * checks.
	 */
	public ServerResponseBody(String response, int idEvent, String timestampIn, String timestampOut, String cause, ServerResponseExtra extra){
		this.response = response;
		this.idEvent = idEvent;
		this.timestampIn = timestampIn;
		this.timestampOut = timestampOut;
		this.cause = cause;
		this.extra = extra;
	}

	public String getCause() {
		return cause;
	}

	public ServerResponseExtra getExtra() {
		return extra;
	}

	public int getIdEvent() {
		return idEvent;
	}

	public String getResponse() {
		return response;
	}

	public String getTimestampIn() {
		return timestampIn;
	}

	public String getTimestampOut() {
		return timestampOut;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public void setExtra(ServerResponseExtra extra) {
		this.extra = extra;
	}

	public void setIdEvent(int idEvent) {
		this.idEvent = idEvent;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public void setTimestampIn(String timestampIn) {
		this.timestampIn = timestampIn;
	}

	public void setTimestampOut(String timestampOut) {
		this.timestampOut = timestampOut;
	}

	@Override
	public String toString() {
		// Embeds extra through ServerResponseExtra's own toString, so the output nests that
		// object's fields; a null extra prints as null.
		return "ServerResponse{" +
				"response='" + response + '\'' +
						", idEvent=" + idEvent +
						", timestampIn='" + timestampIn + '\'' +
						", timestampOut='" + timestampOut + '\'' +
						", extra=" + extra +
						'}';
	}

}
