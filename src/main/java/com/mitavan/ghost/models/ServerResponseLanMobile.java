/*
 * Holds a reply as a response string plus a map from string keys to string values.
 */
package com.mitavan.ghost.models;

import java.util.Map;

public class ServerResponseLanMobile {
    private String response;
    /**
     * The map is kept and returned by reference and stays null until setLanMobileArray runs.
     */
    private Map<String, String> lanMobileArray;

    public Map<String, String> getLanMobileArray() {
        return lanMobileArray;
    }

    public String getResponse() {
        return response;
    }

    public void setLanMobileArray(Map<String, String> lanMobileArray) {
        this.lanMobileArray = lanMobileArray;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
