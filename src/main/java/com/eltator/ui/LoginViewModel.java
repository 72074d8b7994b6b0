/*
 * Backs the login dialog. It reads the agreement names and URLs to display from cached pre-init
 * JSON, lists past phone logins, and sends verification-code, phone, account, account-filter and
 * OneLogin requests. Each result reaches the dialog through view.get(), and only while isActive
 * confirms the dialog still exists. Phone requests go straight through TwHttpUtils with encryption
 * on; account, filter and OneLogin requests go through AccessRepository callbacks.
 */
package com.eltator.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginViewModel extends AbsViewModel<XGameLoginDialog> {
    /**
     * Index-aligned with agreementUrls: the name at position i belongs to the URL at position i.
     */
    private List<String> agreementNames;
    private List<String> agreementUrls;

    public LoginViewModel(XGameLoginDialog dialog) {
        super(dialog);
        agreementNames = new ArrayList<>();
        agreementUrls=new ArrayList<>();
    }

    public void parseAgreementTips(Context mContext) {
        // Reads the JSON cached under the key initbeforebean数据; a missing or unparseable cache
        // returns early and leaves the previous lists untouched, because clearing happens only
        // after a successful parse.
        String initbeforeData = (String) SPUtils.get(mContext, "initbeforebean数据", "");
        if (TextUtils.isEmpty(initbeforeData)) {
            return;
        }
        InitBeforeBean initBeforeBean = JsonUtils.fromJson(initbeforeData, InitBeforeBean.class);
        if (initBeforeBean == null||initBeforeBean.getData()==null) {
            return;
        }

        agreementNames.clear();
        agreementUrls.clear();

        // The game-specific tips are used whenever they are present, even with a null or empty
        // keyword list, in which case both lists stay empty; userOnceDetail is consulted only when
        // the tips object itself is null.
        InitBeforeBean.DataDTO.GameAgreementTips gameAgreementTips = initBeforeBean.getData().getGameAgreementTips();
        if (gameAgreementTips != null) {
            List<InitBeforeBean.DataDTO.GameAgreementTips.Keyword> keyword = gameAgreementTips.getKeyword();
            for (int i = 0; keyword != null && i < keyword.size(); i++) {
                InitBeforeBean.DataDTO.GameAgreementTips.Keyword tipsKeyword = keyword.get(i);
                agreementNames.add(tipsKeyword.getName());
                agreementUrls.add(tipsKeyword.getUrl());
            }
        } else {
            InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetail = initBeforeBean.getData().getUserOnceDetail();
            if (userOnceDetail != null && userOnceDetail.getKeyword() != null){
                List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keyword = userOnceDetail.getKeyword();
                for (int i = 0; i < keyword.size(); i++) {
                    // Names are normalised by substring: one containing 服务 becomes 用户服务协议,
                    // otherwise one containing 隐私 becomes 隐私政策, otherwise the name is kept as is.
                    // A name holding both words becomes 用户服务协议 because the 服务 test runs first.
                    if (keyword.get(i).getName().contains("服务")){
                        agreementNames.add("用户服务协议");
                    }else if (keyword.get(i).getName().contains("隐私")){
                        agreementNames.add("隐私政策");
                    }else{
                        agreementNames.add(keyword.get(i).getName());
                    }

                    // The URL is added for every keyword, whichever name branch ran, which keeps
                    // both lists the same length.
                    agreementUrls.add(keyword.get(i).getUrl());
                }
            }
        }


    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(String phone) {
        // Encrypted POST of the phone number. Success requires errorCode 0 in the body; otherwise
        // the server's code and message go to showError, as do transport errors.
        TwHttpUtils.getInstance().postV2()
                .url(BaseService.API_SEND_VERIFY_CODE_FOR_LOGIN())
                .setEncrypt(true)
                .addParams("phone", phone)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {

                    @Override
                    public void onError(int errorCode, String message, String url, String params) {
                        if (LoginViewModel.this.isActive()) {
                            view.get().showError(errorCode, message);
                        }
                    }

                    @Override
                    public void onNext(BaseDataV2 data) {
                        if (LoginViewModel.this.isActive()) {
                            if (data.getErrorCode() == 0) {
                                view.get().onVerifyCodeSent(data);
                            } else {
                                view.get().showError(data.getErrorCode(), data.getErrorMessage());
                            }

                        }

                    }


                });

    }

    /**
     * 手机号+验证码登录
     */
    public void loginByPhone(String phone, String code, String sessionId) {
        // The sessionid is supplied by the caller together with the code. Success is reported with
        // login type phone and true, and a nonzero body code shows the error with its request id.
        TwHttpUtils.getInstance().postV2()
                .url(BaseService.API_PHONE_LOGIN())
                .setEncrypt(true)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {

                    @Override
                    public void onNext(LoginInfoBean infoBean) {
                        if (LoginViewModel.this.isActive()) {
                            if (infoBean.getErrorCode() == 0) {
                                view.get().onLoginSuccess(infoBean, "phone", true);
                            } else {
                                view.get().showError(infoBean.getErrorCode(), infoBean.getErrorMessage(), infoBean.getRequestId());
                            }

                        }

                    }

                    @Override
                    public void onError(int errorCode, String message, String url, String params) {
                        if (LoginViewModel.this.isActive()) {
                            // requestId is not a parameter of onError; it resolves to a member
                            // visible in this anonymous callback.
                            view.get().showError(errorCode, message, requestId);
                        }
                    }
                });

    }

    /**
     * Takes the last phone-number entry as the most recent one, relying on the stored order; with
     * no entries it returns a new empty LoginInfo rather than null.
     */
    public LoginInfo getLastPhoneLogin(Activity activity) {
        List<LoginInfo> historyPhoneInfo = getPhoneLoginInfos(activity);
        if (historyPhoneInfo.size() > 0) {
            return historyPhoneInfo.get(historyPhoneInfo.size() - 1);
        }
        return new LoginInfo();

    }
    private boolean isValidPhone(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        // Eleven digits: a 1, then a digit from 2 to 9, then nine more. For example, 13912345678
        // matches, 10912345678 fails on its second digit, and a 10-digit number fails on length.
        return mobiles.matches("[1][23456789]\\d{9}");
    }
    /**
     * 获取以手机号登录的用户信息
     *
     * @return 手机号登录的用户信息
     */
    public List<LoginInfo> getPhoneLoginInfos(Activity activity) {
        // Filters the saved logins down to entries whose username is a valid phone number, keeping
        // their stored order.
        List<LoginInfo> inner = LoginInfoUtils.getInnerLoginInfo(activity.getApplication());
        List<LoginInfo> historyPhoneInfo = new ArrayList<>();
        for (int i = 0; i < inner.size(); i++) {
            if (isValidPhone(inner.get(i).getU())) {
                historyPhoneInfo.add(inner.get(i));
            }
        }
        return historyPhoneInfo;

    }

    @Override
    public boolean isActive() {
        // view.get() is null-checked and the dialog must not be destroyed; each callback below
        // calls this before using the view.
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

    public List<String> getAgreementNames() {
        return agreementNames;
    }

    /**
     * 账号密码登录：过滤账号
     */
    public void filterAccountList(String userList) {
        AccessRepository.provide().filterAccountList(userList, new Contract.OnAccountFilterCallback() {
            @Override
            public void onFilterSuccess(AccountFilterBean infos) {
                if (LoginViewModel.this.isActive()) {
                    // Success needs code 0 and a non-null user list. Any other outcome, including
                    // the transport failure below, passes null, so the dialog receives the same
                    // value for failure and for missing data.
                    if (infos.getErrorCode()==0&&infos.getData()!=null&&infos.getData().getUserList()!=null) {
                        view.get().showFilteredAccounts(infos.getData().getUserList());
                    } else {
                        view.get().showFilteredAccounts(null);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
                if (LoginViewModel.this.isActive()) {
                    view.get().showFilteredAccounts(null);
                }
            }
        });
    }

    public void loginByAccount(String username, String password) {
        AccessRepository.provide().loginByAccount(username, password, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (LoginViewModel.this.isActive()) {
                    // Code 30050020 with data present opens the reply dialog from the response;
                    // any other code, zero or not, is passed to onLoginSuccess with type account
                    // and true.
                    if (loginInfoBean.getErrorCode() == 30050020 && loginInfoBean.getData() != null) {
                        view.get().showReplyDialog(loginInfoBean.getData().getDialog());
                    } else {
                        view.get().onLoginSuccess(loginInfoBean, "account", true);
                    }
                }
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage, String url, String params, String requestId) {
                // The failure is reported with type 1 before the isActive check, so it is logged
                // even when the dialog is gone.
                LogReportUtils.getDefault().onLoginErrorReport(1, errorCode, errorMessage, url, params);
                if (LoginViewModel.this.isActive()) {
                    view.get().showError(errorCode, errorMessage, requestId);
                }

            }
        });

    }

    public void loginByOneLogin(String processId, String token, String authcode) {
        AccessRepository.provide().loginByOnceLogin(processId, token, authcode, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (LoginViewModel.this.isActive()) {
                    if (loginInfoBean.getErrorCode() == 0) {
                        // Unlike loginByAccount, a nonzero body code here goes to showError;
                        // success passes type onelogin and false.
                        view.get().onLoginSuccess(loginInfoBean, "onelogin", false);
                    } else {
                        view.get().showError(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), loginInfoBean.getRequestId());
                    }

                }
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage, String url, String params, String requestId) {
                if (LoginViewModel.this.isActive()) {
                    view.get().showError(errorCode, errorMessage, requestId);
                }

            }
        });

    }

    public List<String> getAgreementUrls() {
        return agreementUrls;
    }
}
