/*
 * Singleton holding the SDK's own connection state: the init reply fetched at start-up, the
 * real-name record and the last role data as JSON. TWSDK.init calls init once the activity is
 * stored. Each of the two replies is kept only when its error code is 0, in memory or in SPUtils
 * storage where the screens read it. Logout resets the global session and login flag before asking
 * the channel to log out, and bind-phone results reach the game through TWSDK.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.ui.LoginState;
import com.google.gson.Gson;
import com.sdk.channel.Tsdk;

/**
 * The SDK's own side of the connection: the server's init replies, the real-name state, the
 * current login and the last role data.
 */
public class TwConnectSDK {

    private static TwConnectSDK instance;
    /**
     * Final, so every caller of getAuthenticationBean shares and changes the same instance.
     */
    private final AuthenticationBean authenticationBean = new AuthenticationBean();
    /**
     * Null until an init reply with error code 0 arrives; a failed request or a non-zero reply
     * leaves it unchanged.
     */
    private InitBean initBean;
    /**
     * Starts empty rather than null, so getUserExtraDataString returns "" before any role data is
     * submitted.
     */
    private String userExtraData = "";

    public static TwConnectSDK getInstance() {
        if (instance == null) {
            instance = new TwConnectSDK();
        }
        return instance;
    }

    /**
     * Fetches the init and init-before replies and keeps their JSON where the screens read it.
     */
    public void init(final Activity activity) {
        TwHttpUtils.getInstance().postV2().url(BaseService.API_INIT()).build()
                .execute(new BaseCallback<InitBean>(InitBean.class) {
                    @Override
                    public void onNext(InitBean model) {
                        if (model.getErrorCode() == 0) {
                            initBean = model;
                            // Stored as JSON under a fixed key, so screens can read the init data
                            // without holding this object.
                            SPUtils.put(activity, "INITLOGINDATA", new Gson().toJson(model));
                        }
                    }

                    @Override
                    public void onError(int code, String message, String url, String params) {
                    }
                });
        TwHttpUtils.getInstance().postV2().url(BaseService.API_INIT_BEFORE()).build()
                .execute(new BaseCallback<InitBeforeBean>(InitBeforeBean.class) {
                    @Override
                    public void onNext(InitBeforeBean model) {
                        if (model.getErrorCode() == 0) {
                            SPUtils.put(activity, "initbeforebean数据", new Gson().toJson(model));
                        }
                    }

                    @Override
                    public void onError(int code, String message, String url, String params) {
                    }
                });
    }

    public InitBean getInitBean() {
        return initBean;
    }

    public AuthenticationBean getAuthenticationBean() {
        return authenticationBean;
    }

    public Activity getActivity() {
        return TWSDK.getInstance().getContext();
    }

    /**
     * Ends the current login: the session, the login state and the channel's login.
     */
    public void logoutForThirdLogin() {
        // A new Session replaces the old one rather than clearing it, so anything still holding
        // the previous object keeps its values.
        TwBaseInfo.gSessionObj = new TwBaseInfo.Session();
        LoginState.isLoggedIn = false;
        // The channel is asked to log out only when it reports a login, so a call while logged out
        // changes only the local state.
        if (Tsdk.getInstance().isLogined()) {
            Tsdk.getInstance().logoutSDK();
        }
    }

    public void setBindPhoneResult(int code, String msg) {
        TWSDK.getInstance().onResultByChannel(code, msg);
    }

    public void setUserExtraData(TWUserExtraData data) {
        // Serialised at submit time, so later changes to the same TWUserExtraData object do not
        // reach the stored string.
        userExtraData = new Gson().toJson(data);
    }

    public String getUserExtraDataString() {
        return userExtraData;
    }

    /**
     * Real-name state: code and age, unnamed 0/0, underage 1/12, adult 1/18.
     */
    public static class AuthenticationBean {
        public int code;
        public int age;

        public void setCode(int code) {
            this.code = code;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }
}
