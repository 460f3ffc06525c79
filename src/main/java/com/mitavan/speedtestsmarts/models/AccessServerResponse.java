/*
 * Holds a server's reply to an access request as plain mutable fields: four top-level strings and
 * a DataAccess payload, which in turn carries an Update record. Nothing is validated or converted;
 * each getter returns exactly what its setter last stored, and anything never set stays null. Both
 * nested classes are non-static inner classes, so plain Java code can create them only through an
 * enclosing instance, as in outer.new DataAccess().
 */
package com.mitavan.speedtestsmarts.models;

import java.util.List;

public class AccessServerResponse {

    /**
     * Code, cause, response and message are all text, so a caller that treats code as a status
     * number has to parse or compare it as a string.
     */
    private String code;
    private String cause;
    private String response;
    private String message;
    /**
     * Null until setData is called, so a chain such as getData().getIdDevice() needs a null check
     * first.
     */
    private DataAccess data;

    public String getCause() {
        return cause;
    }

    public String getCode() {
        return code;
    }

    public DataAccess getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataAccess data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public class DataAccess {
        private String idAccount;
        private String idClient;
        private String idDevice;
        private String idLicense;
        private String remoteControl;
        /**
         * Kept by reference: getSpeedTestServerList returns the same list object handed to the
         * setter, so changes made through either side are shared.
         */
        private List<String> speedTestServerList;
        private Update update;
        private String urlServerClient;

        public String getIdAccount() {
            return idAccount;
        }

        public String getIdClient() {
            return idClient;
        }

        public String getIdDevice() {
            return idDevice;
        }

        public String getIdLicense() {
            return idLicense;
        }

        public String getRemoteControl() {
            return remoteControl;
        }

        public List<String> getSpeedTestServerList() {
            return speedTestServerList;
        }

        public Update getUpdate() {
            return update;
        }

        public String getUrlServerClient() {
            return urlServerClient;
        }

        public void setIdAccount(String idAccount) {
            this.idAccount = idAccount;
        }

        public void setIdClient(String idClient) {
            this.idClient = idClient;
        }

        public void setIdDevice(String idDevice) {
            this.idDevice = idDevice;
        }

        public void setIdLicense(String idLicense) {
            this.idLicense = idLicense;
        }

        public void setRemoteControl(String remoteControl) {
            this.remoteControl = remoteControl;
        }

        public void setSpeedTestServerList(List<String> speedTestServerList) {
            this.speedTestServerList = speedTestServerList;
        }

        public void setUpdate(Update update) {
            this.update = update;
        }

        public void setUrlServerClient(String urlServerClient) {
            this.urlServerClient = urlServerClient;
        }
    }

    /**
     * Non-static inner class like DataAccess; mandatory and update are strings rather than
     * booleans, so deciding whether an update is required means comparing text against whatever
     * values the sender uses.
     */
    public class Update {
        private String link;
        private String mandatory;
        private String update;

        public String getLink() {
            return link;
        }

        public String getMandatory() {
            return mandatory;
        }

        public String getUpdate() {
            return update;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setMandatory(String mandatory) {
            this.mandatory = mandatory;
        }

        public void setUpdate(String update) {
            this.update = update;
        }
    }
}
