// Stand-in for the channel SDK's payment (see XYSDK); the fields show what it was given.
package com.microvirt.xysdk;

public class PaymentInfo {
    public String productName;
    public int amount;
    public String tradeno;
    public String customInfo;
    public String productBody;
    public int balance;
    public String roleId;
    public String serverId;
    public String roleLevel;
    public String roleName;
    public String serverName;
    public String vipLevel;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setProductBody(String productBody) {
        this.productBody = productBody;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
