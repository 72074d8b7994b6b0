// Stand-in for the channel SDK's init params (see XYSDK).
package com.microvirt.xysdk;

public class GameParamInfo {
    String appid;
    String appsecret;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }
}
