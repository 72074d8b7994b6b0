/*
 * Plain holder for one payment request. The game fills it through setters; TWSDK.pay hands it to
 * the channel's paySDK, and TwControlCenter.showPayDialog takes it for the SDK's own pay screen.
 * No setter checks its value, so null strings and a zero price pass through unchanged. Its only
 * fields are String, double and int, all serializable, so the whole object can travel as one
 * Serializable extra.
 */
package com.eltator.game.sdk;

import java.io.Serializable;

/**
 * One payment the game asks for. The price is in yuan.
 */
public class TWPayParams implements Serializable {
    /**
     * The game's own order number; ExampleGameActivity passes it through from its caller, while it
     * fixes the other fields.
     */
    private String orderID;
    /**
     * Stored as a double, so amounts such as 0.99 carry binary rounding; this class does no
     * conversion.
     */
    private double price;
    private String productId;
    private String productName;
    private String productDesc;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * An int here, whereas TWUserExtraData keeps the role level as a String; the example game
     * passes 12 here and "12" there.
     */
    private int roleLevel;
    private String vip;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
