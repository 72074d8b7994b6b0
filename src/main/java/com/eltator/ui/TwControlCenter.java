/*
 * Coordinates login, payment and deeplink handling for the SDK through one lazily created shared
 * instance. restartLogin either logs in with the saved account through AutoLoginCallback or opens
 * the login dialog. That path and LoginSuccessCallback both finish in loginWithOptions, which
 * saves the account, reports the result to TWSDK and attaches the float window. showPayDialog
 * creates the pay dialog, optionally from a registered class name. handleDeeplink schedules the
 * showing and removal of a link float through a Handler, and the instance also keeps the last
 * channel id and a continue-login flag.
 */
package com.eltator.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.AuthenticationEvent;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 控制中心
 */
public class TwControlCenter {

    private static final String TAG = "TwControlCenter";
    private static TwControlCenter instance;

    public static TwControlCenter getInstance() {
        if (instance == null) {
            instance = new TwControlCenter();
        }
        return instance;
    }

    public String getAccount(Context context) {
        // Returns the session's uname when a session exists and an empty string otherwise; an
        // exception from the session is logged and also yields an empty string.
        String uname = "";
        try {
            if (TwBaseInfo.gSessionObj != null) {
                uname = TwBaseInfo.gSessionObj.getUname();
                return uname;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("demosdk", "getAccount:LoginReturn is null");
        }
        return "";
    }

    /**
     * 支付dialog
     *
     * @param ctx
     * @param params
     */
    public void showPayDialog(Context ctx, TWPayParams params) {
        AbsDialogFragmentViewController fragment = null;
        try {
            // A registered class name is instantiated by reflection and must name a
            // PayDialogFragment with a no-argument constructor; any failure, including a wrong
            // type, falls back to the default PayDialogFragment.
            String className = ControllerRegistry.getInstance().getPayControllerClassName();
            if (!TextUtils.isEmpty(className)) {
                Class<?> cls = Class.forName(className);
                fragment = (PayDialogFragment) cls.newInstance();
            } else {
                fragment = new PayDialogFragment();
            }

        } catch (Exception e) {
            e.printStackTrace();
            fragment = new PayDialogFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("TWPayParams", params);
        fragment.setArguments(bundle);
        // Adds the dialog under the tag twPayDialog when it is not attached and otherwise only
        // shows it; ctx must be an Activity, and commitAllowingStateLoss lets this run even after
        // the activity has saved its state.
        if (!fragment.isAdded() && !fragment.isVisible() && !fragment.isRemoving()) {
            ((Activity) ctx).getFragmentManager().beginTransaction().add(fragment, "twPayDialog").commitAllowingStateLoss();
        } else {
            ((Activity) ctx).getFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }

    }


    /**
     * 登出时候的回调
     */
    public static class AutoLoginCallback implements LoginAction {

        public final TwControlCenter center;
        public final Activity activity;
        public final String channelId;

        public AutoLoginCallback(TwControlCenter center, Activity activity, String channelId) {
            this.center = center;
            this.activity = activity;
            this.channelId = channelId;
        }

        @Override
        public void onLogout() {
            TwConnectSDK.getInstance().logoutForThirdLogin();
            FloatWindowPopup.getInstance().release();
            // Autologin is turned off before restartLogin runs, so restartLogin opens the login
            // dialog instead of logging in again with the saved account.
            SPUtils.put(activity.getApplication(), "isautologin", false);
            center.restartLogin(activity, channelId);
        }

        @Override
        public void onAutoLogin() {
            String account = TwUtils.getStringKeyForValue(activity, "eltator_account");
            String psd = TwUtils.getStringKeyForValue(activity, "eltator_password");
            AccessRepository.provide().loginByAccount(account, psd, new Contract.LoginCallback() {
                @Override
                public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                    TwBaseInfo.gSessionObj.setInfoBean(activity, loginInfoBean);
                    // On success the session is filled first, because loginWithOptions reads uid
                    // and uname from it; the password saved is the one the server returned.
                    center.loginWithOptions(activity, account, loginInfoBean.getData().getPwd(), true, "account", channelId, loginInfoBean.getData().getCancelResetLogin(), loginInfoBean.getData().getCancelResetMsg(), loginInfoBean.getData().isFcm());
                }

                @Override
                public void onLoginFail(int status, String msg, String url, String params, String reqId) {
                    // A failure hides the loading indicator shown by restartLogin and turns
                    // autologin off, so the next restartLogin opens the dialog.
                    LoadingHelper.hide();
                    SPUtils.put(activity, "isautologin", false);
                    ToastUtils.toastShow(activity, msg + "[requestId=" + reqId + "]");
                }
            });
        }
    }

    /**
     * Handles a login response; a success is acted on only when isInput is true, so any other
     * successful login does nothing here.
     */
    public static class LoginSuccessCallback implements Contract.LoginCallback {

        public final boolean isInput;
        public final String account;
        public final String psd;
        public final Context context;
        public final TwControlCenter center;
        public final String channelId;

        public LoginSuccessCallback(TwControlCenter center, boolean isInput, Context context, String account, String psd, String channelId) {
            this.center = center;
            this.isInput = isInput;
            this.context = context;
            this.account = account;
            this.psd = psd;
            this.channelId = channelId;
        }

        @Override
        public void onLoginSuccess(LoginInfoBean info) {
            if (isInput) {
                // Turns on autologin and password saving, so a later restartLogin logs in without
                // showing the dialog.
                SPUtils.put(context, "isautologin", true);
                SPUtils.put(context, "savepsd", true);
                LoginState.isLoggedIn = true;
                TwBaseInfo.gSessionObj.setInfoBean(context, info);
                // context must be an Activity here, because it is cast for loginWithOptions and
                // for saveAccount.
                center.loginWithOptions((Activity) context, account, psd, true, "account", channelId, info.getData().getCancelResetLogin(), info.getData().getCancelResetMsg(), info.getData().isFcm());
                AccountStore.saveAccount((Activity) context, account, psd, info.getData().getUname(), info.getData().getUid() + "");
            }
        }

        @Override
        public void onLoginFail(int status, String msg, String url, String params, String reqId) {
            ToastUtils.toastShow(TwBaseInfo.gContext, msg + "[requestId=" + reqId + "]");
        }
    }

    /**
     * How long the deeplink float stays: 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes.
     */
    private final int floatDurationMs = 1000 * 60 * 30;

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that creates the
     * instance; what 0 creates the deeplink float on the global context, which must be an
     * Activity, and what 1 destroys the float.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    TwDeeplinkFloat.getInstance().createFloat((Activity) TwBaseInfo.gContext);
                    break;
                case 1:
                    TwDeeplinkFloat.getInstance().destroyLinkFloat();
                    break;
            }

        }
    };

    /**
     * deeplink：os=1 且 type=1 时显示浮窗，30 分钟后移除
     *
     * @param intent
     */
    public void handleDeeplink(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            Log.i("twDeeplink", uri.toString() + ":" + uri.getHost());
            try {
                // A missing or non-numeric os or type makes Integer.valueOf throw and ends in the
                // catch, so nothing is scheduled; for example os=1&type=1 shows the float, while
                // os=1&type=2 or os=2 does nothing.
                Integer os = Integer.valueOf(uri.getQueryParameter("os"));
                Integer type = Integer.valueOf(uri.getQueryParameter("type"));
                Log.i("twDeeplink", "dispatchUribuffer:" + os + "type:" + type);
                if (os == 1 && type == 1) {
                    // Shows the float after 1 s and schedules its removal 30 minutes after this
                    // call. An earlier link's pending show and removal are cancelled first.
                    handler.removeMessages(0);
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(0, 1000);
                    handler.sendEmptyMessageDelayed(1, floatDurationMs);
                }

            } catch (Exception e) {
                Log.e(TAG, "Uri Parse Error");
            }
        }
    }

    public void login(Context context, String account, String password, boolean isInput, String channelId) {
        LoginManager.getInstance().login(context, account, password, isInput, channelId);
    }


    public void setContinueLogin(boolean continueLogin) {
        this.continueLogin = continueLogin;
    }

    private boolean continueLogin = true;

    public String getVersion() {
        return TwVersion.getVersionCode() + "";
    }

    //重新登录
    public void relogin(Context context, String account, String password, boolean isInput, String channelId) {
        login(context, account, password, isInput, channelId);
    }

    public boolean isContinueLogin() {
        return continueLogin;
    }

    /**
     * The last channel id passed to restartLogin; it stays empty until then.
     */
    private String channelId = "";

    public String getChannelId() {
        return channelId;
    }

    /**
     * Logs in with the saved account when auto login is on and one is saved; otherwise opens the
     * login dialog.
     */
    public void restartLogin(Activity activity, String channelId) {
        // Remembers the channel for getChannelId before either path runs.
        this.channelId = channelId;
        // Auto login needs both the isautologin flag and a saved account; the loading shown here
        // is hidden by loginWithOptions on success or by the failure callback.
        if ((boolean) SPUtils.get(activity, "isautologin", false) && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account"))) {
            LoadingHelper.show(activity);
            new AutoLoginCallback(this, activity, channelId).onAutoLogin();
        } else {
            new XGameLoginDialog().show(activity, "XGameLoginDialog");
        }
    }

    /**
     * Finishes a login: the account is saved when asked, the game hears the login and the float
     * window is attached. A login in its deletion cool-off shows its message, and one under the
     * anti-addiction rules posts an AuthenticationEvent.
     */
    public void loginWithOptions(Activity activity, String account, String pwd, boolean isSave, String type, String channelId, int cancelResetLogin, String cancelResetMsg, boolean isFcm) {
        // Hides any loading indicator left over from restartLogin and marks the user as logged in.
        LoadingHelper.hide();
        LoginState.isLoggedIn = true;
        if (isSave) {
            // Saves with the uname and uid from the session, so the session must already hold this
            // login's info.
            AccountStore.saveAccount(activity, account, pwd, TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid());
        }
        // The login result for the game is JSON with uid, username, type and channel_id; a failed
        // put is logged, and whatever was added before it is still sent.
        JSONObject data = new JSONObject();
        try {
            data.put("uid", TwBaseInfo.gSessionObj.getUid());
            data.put("username", TwBaseInfo.gSessionObj.getUname());
            data.put("type", type);
            data.put("channel_id", channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TWSDK.getInstance().onLoginResult(data.toString(), "");
        FloatWindowPopup.getInstance().attach(activity);
        if (cancelResetLogin == 1) {
            ToastUtils.toastShow(activity, cancelResetMsg);
        }
        if (isFcm) {
            EventBus.getDefault().post(new AuthenticationEvent(new AntiOauthContent(account), ""));
        }
    }
}
