package com.mitavan.ghost.models;

/**
 * One row of the coverageData table as cursorToJson gives it: the row id and the stored JSON text.
 */
public class DataFromDB {
    private String id;
    private String data;

    public String getData() {
        return data;
    }
}
