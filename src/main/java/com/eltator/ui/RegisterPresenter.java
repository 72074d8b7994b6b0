/*
 * register hands AccessRepository a RegisterPresenterCallback built on this presenter. The view is
 * held weakly, so a closed view can be collected while the request is still running.
 */
package com.eltator.ui;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.net.model.RegisterBean;

import java.lang.ref.WeakReference;

/**
 * Registers a new account through the server; the view hears the result.
 */
public class RegisterPresenter {
    /**
     * Public so the callback can reach the view; get may return null once the view is gone.
     */
    public final WeakReference<RegisterView> viewRef;

    public RegisterPresenter(RegisterView view) {
        viewRef = new WeakReference<>(view);
    }

    public void register(String username, String password) {
        AccessRepository.provide().register(username, password, new RegisterPresenterCallback(this));
    }

    public interface RegisterView {
        void onRegisterFail(int error, String msg, String tag);

        void onRegisterSuccess(RegisterBean responseBean);
    }
}
