package com.eltator.gamesdk.net.service;

/**
 * The SDK server's requests. The host is a setting: the system property twsdk.host.
 */
public class BaseService {

    public static final String HOST_SDKAPI = System.getProperty("twsdk.host", "");

    public static String API_INIT() {
        return HOST_SDKAPI + "/v2022/sdk/init";
    }

    public static String API_INIT_BEFORE() {
        return HOST_SDKAPI + "/v2022/sdk/init_before";
    }

    public static String API_LOG_LOGIN_ERROR() {
        return HOST_SDKAPI + "/v2022/log/login_error";
    }

    public static String API_LOG_EVENT() {
        return HOST_SDKAPI + "/v2022/log/event";
    }
}
