/*
 * Holds two strings, u and p, fixed once set; the empty constructor leaves both null.
 */
package com.eltator.gamesdk.net.model;

/**
 * A saved login: the name it was made with and its password.
 */
public class LoginInfo {
    private String u;
    private String p;

    public LoginInfo() {
    }

    public LoginInfo(String u, String p) {
        this.u = u;
        this.p = p;
    }

    public String getU() {
        return u;
    }

    public String getP() {
        return p;
    }
}
