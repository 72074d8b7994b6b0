/*
 * Singleton that builds the account requests on TwHttpUtils and turns each reply into a Contract
 * callback. Both login variants share one handler, which decides success by the reply's error
 * code. Registration and the account upgrade use ReplyCallback and pass its success or failure on
 * unchanged. Every request except the saved-account filter is marked for encryption.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.ReplyCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.net.service.BaseService;

/**
 * The account requests: logins, the saved-account filter, registration and the account upgrade.
 */
public class AccessRepository {
    private static AccessRepository instance;

    public static AccessRepository provide() {
        if (instance == null) {
            instance = new AccessRepository();
        }
        return instance;
    }

    /**
     * Username and password are sent as given, with no checking here.
     */
    public void loginByAccount(String username, String password, Contract.LoginCallback callback) {
        login(TwHttpUtils.getInstance().postV2().url(BaseService.API_ACCOUNT_LOGIN()).setEncrypt(true)
                .addParams("username", username).addParams("password", password), callback);
    }

    /**
     * Sends the process id, token and auth code together; the result goes through the same handler
     * as account login.
     */
    public void loginByOnceLogin(String processId, String token, String authcode, Contract.LoginCallback callback) {
        login(TwHttpUtils.getInstance().postV2().url(BaseService.API_ONE_LOGIN()).setEncrypt(true)
                .addParams("process_id", processId).addParams("token", token).addParams("authcode", authcode), callback);
    }

    /**
     * Error code 0, and 30050020 with data, go to onLoginSuccess; the rest to onLoginFail.
     */
    private void login(TwHttpUtils.PostBuilder request, final Contract.LoginCallback callback) {
        request.build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            public void onNext(LoginInfoBean model) {
                // For example, code 0 succeeds whatever its data, code 30050020 with data also
                // succeeds, and 30050020 with null data fails, as does any other code.
                if (model.getErrorCode() == 0 || (model.getErrorCode() == 30050020 && model.getData() != null)) {
                    callback.onLoginSuccess(model);
                } else {
                    // A reply that arrived carries no transport details, so url and params are
                    // passed as empty strings and the reply's own request id is used.
                    callback.onLoginFail(model.getErrorCode(), model.getErrorMessage(), "", "", model.getRequestId());
                }
            }

            @Override
            public void onError(int code, String message, String url, String params) {
                // requestId here is inherited from BaseCallback, since no reply model exists on
                // this path.
                callback.onLoginFail(code, message, url, params, requestId);
            }
        });
    }

    /**
     * The saved accounts go out as one string in user_list, and this request is not encrypted.
     */
    public void filterAccountList(String userList, final Contract.OnAccountFilterCallback callback) {
        TwHttpUtils.getInstance().postV2().url(BaseService.API_FILTER_ACCOUNT()).addParams("user_list", userList).build()
                .execute(new BaseCallback<AccountFilterBean>(AccountFilterBean.class) {
                    @Override
                    public void onNext(AccountFilterBean model) {
                        // Every reply reaches onFilterSuccess, whatever its error code; only a
                        // failed request reaches onDataNotAvailable.
                        callback.onFilterSuccess(model);
                    }

                    @Override
                    public void onError(int code, String message, String url, String params) {
                        callback.onDataNotAvailable(code, message, requestId);
                    }
                });
    }

    /**
     * Sends the current username and uid together with the new name and password in one encrypted
     * request.
     */
    public void accountUpgrade(String username, String uid, String newUsername, String newPassword, final Contract.OnCommonCallback callback) {
        TwHttpUtils.getInstance().postV2().url(BaseService.API_ACCOUNT_UPGRADE()).setEncrypt(true)
                .addParams("username", username).addParams("uid", uid)
                .addParams("new_username", newUsername).addParams("new_password", newPassword).build()
                .execute(new ReplyCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onSuccess(BaseDataV2 model) {
                        callback.onRequestSuccess(model);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, String requestId) {
                        callback.onDataNotAvailable(errorCode, errorMessage, requestId);
                    }
                });
    }

    /**
     * The returned RegisterBean goes to onRegistered without any check of its content here.
     */
    public void register(String username, String password, final Contract.RegisterCallback callback) {
        TwHttpUtils.getInstance().postV2().url(BaseService.API_REGISTER()).setEncrypt(true)
                .addParams("username", username).addParams("password", password).build()
                .execute(new ReplyCallback<RegisterBean>(RegisterBean.class) {
                    @Override
                    public void onSuccess(RegisterBean model) {
                        callback.onRegistered(model);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, String requestId) {
                        callback.onDataNotAvailable(errorCode, errorMessage, requestId);
                    }
                });
    }
}
