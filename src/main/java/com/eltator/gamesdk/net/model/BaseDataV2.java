package com.eltator.gamesdk.net.model;

/**
 * The part every reply of the server has: error code 0 for success, the message and the
 * request id.
 */
public class BaseDataV2 {
    private int errorCode;
    private String errorMessage;
    private String requestId;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRequestId() {
        return requestId;
    }
}
