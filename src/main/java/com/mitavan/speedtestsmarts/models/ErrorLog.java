package com.mitavan.speedtestsmarts.models;

/**
 * One error that the server reports for a test phase or a summary; Gson fills it from the reply.
 */
public class ErrorLog {
    private String timestamp;
    private String error;
}
