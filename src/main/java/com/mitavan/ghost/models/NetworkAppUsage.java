/*
 * Records one application's data traffic together with the identity and network context it was
 * measured under. Byte counters are longs: download, upload and total, each with a foreground
 * variant. Identifiers, operator and SIM details and the timestamp are strings. Only the implicit
 * no-argument constructor exists, so every long starts at 0 and every string at null until a
 * setter runs. No method derives one counter from another, so any agreement between the total and
 * the upload and download values depends on whoever fills the object.
 */
package com.mitavan.ghost.models;

public class NetworkAppUsage {

    private String appPackage;
    private long downloadBytes;

    public String getAppPackage() {
        return appPackage;
    }

    /**
     * Counters are plain longs with no sign or overflow check; a setter given a negative value
     * stores it unchanged.
     */
    public long getDownloadBytes() {
        return downloadBytes;
    }

    public long getDownloadForegroundBytes() {
        return downloadForegroundBytes;
    }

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

    public String getNetwork() {
        return network;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setDownloadBytes(long downloadBytes) {
        this.downloadBytes = downloadBytes;
    }

    public void setDownloadForegroundBytes(long downloadForegroundBytes) {
        this.downloadForegroundBytes = downloadForegroundBytes;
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

    public void setNetwork(String network) {
        this.network = network;
    }

    /**
     * Most fields are declared here, after the accessors that use them; where a field appears in
     * the class does not affect behaviour.
     */
    private long downloadForegroundBytes;
    private String idAccount;
    private String idClient;
    private String idDevice;
    private String idLicense;
    private String network;
    private String networkOperator;
    private String networkOperatorCountry;
    /**
     * Operator fields and SIM fields are independent strings; nothing ties networkOperatorMcc to
     * simMcc, so the two may hold different values in the same record.
     */
    private String networkOperatorMcc;
    private String networkOperatorMnc;
    private String simCountry;
    private String simMcc;
    /**
     * simMccMnc is stored on its own and is not built from simMcc and simMnc, so the three can
     * disagree if they are set separately.
     */
    private String simMccMnc;
    private String simMnc;
    private String simName;
    /**
     * The timestamp is a string with no enforced format; the class keeps whatever text the setter
     * receives.
     */
    private String timestamp;
    private long totalBytes;
    private long totalForegroundBytes;
    private long uploadBytes;
    private long uploadForegroundBytes;

    public String getNetworkOperator() {
        return networkOperator;
    }

    public String getNetworkOperatorCountry() {
        return networkOperatorCountry;
    }

    public String getNetworkOperatorMcc() {
        return networkOperatorMcc;
    }

    public String getNetworkOperatorMnc() {
        return networkOperatorMnc;
    }

    public String getSimCountry() {
        return simCountry;
    }

    public String getSimMcc() {
        return simMcc;
    }

    public String getSimMccMnc() {
        return simMccMnc;
    }

    public String getSimMnc() {
        return simMnc;
    }

    public String getSimName() {
        return simName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getTotalForegroundBytes() {
        return totalForegroundBytes;
    }

    public long getUploadBytes() {
        return uploadBytes;
    }

    public long getUploadForegroundBytes() {
        return uploadForegroundBytes;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public void setNetworkOperatorCountry(String networkOperatorCountry) {
        this.networkOperatorCountry = networkOperatorCountry;
    }

    public void setNetworkOperatorMcc(String networkOperatorMcc) {
        this.networkOperatorMcc = networkOperatorMcc;
    }

    public void setNetworkOperatorMnc(String networkOperatorMnc) {
        this.networkOperatorMnc = networkOperatorMnc;
    }

    public void setSimCountry(String simCountry) {
        this.simCountry = simCountry;
    }

    public void setSimMcc(String simMcc) {
        this.simMcc = simMcc;
    }

    public void setSimMccMnc(String simMccMnc) {
        this.simMccMnc = simMccMnc;
    }

    public void setSimMnc(String simMnc) {
        this.simMnc = simMnc;
    }

    public void setSimName(String simName) {
        this.simName = simName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * setTotalBytes leaves uploadBytes and downloadBytes unchanged, and the upload and download
     * setters do not update the total.
     */
    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setTotalForegroundBytes(long totalForegroundBytes) {
        this.totalForegroundBytes = totalForegroundBytes;
    }

    public void setUploadBytes(long uploadBytes) {
        this.uploadBytes = uploadBytes;
    }

    public void setUploadForegroundBytes(long uploadForegroundBytes) {
        this.uploadForegroundBytes = uploadForegroundBytes;
    }
}
