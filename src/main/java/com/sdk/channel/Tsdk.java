/*
 * Binds BaseChannelSDK to the XYSDK channel library. init registers an init listener and a login
 * and logout listener with XYSDK, and these drive the base state through initSucc, loginSucc and
 * logoutSucc. A successful login also sets the real-name status, sends the login JSON to TWSDK and
 * shows the float window. Both pay paths build an XYSDK PaymentInfo and share one result callback.
 * The isShowFloatView flag links login, logout and the activity lifecycle callbacks.
 */
package com.sdk.channel;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.microvirt.xysdk.GameParamInfo;
import com.microvirt.xysdk.GameUserInfo;
import com.microvirt.xysdk.InitCallbackListener;
import com.microvirt.xysdk.LoginCallbackListener;
import com.microvirt.xysdk.PayCallbackListener;
import com.microvirt.xysdk.PaymentInfo;
import com.microvirt.xysdk.XYSDK;
import com.eltator.game.sdk.TWActivityCallbackAdapter;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwChannelAgreementListener;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.CommonFunctionUtils;

import org.json.JSONObject;

/**
 *
 * 小妖渠道sdk
 */


public class Tsdk extends BaseChannelSDK {
    /**
     * Created lazily; TianQiongPayManager's callbacks reach the channel through it.
     */
    private static Tsdk mInstance;
    /**
     * Set by submitExtraData and sent with every payment; 0 until a numeric balance arrives.
     */
    private int mBalance; // 用户余额
    private String mAppId;
    private String mAppSecret;
    /**
     * True from a successful login until logout or destroy; the lifecycle callbacks touch the
     * float window only while it is set.
     */
    private boolean isShowFloatView;

    public static Tsdk getInstance() {
        if (mInstance == null) {
            mInstance = new Tsdk();
        }
        return mInstance;
    }

    private Tsdk() {

    }

    /**
     * Stores the credentials that init puts into GameParamInfo, which is why initSDK calls this
     * first.
     */
    @Override
    public void getParams(TWSDKParams sdkParams) {
        mAppId = sdkParams.getString("xiaoyao_app_id");
        mAppSecret = sdkParams.getString("xiaoyao_app_secret");
    }

    @Override
    protected void agreementAccept(Activity activity, final TwChannelAgreementListener listener) {
        listener.onChannelAgreementAccept();
    }


    @Override
    public void init() {
        Log.i("eltator", "s init sdk");
        GameParamInfo info = new GameParamInfo();
        info.setAppid(mAppId);
        info.setAppsecret(mAppSecret);
        // The second listener receives the login and logout results; login() and logout() only
        // open the channel's view or send the request.
        XYSDK.initSDK(TWSDK.getInstance().getContext(), info, new InitCallbackListener() {
            @Override
            public void onSDKInitFinished(int code, String msg) {
                // Only code 200 counts as success; any other code is logged and the state does not
                // change.
                if (code == 200) {
                    initSucc();
                } else {
                    Log.e("eltator", "渠道初始化失败 " + code + " " + msg);
                }
            }
        }, new LoginCallbackListener() {
            @Override
            public void onLogin(int code, GameUserInfo gameUserInfo) {
                if (code == 200 && null != gameUserInfo) {
                    // A real-name-verified user is set as adult and any other user as unnamed; the
                    // underage setting is not used here.
                    if (gameUserInfo.isRealNameAuth()) {
                        //已经实名
                        setAuthenticationAdult();
                    } else {
                        // 未实名
                        setAuthenticationUnnamed();
                    }
                    // The channel username goes in as openid, with the channel's timestamp and
                    // sign taking the place of an access token.
                    String params = getThirdLoginParam(gameUserInfo.getUsername(),
                            gameUserInfo.getTimestamp(),
                            gameUserInfo.getSign());
                    TWSDK.getInstance().onLoginResult(params, "");
                    XYSDK.createFloatWindow(TWSDK.getInstance().getContext());
                    XYSDK.showFloatWindow(TWSDK.getInstance().getContext());
                    isShowFloatView = true;
                    // Runs after onLoginResult, so the base state reads as logged in only once
                    // TWSDK already has the login.
                    loginSucc();

                } else {
                    Log.e("eltator", "渠道登录失败 " + code);

                }
            }

            @Override
            public void onLogout(int code, String msg) {
                if (code == 200) {
                    logoutSucc();
                }
            }
        });
        // Registered on each init, so the hooks exist before login, but they do nothing until
        // isShowFloatView is set.
        TWSDK.getInstance().setActivityCallback(new TWActivityCallbackAdapter() {
            @Override
            public void onPause() {
                super.onPause();
                if (isShowFloatView) {
                    XYSDK.hideFloatWindow(TWSDK.getInstance().getContext());
                }
            }

            @Override
            public void onResume() {
                super.onResume();
                if (isShowFloatView) {
                    XYSDK.showFloatWindow(TWSDK.getInstance().getContext());
                }
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                // Cancels the window and exits the channel SDK only if a login showed the window;
                // clearing the flag makes a later pause or resume do nothing.
                if (isShowFloatView) {
                    //销毁浮标
                    XYSDK.cancelFloatWindow(TWSDK.getInstance().getContext());
                    //退出sdk
                    XYSDK.exitSDK(TWSDK.getInstance().getContext());
                    isShowFloatView = false;
                }
            }
        });
    }

    /**
     * Builds the login JSON with an empty access_token; a failed put prints its trace and the keys
     * added so far are still returned.
     */
    private String getThirdLoginParam(String openid, String timestamp, String sign) {
        JSONObject params = new JSONObject();
        try {
            params.put("openid", openid);
            params.put("access_token", "");
            params.put("timestamp", timestamp);
            params.put("sign", sign);
            params.put("uuid", Util.getDeviceParams(TWSDK.getInstance().getContext()));
            params.put("agent_id", CommonFunctionUtils.getAgentId(TWSDK.getInstance().getContext()));
            params.put("site_id", CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return params.toString();
    }


    @Override
    public void login() {
        Log.i("eltator", "s login sdk");
        // Only opens the channel login view; the result arrives in the login listener registered
        // in init.
        XYSDK.showLoginView(TWSDK.getInstance().getContext());
    }


    @Override
    public void pay(TWPayParams twparams) {
        Log.i("eltator", "twparams" + twparams.getOrderID());
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setProductName(twparams.getProductName());
        // Rounded to the nearest cent: 6.5 gives 650, and 19.99 gives 1999, not 1998.
        paymentInfo.setAmount((int) Math.round(twparams.getPrice() * 100));
        paymentInfo.setTradeno(twparams.getOrderID());
        // The order id is sent both as the trade number and as the custom info.
        paymentInfo.setCustomInfo(twparams.getOrderID());
        paymentInfo.setProductBody(twparams.getProductDesc());
        paymentInfo.setBalance(mBalance);
        paymentInfo.setRoleId(twparams.getRoleId());
        paymentInfo.setServerId(twparams.getServerId());
        paymentInfo.setRoleLevel(String.valueOf(twparams.getRoleLevel()));
        paymentInfo.setRoleName(twparams.getRoleName());
        paymentInfo.setServerName(twparams.getServerName());
        paymentInfo.setVipLevel(twparams.getVip());
        channelPay(paymentInfo);
    }

    @Override
    public void tianQionOrderPay(TWPayParams twparams, String payData) {
        Log.e("eltator", "天穹数据 = " + payData);
        try {
            // Amount, trade number and custom info come from the server's pay data, and the amount
            // is used as given, not multiplied by 100 as in pay. An absent key gives 0 or an empty
            // string.
            JSONObject mJsonObject = new JSONObject(payData);
            int amount = mJsonObject.optInt("amount"); // 订单金额
            String orderId = mJsonObject.optString("tradeno");  // 订单号
            String customInfo = mJsonObject.optString("customInfo"); //之前传的透传参数

            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setProductName(twparams.getProductName());
            paymentInfo.setAmount(amount);
            paymentInfo.setTradeno(orderId);
            paymentInfo.setCustomInfo(customInfo);
            paymentInfo.setProductBody(twparams.getProductDesc());
            paymentInfo.setBalance(mBalance);
            paymentInfo.setRoleId(twparams.getRoleId());
            paymentInfo.setServerId(twparams.getServerId());
            paymentInfo.setRoleLevel(String.valueOf(twparams.getRoleLevel()));
            paymentInfo.setRoleName(twparams.getRoleName());
            paymentInfo.setServerName(twparams.getServerName());
            paymentInfo.setVipLevel(twparams.getVip());
            channelPay(paymentInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both pay paths, so each channel result ends in exactly one of paySucc, payCancel
     * or payFail.
     */
    private void channelPay(PaymentInfo paymentInfo) {
        XYSDK.showPayView(TWSDK.getInstance().getContext(), paymentInfo, new PayCallbackListener() {
            @Override
            public void onPayFinished(int code) {
                Log.e("eltator", "渠道支付结果：" + code);
                switch (code) {
                    case 202:
                        paySucc();
                        break;
                    case 204:
                        payCancel();
                        break;
                    default:
                        payFail();
                        break;
                }
            }
        });
    }

    @Override
    public void logout() {
        Log.i("eltator", "s logout sdk");
        // The window is removed and the flag cleared before logging out, so the lifecycle
        // callbacks stop touching it; logoutSucc runs only when the listener gets code 200.
        XYSDK.cancelFloatWindow(TWSDK.getInstance().getContext());
        isShowFloatView = false;
        XYSDK.logoutAccount(TWSDK.getInstance().getContext(), "");
    }


    @Override
    public void exit() {
        // No channel exit call is made, and the exit result is sent at once.
        Log.i("eltator", "exit sdk");
        exitSucc();
    }

    /**
     * 保存角色余额，供渠道支付使用
     */
    public void submitExtraData(TWUserExtraData twUserExtraData) {
        try {
            // A null or empty balance keeps the stored value, and a non-numeric one throws, is
            // caught and also keeps it; for example, "150" stores 150.
            if (!TextUtils.isEmpty(twUserExtraData.getBalance())) {
                mBalance = Integer.parseInt(twUserExtraData.getBalance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
