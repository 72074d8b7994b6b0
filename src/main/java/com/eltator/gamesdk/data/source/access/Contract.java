/*
 * Callback interfaces through which AccessRepository reports results; each pairs a success method
 * with a failure method that carries an error code, a message and a request id.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;

public interface Contract {

    interface LoginCallback {
        void onLoginSuccess(LoginInfoBean loginInfoBean);

        /**
         * url and params are empty strings when a reply arrived with a failing code, and filled
         * only when the request itself failed.
         */
        void onLoginFail(int errorCode, String errorMessage, String url, String params, String requestId);
    }

    interface OnAccountFilterCallback {
        void onFilterSuccess(AccountFilterBean infos);

        void onDataNotAvailable(int errorCode, String errorMessage, String requestId);
    }

    interface OnCommonCallback {
        void onDataNotAvailable(int errorCode, String errorMessage, String requestId);

        void onRequestSuccess(BaseDataV2 data);
    }

    interface RegisterCallback {
        /**
         * The parameters are named error, msg and tag, but AccessRepository passes an error code,
         * a message and a request id.
         */
        void onDataNotAvailable(int error, String msg, String tag);

        void onRegistered(RegisterBean responseBean);
    }
}
