/*
 * Holds one speed test result as a mutable bean. It carries integer identifiers, three kinds of
 * nested threshold records, the measured speeds and ping as text, result strings for each
 * direction, and ErrorLog lists for each direction. Every field is written only through its setter
 * and read through its getter, with no validation, parsing or defaulting, so ints start at 0 and
 * references at null until set. The three nested threshold classes are non-static inner classes,
 * so each instance is tied to an enclosing SpeedTestResult. The toString methods compose, with the
 * outer one embedding each nested record's own text.
 */
package com.mitavan.speedtestsmarts.models;

import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one and all state arrives
 * through setters; nothing requires any field to be set before it is read.
 */
public class SpeedTestResult {
    /**
     * id and uidEventData are primitive ints, so an unset value cannot be told apart from an
     * explicit 0.
     */
    private int id;
    private int uidEventData;
    /**
     * Four group ids are split by direction and by 3G/4G, and the Poll pair is split by 3G/4G
     * only; each is set on its own and none is derived from another.
     */
    private int thGroupIdDownload3G;
    private int thGroupIdUpload3G;
    private int thGroupIdDownload4G;
    private int thGroupIdUpload4G;
    private int thGroupIdPoll3G;
    private int thGroupIdPoll4G;
    /**
     * selectedThDownload and selectedThCaDownload share the ThresholdDownload type, so both hold
     * records of identical shape and only the field used tells them apart.
     */
    private ThresholdDownload selectedThDownload;
    private ThresholdDownload selectedThCaDownload;
    private ThresholdUpload selectedThUpload;
    private ThresholdPollutionDownload selectedThPoll;
    private String location;
    /**
     * Speeds and ping are kept as String, so units and number format are whatever the caller
     * stored; a reader comparing them numerically has to parse them first.
     */
    private String downloadSpeed;
    private String uploadSpeed;
    private String ping;
    /**
     * Result strings are independent of the selected threshold records; setting a record here does
     * not fill in or recompute any result.
     */
    private String resultDownload;
    private String resultCaDownload;
    private String resultPoll3GDownload;
    private String resultPoll4GDownload;
    /**
     * The error list is held by reference; it is null until setErrorDownload is called, not an
     * empty list.
     */
    private List<ErrorLog> errorDownload;
    private String resultUpload;
    private String resultCaUpload;
    private String resultPoll3GUpload;
    private String resultPoll4GUpload;
    private List<ErrorLog> errorUpload;

    public int getId() {
        return id;
    }

    public int getUidEventData() {
        return uidEventData;
    }

    public int getThGroupIdDownload3G() {
        return thGroupIdDownload3G;
    }

    public int getThGroupIdUpload3G() {
        return thGroupIdUpload3G;
    }

    public int getThGroupIdDownload4G() {
        return thGroupIdDownload4G;
    }

    public int getThGroupIdUpload4G() {
        return thGroupIdUpload4G;
    }

    public int getThGroupIdPoll3G() {
        return thGroupIdPoll3G;
    }

    public int getThGroupIdPoll4G() {
        return thGroupIdPoll4G;
    }

    public ThresholdDownload getSelectedThDownload() {
        return selectedThDownload;
    }

    public ThresholdDownload getSelectedThCaDownload() {
        return selectedThCaDownload;
    }

    public ThresholdUpload getSelectedThUpload() {
        return selectedThUpload;
    }

    public ThresholdPollutionDownload getSelectedThPoll() {
        return selectedThPoll;
    }

    public String getLocation() {
        return location;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public String getUploadSpeed() {
        return uploadSpeed;
    }

    public String getPing() {
        return ping;
    }

    public String getResultDownload() {
        return resultDownload;
    }

    public String getResultCaDownload() {
        return resultCaDownload;
    }

    public String getResultPoll3GDownload() {
        return resultPoll3GDownload;
    }

    public String getResultPoll4GDownload() {
        return resultPoll4GDownload;
    }

    /**
     * Returns the same list object that was set, so changes made through it also show up in the
     * list the caller originally passed in.
     */
    public List<ErrorLog> getErrorDownload() {
        return errorDownload;
    }

    public String getResultUpload() {
        return resultUpload;
    }

    public String getResultCaUpload() {
        return resultCaUpload;
    }

    public String getResultPoll3GUpload() {
        return resultPoll3GUpload;
    }

    public String getResultPoll4GUpload() {
        return resultPoll4GUpload;
    }

    public List<ErrorLog> getErrorUpload() {
        return errorUpload;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUidEventData(int uidEventData) {
        this.uidEventData = uidEventData;
    }

    public void setThGroupIdDownload3G(int thGroupIdDownload3G) {
        this.thGroupIdDownload3G = thGroupIdDownload3G;
    }

    public void setThGroupIdUpload3G(int thGroupIdUpload3G) {
        this.thGroupIdUpload3G = thGroupIdUpload3G;
    }

    public void setThGroupIdDownload4G(int thGroupIdDownload4G) {
        this.thGroupIdDownload4G = thGroupIdDownload4G;
    }

    public void setThGroupIdUpload4G(int thGroupIdUpload4G) {
        this.thGroupIdUpload4G = thGroupIdUpload4G;
    }

    public void setThGroupIdPoll3G(int thGroupIdPoll3G) {
        this.thGroupIdPoll3G = thGroupIdPoll3G;
    }

    public void setThGroupIdPoll4G(int thGroupIdPoll4G) {
        this.thGroupIdPoll4G = thGroupIdPoll4G;
    }

    public void setSelectedThDownload(ThresholdDownload selectedThDownload) {
        this.selectedThDownload = selectedThDownload;
    }

    public void setSelectedThCaDownload(ThresholdDownload selectedThCaDownload) {
        this.selectedThCaDownload = selectedThCaDownload;
    }

    public void setSelectedThUpload(ThresholdUpload selectedThUpload) {
        this.selectedThUpload = selectedThUpload;
    }

    public void setSelectedThPoll(ThresholdPollutionDownload selectedThPoll) {
        this.selectedThPoll = selectedThPoll;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setUploadSpeed(String uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public void setResultDownload(String resultDownload) {
        this.resultDownload = resultDownload;
    }

    public void setResultCaDownload(String resultCaDownload) {
        this.resultCaDownload = resultCaDownload;
    }

    public void setResultPoll3GDownload(String resultPoll3GDownload) {
        this.resultPoll3GDownload = resultPoll3GDownload;
    }

    public void setResultPoll4GDownload(String resultPoll4GDownload) {
        this.resultPoll4GDownload = resultPoll4GDownload;
    }

    /**
     * Stores the caller's list reference without copying; a later add or clear on that list
     * changes this result too.
     */
    public void setErrorDownload(List<ErrorLog> errorDownload) {
        this.errorDownload = errorDownload;
    }

    public void setResultUpload(String resultUpload) {
        this.resultUpload = resultUpload;
    }

    public void setResultCaUpload(String resultCaUpload) {
        this.resultCaUpload = resultCaUpload;
    }

    public void setResultPoll3GUpload(String resultPoll3GUpload) {
        this.resultPoll3GUpload = resultPoll3GUpload;
    }

    public void setResultPoll4GUpload(String resultPoll4GUpload) {
        this.resultPoll4GUpload = resultPoll4GUpload;
    }

    /**
     * Same reference-keeping rule as setErrorDownload: the upload list is shared with the caller,
     * not copied.
     */
    public void setErrorUpload(List<ErrorLog> errorUpload) {
        this.errorUpload = errorUpload;
    }

    /**
     * As a non-static inner class, code outside SpeedTestResult creates it with result.new
     * ThresholdDownload(), and each instance keeps a hidden reference to that result. Its fields
     * have package access, so other classes in this package can set them directly and bypass the
     * setters.
     */
    public class ThresholdDownload {
        /**
         * All six values are Strings with no parsing; val1/val2 and th1/th2 come in pairs, but
         * nothing here checks their order or relation.
         */
        String technology;
        String tgTypeDownload;
        String val1;
        String val2;
        String th1;
        String th2;

        public String getTechnology() {
            return technology;
        }

        public String getTgTypeDownload() {
            return tgTypeDownload;
        }

        public String getVal1() {
            return val1;
        }

        public String getVal2() {
            return val2;
        }

        public String getTh1() {
            return th1;
        }

        public String getTh2() {
            return th2;
        }

        public void setTechnology(String technology) {
            this.technology = technology;
        }

        public void setTgTypeDownload(String tgTypeDownload) {
            this.tgTypeDownload = tgTypeDownload;
        }

        public void setVal1(String val1) {
            this.val1 = val1;
        }

        public void setVal2(String val2) {
            this.val2 = val2;
        }

        public void setTh1(String th1) {
            this.th1 = th1;
        }

        public void setTh2(String th2) {
            this.th2 = th2;
        }

        @Override
        public String toString() {
            // Each value is wrapped in single quotes without escaping, so a value containing a
            // quote makes the text ambiguous; a null field prints as 'null'.
            return "ThresholdDownload{" +
                    "technology='" + technology + '\'' +
                    ", tgTypeDownload='" + tgTypeDownload + '\'' +
                    ", val1='" + val1 + '\'' +
                    ", val2='" + val2 + '\'' +
                    ", th1='" + th1 + '\'' +
                    ", th2='" + th2 + '\'' +
                    '}';
        }
    }

    /**
     * Has the same shape as ThresholdDownload except that tgTypeUpload replaces tgTypeDownload.
     * The two classes share no supertype, so code handling both must treat them separately. It is
     * also a non-static inner class and needs an enclosing SpeedTestResult.
     */
    public class ThresholdUpload {
        /**
         * Fields have package access like those of ThresholdDownload, so same-package code can
         * write them without going through the setters.
         */
        String technology;
        String tgTypeUpload;
        String val1;
        String val2;
        String th1;
        String th2;

        public String getTechnology() {
            return technology;
        }

        public String getTgTypeUpload() {
            return tgTypeUpload;
        }

        public String getVal1() {
            return val1;
        }

        public String getVal2() {
            return val2;
        }

        public String getTh1() {
            return th1;
        }

        public String getTh2() {
            return th2;
        }

        public void setTechnology(String technology) {
            this.technology = technology;
        }

        public void setTgTypeUpload(String tgTypeUpload) {
            this.tgTypeUpload = tgTypeUpload;
        }

        public void setVal1(String val1) {
            this.val1 = val1;
        }

        public void setVal2(String val2) {
            this.val2 = val2;
        }

        public void setTh1(String th1) {
            this.th1 = th1;
        }

        public void setTh2(String th2) {
            this.th2 = th2;
        }

        @Override
        public String toString() {
            // Uses the same unescaped single-quote format as ThresholdDownload.toString, differing
            // only in the class name and the tgTypeUpload label.
            return "ThresholdUpload{" +
                    "technology='" + technology + '\'' +
                    ", tgTypeUpload='" + tgTypeUpload + '\'' +
                    ", val1='" + val1 + '\'' +
                    ", val2='" + val2 + '\'' +
                    ", th1='" + th1 + '\'' +
                    ", th2='" + th2 + '\'' +
                    '}';
        }
    }

    /**
     * Unlike the other two records, it holds a single val instead of a val1/val2 pair, while still
     * keeping both th1 and th2.
     */
    public class ThresholdPollutionDownload {
        /**
         * All five values are package-access Strings with no checks, so th1 and th2 may be null or
         * in any order.
         */
        String technology;
        String tgTypePoll;
        String val;
        String th1;
        String th2;

        public String getTechnology() {
            return technology;
        }

        public String getTgTypePoll() {
            return tgTypePoll;
        }

        public String getVal() {
            return val;
        }

        public String getTh1() {
            return th1;
        }

        public String getTh2() {
            return th2;
        }

        public void setTechnology(String technology) {
            this.technology = technology;
        }

        public void setTgTypePoll(String tgTypePoll) {
            this.tgTypePoll = tgTypePoll;
        }

        public void setVal(String val) {
            this.val = val;
        }

        public void setTh1(String th1) {
            this.th1 = th1;
        }

        public void setTh2(String th2) {
            this.th2 = th2;
        }

        @Override
        public String toString() {
            // The output omits any val1/val2 labels because this record has only val, so log text
            // from the three record types can be told apart by class name and field list.
            return "ThresholdPollutionDownload{" +
                    "technology='" + technology + '\'' +
                    ", tgTypePoll='" + tgTypePoll + '\'' +
                    ", val='" + val + '\'' +
                    ", th1='" + th1 + '\'' +
                    ", th2='" + th2 + '\'' +
                    '}';
        }
    }

    /**
     * Ints print bare, while every reference field is quoted, including the nested threshold
     * records and the error lists.
     */
    @Override
    public String toString() {
        // Nested records expand inline, for example
        // selectedThDownload='ThresholdDownload{technology='a', tgTypeDownload='b', ...}'. The
        // inner quotes are not escaped, so the text is for reading only. Null references print as
        // 'null', and the lists use their own toString.
        return "SpeedTestResult{" +
                "id=" + id +
                ", uidEventData=" + uidEventData +
                ", thGroupIdDownload3G=" + thGroupIdDownload3G +
                ", thGroupIdUpload3G=" + thGroupIdUpload3G +
                ", thGroupIdDownload4G=" + thGroupIdDownload4G +
                ", thGroupIdUpload4G=" + thGroupIdUpload4G +
                ", thGroupIdPoll3G=" + thGroupIdPoll3G +
                ", thGroupIdPoll4G=" + thGroupIdPoll4G +
                ", selectedThDownload='" + selectedThDownload + '\'' +
                ", selectedThCaDownload='" + selectedThCaDownload + '\'' +
                ", selectedThUpload='" + selectedThUpload + '\'' +
                ", selectedThPoll='" + selectedThPoll + '\'' +
                ", location='" + location + '\'' +
                ", downloadSpeed='" + downloadSpeed + '\'' +
                ", uploadSpeed='" + uploadSpeed + '\'' +
                ", ping='" + ping + '\'' +
                ", resultDownload='" + resultDownload + '\'' +
                ", resultCaDownload='" + resultCaDownload + '\'' +
                ", resultPoll3GDownload='" + resultPoll3GDownload + '\'' +
                ", resultPoll4GDownload='" + resultPoll4GDownload + '\'' +
                ", errorDownload='" + errorDownload + '\'' +
                ", resultUpload='" + resultUpload + '\'' +
                ", resultCaUpload='" + resultCaUpload + '\'' +
                ", resultPoll3GUpload='" + resultPoll3GUpload + '\'' +
                ", resultPoll4GUpload='" + resultPoll4GUpload + '\'' +
                ", errorUpload='" + errorUpload + '\'' +
                '}';
    }
}
