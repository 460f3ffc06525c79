/*
 * Holds a response string and a list of TestHistoryItem entries; both stay null until set, and the
 * list is stored and returned as the same reference.
 */
package com.mitavan.speedtestsmarts.models;

import java.util.List;

public class ServerResponseSpeedList {
	private String response;
	private List<TestHistoryItem> testList;

	public String getResponse() {
		return response;
	}

	public List<TestHistoryItem> getTestList() {
		return testList;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public void setTestList(List<TestHistoryItem> testList) {
		this.testList = testList;
	}
}
