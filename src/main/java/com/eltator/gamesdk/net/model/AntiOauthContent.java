/*
 * Holds one value, nameFcm, set at construction and never changed.
 */
package com.eltator.gamesdk.net.model;

/**
 * What the anti-addiction rules ask of a player: nameFcm, the account that must give its real name.
 */
public class AntiOauthContent {
    private String nameFcm;

    public AntiOauthContent(String nameFcm) {
        this.nameFcm = nameFcm;
    }

    public String getNameFcm() {
        return nameFcm;
    }
}
