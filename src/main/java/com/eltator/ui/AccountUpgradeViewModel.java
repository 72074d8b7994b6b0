/*
 * Drives the account upgrade screen. Each public method turns the view's loading indicator on and
 * sends one request through a repository. On either callback it turns the indicator off and passes
 * the error, or the returned data, back to the view. Callbacks act only while isActive() holds, so
 * a view that was released or destroyed before the reply arrives is left untouched. The view is
 * read through the inherited view field with get() at every use.
 */
package com.eltator.ui;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;

/**
 * 帐号认证和升级逻辑
 */
public class AccountUpgradeViewModel extends AbsViewModel<AccountUpgradeView> {

    public AccountUpgradeViewModel(AccountUpgradeView view) {
        super(view);
    }

    /**
     * 发送验证码
     *
     * @param username String
     */
    public void requestVerifyCode(String username) {
        // Precondition: the view must still be held here. view.get() is dereferenced without the
        // isActive() check that guards the callbacks.
        view.get().setLoadingIndicator(true);
        // The literal "5" and the null go to the repository unchanged; checkVerifyCode sends the
        // same pair.
        BusinessRepository.provide().sendVerifyCode(username, "5", null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(errorCode, errorMessage, requestId);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onVerifyCodeSent(data);
                }
            }
        });
    }

    /**
     * 校验验证码
     *
     * @param code String
     */
    public void checkVerifyCode(String code) {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().checkVerifyCode(code, "5", null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(errorCode, errorMessage, requestId);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onVerifyCodeChecked(data);
                }
            }
        });
    }

    /**
     * 帐号升级
     *
     * @param username    String
     * @param uid         String
     * @param newUsername String
     * @param newPassword String
     */
    public void upgradeAccount(String username, String uid, String newUsername, String newPassword) {
        view.get().setLoadingIndicator(true);
        // This request uses the access repository and its own callback contract, whose success
        // method is onRequestSuccess rather than onSuccess.
        AccessRepository.provide().accountUpgrade(username, uid, newUsername, newPassword,
                new com.eltator.gamesdk.data.source.access.Contract.OnCommonCallback() {
                    @Override
                    public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
                        if (isActive()) {
                            view.get().setLoadingIndicator(false);
                            view.get().showError(errorCode, errorMessage, requestId);
                        }
                    }

                    @Override
                    public void onRequestSuccess(BaseDataV2 data) {
                        if (isActive()) {
                            view.get().setLoadingIndicator(false);
                            view.get().onAccountUpgraded(data);
                        }
                    }
                });
    }

    @Override
    public boolean isActive() {
        // Both conditions are needed. get() is null once the view is no longer held, and a view
        // that is still held may already report isDestroyed(). In either case the callbacks skip
        // their view updates.
        return view.get() != null && !view.get().isDestroyed();
    }

}
