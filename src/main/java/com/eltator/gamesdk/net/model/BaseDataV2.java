/*
 * Gson fills these private fields by name from a reply's JSON. An absent errorCode reads as 0,
 * which ReplyCallback treats as success.
 */
package com.eltator.gamesdk.net.model;

/**
 * The part every reply of the server has: error code 0 for success, the message and the
 * request id; a code reply also gives the session id that the login with that code sends.
 */
public class BaseDataV2 {
    private int errorCode;
    private String errorMessage;
    private String requestId;
    private String sessionid;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSessionid() {
        return sessionid;
    }
}
