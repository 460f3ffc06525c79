/*
 * Holds a reply made of a response string, an int version and a list of id strings.
 */
package com.mitavan.ghost.models;

import java.util.ArrayList;

public class ServerResponseCoverageExport {
    private String response;
    private int version;
    /**
     * The list is stored and returned by reference and is null until set, so changing the list
     * obtained from the getter changes this object's state.
     */
    private ArrayList<String> idDaEliminareArray;

    public ArrayList<String> getIdDaEliminareArray() {
        return idDaEliminareArray;
    }

    public String getResponse() {
        return response;
    }

    public int getVersion() {
        return version;
    }

    public void setIdDaEliminareArray(ArrayList<String> idDaEliminareArray) {
        this.idDaEliminareArray = idDaEliminareArray;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
