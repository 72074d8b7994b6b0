/*
 * Holds the shared lifecycle for a game-channel integration. The public initSDK, loginSDK,
 * logoutSDK and paySDK calls log, track a small state and then call abstract hooks that a subclass
 * implements against its channel SDK. Subclasses report back through protected success and failure
 * methods, which move the state or forward a numeric result code with a message to the TWSDK
 * singleton. A login asked for before init has finished is remembered and replayed by initSucc. A
 * payment goes straight to the channel, or, when the server's pay config turns it on, first
 * fetches a TianQiong order.
 */
package com.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TwChannelAgreementListener;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.CommonFunctionUtils;

import org.json.JSONObject;

public abstract class BaseChannelSDK {

    protected TianQiongPayManager tianQiongPayManager;

    /**
     * Taken once at construction from TWSDK's context, so TWSDK must already hold that context
     * when a subclass is first built.
     */
    protected Activity activity;

    public BaseChannelSDK() {
        state = SDKState.StateDefault;
        activity = TWSDK.getInstance().getContext();
    }

    /**
     * The constant order matters: isInited and isLogined compare ordinals, so StateInited,
     * StateLogin and StateLogined all count as initialised.
     */
    protected enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined,
    }

    protected SDKState state;
    /**
     * Set when loginSDK runs before init has succeeded; initSucc clears it and retries the login.
     */
    private boolean loginAfterInit;

    private void parseSDKParams(TWSDKParams sdkParams) {
        Log.i("eltator","f get params");
        getParams(sdkParams);


    }

    public void initSDK(TWSDKParams twsdkParams) {
        // Must come before init, because init uses the values getParams stored, such as the app id
        // and secret in Tsdk.
        parseSDKParams(twsdkParams);
        tianQiongPayManager = new TianQiongPayManager();

        Log.i("eltator","f init sdk");
        init();
        // Set by a loginSDK call made before init succeeded. initSucc issues that login; while
        // init is still under way, it is not started again from here.
        if (loginAfterInit && isInited()) {
            loginSDK();
        }
    }
    public void loginSDK() {
        Log.i("eltator","f login sdk");
        // Not initialised yet: the request is remembered and init is started, and initSucc issues
        // the login once the channel reports success.
        if (!isInited()) {
            loginAfterInit = true;
            init();
            return;
        }
        // Without a network the call returns silently, with no state change and no result sent.
        if(!isNetworkAvailable(TWSDK.getInstance().getContext()))return;
        state = SDKState.StateLogin;
        login();
    }
    
    
    
    /**
     * True only when an active network exists and reports itself available; a null network info or
     * any exception, such as from a null context, gives false.
     */
    public  boolean isNetworkAvailable(Context activity){
        try {
            ConnectivityManager connectivity = (ConnectivityManager)	activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return (info != null && info.isAvailable());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
 
    public void logoutSDK() {
        Log.i("eltator","f logout sdk");
        logout();
    }
    public void paySDK(TWPayParams twPayParams) {
        Log.i("eltator","f pay sdk");

        InitBean initBean = TwConnectSDK.getInstance().getInitBean();

        // Each level of the init response is null-checked, and if any level is missing the payment
        // goes straight to the channel.
        if (initBean != null && initBean.getData() != null && initBean.getData().getPayConfig() != null) {

            InitBean.Data.PayConfig payConfig = initBean.getData().getPayConfig();

            // 开启天穹支付时先向服务端拉取天穹订单
            if (payConfig.getLyTqSwitch() == 1) {
                if (tianQiongPayManager != null) {
                    // The pay id is passed as text, and the outcome arrives later through the
                    // manager's callbacks, not from this method.
                    tianQiongPayManager.requestTianQiongOrder(twPayParams, payConfig.getLyTqAppId(), payConfig.getLyTqClientSecret(), String.valueOf(payConfig.getLyTqPayId()));
                }
                // Returning here keeps the direct channel pay from also starting; with the switch
                // at 1 and no manager yet, the payment does nothing.
                return;
            }
        }

        pay(twPayParams);

    }

    protected abstract void getParams(TWSDKParams sdkParams);

    protected abstract void agreementAccept(Activity activity, TwChannelAgreementListener listener);


    protected abstract void init();

    protected abstract void login();

    /**
     * 获取天穹数据之后进行支付
     * @param twPayParams
     * @param data
     */
    protected abstract void tianQionOrderPay(TWPayParams twPayParams , String data);

  /**
     * 直接走渠道
     * @param twPayParams
     */
   protected abstract void pay(TWPayParams twPayParams);

    protected abstract void logout();


    protected abstract void exit();

    /**
     * Example: StateLogin has ordinal 3, which is not below StateInited's 2, so it counts as
     * initialised.
     */
    private boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }


    public boolean isLogined() {
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    protected void logoutSucc() {
        // Falls back to initialised rather than default, so the next loginSDK goes straight to
        // login without running init again.
        state = SDKState.StateInited;
        TWSDK.getInstance().onResultByChannel(8, "logout success");
    }

    protected void initSucc() {
        state = SDKState.StateInited;
        TWSDK.getInstance().onResultByChannel(1, "init success");
        Log.i("eltator","init success");
        // The flag is cleared before loginSDK is called, so a later initSucc does not repeat the
        // login.
        if (loginAfterInit) {
            loginAfterInit = false;
            loginSDK();
        }
    }

    protected void initFail() {
        TWSDK.getInstance().onResultByChannel(2, "init fail");
        Log.i("eltator","init fail");
    }

    protected void paySucc() {
        TWSDK.getInstance().onResultByChannel(10, "pay success");
    }

    protected void payFail() {
        TWSDK.getInstance().onResultByChannel(11, "pay fail");
    }

    protected void payCancel() {
        TWSDK.getInstance().onResultByChannel(33, "pay cancel");
    }

    /**
     * Only records the state and sends nothing to TWSDK, so a subclass must report the login
     * itself.
     */
    protected void loginSucc() {
        state = SDKState.StateLogined;
    }

    protected void exitSucc() {
        TWSDK.getInstance().onResultByChannel(34, "exit success");
    }

    /**
     * 设置为未实名
     */
    protected void setAuthenticationUnnamed() {
        TwConnectSDK.getInstance().getAuthenticationBean().setCode(0);
        TwConnectSDK.getInstance().getAuthenticationBean().setAge(0);
    }

    /**
     * 设置为未成年
     */
    protected void setAuthenticationUnderage() {
        TwConnectSDK.getInstance().getAuthenticationBean().setCode(1);
        TwConnectSDK.getInstance().getAuthenticationBean().setAge(12);
    }

    /**
     * 设置为成年人
     */
    protected void setAuthenticationAdult() {
        TwConnectSDK.getInstance().getAuthenticationBean().setCode(1);
        TwConnectSDK.getInstance().getAuthenticationBean().setAge(18);
    }

    /**
     * 初始化第三方SDK返回的参数
     * @param openId
     * @param access_token
     */
    protected String getThirdLoginParam(String openId, String access_token) {
        JSONObject params = new JSONObject();
        try {
            params.put("openid", openId);
            params.put("access_token", access_token);
            params.put("uuid", Util.getDeviceParams(TWSDK.getInstance().getContext()));
            params.put("agent_id", CommonFunctionUtils.getAgentId(TWSDK.getInstance().getContext()));
            params.put("site_id", CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed put only prints its trace; the keys added before it are still returned.
        return params.toString();
    }
}
