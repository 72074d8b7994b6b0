// Stand-in for the channel SDK's signed-in user (see XYSDK).
package com.microvirt.xysdk;

public class GameUserInfo {
    private final String username;
    private final boolean realNameAuth;
    private final String timestamp;
    private final String sign;

    GameUserInfo(String username, boolean realNameAuth, String timestamp, String sign) {
        this.username = username;
        this.realNameAuth = realNameAuth;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    public boolean isRealNameAuth() {
        return realNameAuth;
    }

    public String getUsername() {
        return username;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
