/*
 * Role data the game submits through TWSDK.submitExtraData, which stores it as JSON in
 * TwConnectSDK and also passes it to the channel. All four fields are Strings, including the
 * balance and level, and any field left unset stays null.
 */
package com.eltator.game.sdk;

/**
 * The role data the game submits.
 */
public class TWUserExtraData {
    private String balance;
    private String serverID;
    private String roleID;
    private String roleLevel;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
