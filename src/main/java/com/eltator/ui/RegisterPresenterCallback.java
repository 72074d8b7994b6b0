/*
 * Passes a registration result to the presenter's current view: failures to onRegisterFail with
 * code, message and tag, success to onRegisterSuccess with the response bean.
 */
package com.eltator.ui;

import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.RegisterBean;

public class RegisterPresenterCallback implements Contract.RegisterCallback {
        public final RegisterPresenter presenter;

        public RegisterPresenterCallback(final RegisterPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onDataNotAvailable(int error, String msg, String tag) {
            // When viewRef.get() returns null, the result is dropped.
            if (presenter.viewRef.get() != null) {
                presenter.viewRef.get().onRegisterFail(error, msg, tag);
            }
        }

        @Override
        public void onRegistered(RegisterBean responseBean) {
            if (presenter.viewRef.get() != null) {
                presenter.viewRef.get().onRegisterSuccess(responseBean);
            }
        }
    }
