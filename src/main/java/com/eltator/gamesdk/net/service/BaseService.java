/*
 * Builds each server endpoint's full URL by putting the host in front of a fixed path, all under
 * /v2022 and grouped by sdk, log, user, pay and notice. The host is read once, when the class
 * loads, so the property must be set before the class is first used; a later change is not seen.
 * Each call builds a new string from the same parts, so callers always get the same text.
 */
package com.eltator.gamesdk.net.service;

/**
 * The SDK server's requests. The host is a setting: the system property twsdk.host.
 */
public class BaseService {

    /**
     * Unset, the host is "", so API_INIT() returns just "/v2022/sdk/init"; a host ending in "/"
     * gives a double slash before v2022.
     */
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

    /**
     * Login by phone code uses phone_code; other code checks go through send_code and then
     * check_code.
     */
    public static String API_SEND_VERIFY_CODE_FOR_LOGIN() {
        return HOST_SDKAPI + "/v2022/user/phone_code";
    }

    public static String API_PHONE_LOGIN() {
        return HOST_SDKAPI + "/v2022/user/phone_login";
    }

    public static String API_ACCOUNT_LOGIN() {
        return HOST_SDKAPI + "/v2022/user/login";
    }

    public static String API_ONE_LOGIN() {
        return HOST_SDKAPI + "/v2022/user/one_login";
    }

    public static String API_FILTER_ACCOUNT() {
        return HOST_SDKAPI + "/v2022/user/filter";
    }

    public static String API_ACCOUNT_UPGRADE() {
        return HOST_SDKAPI + "/v2022/user/upgrade";
    }

    public static String API_REGISTER() {
        return HOST_SDKAPI + "/v2022/user/register";
    }

    public static String API_PERSONAL_CENTER() {
        return HOST_SDKAPI + "/v2022/user/personal_center";
    }

    public static String API_SEND_VERIFY_CODE() {
        return HOST_SDKAPI + "/v2022/user/send_code";
    }

    public static String API_CHECK_VERIFY_CODE() {
        return HOST_SDKAPI + "/v2022/user/check_code";
    }

    public static String API_BIND_PHONE() {
        return HOST_SDKAPI + "/v2022/user/bind_phone";
    }

    public static String API_REAL_NAME() {
        return HOST_SDKAPI + "/v2022/user/real_name";
    }

    public static String API_DELETE_ACCOUNT() {
        return HOST_SDKAPI + "/v2022/user/delete";
    }

    public static String API_RECHARGE_RECORD() {
        return HOST_SDKAPI + "/v2022/pay/record";
    }

    public static String API_ANNOUNCEMENT_LIST() {
        return HOST_SDKAPI + "/v2022/notice/list";
    }

    public static String API_WAP_PAY() {
        return HOST_SDKAPI + "/v2022/pay/wap";
    }

    public static String API_QUERY_ORDER() {
        return HOST_SDKAPI + "/v2022/pay/query";
    }
}
