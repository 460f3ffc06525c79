/*
 * Holds a reply made of a response string, an int version, a client id, an int export-log id and a
 * nested Config object. Until a setter runs, version and idExportLog are 0 and the other fields
 * are null.
 */
package com.mitavan.ghost.models;

public class ServerResponse {
    private String response;
    private int version;
    private String idClient;
    private int idExportLog;
    private Config config;

    /**
     * Returns the held Config reference itself, not a copy.
     */
    public Config getConfig() {
        return config;
    }

    public String getIdClient() {
        return idClient;
    }

    public int getIdExportLog() {
        return idExportLog;
    }

    public String getResponse() {
        return response;
    }

    public int getVersion() {
        return version;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setIdClient(String idClient) {
        this.idClient = idClient;
    }

    public void setIdExportLog(int idExportLog) {
        this.idExportLog = idExportLog;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
