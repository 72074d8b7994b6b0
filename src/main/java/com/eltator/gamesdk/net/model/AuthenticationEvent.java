/*
 * Carries an AntiOauthContent and a message. Both are set once in the constructor and only read
 * afterwards, and either may be null.
 */
package com.eltator.gamesdk.net.model;

/**
 * Posted on EventBus when a player must give a real name or hear the anti-addiction notice.
 */
public class AuthenticationEvent {
    private AntiOauthContent antiOauthContent;
    private String msg;

    public AuthenticationEvent(AntiOauthContent antiOauthContent, String msg) {
        this.antiOauthContent = antiOauthContent;
        this.msg = msg;
    }

    public AntiOauthContent getAntiOauthContent() {
        return antiOauthContent;
    }

    public String getMsg() {
        return msg;
    }
}
