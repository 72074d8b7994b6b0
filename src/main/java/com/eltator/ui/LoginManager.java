/*
 * A lazily created singleton that starts an account-and-password login through AccessRepository,
 * with TwControlCenter's LoginSuccessCallback receiving the reply.
 */
package com.eltator.ui;

import android.content.Context;

import com.eltator.gamesdk.data.source.access.AccessRepository;

public class LoginManager {
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void login(Context context, String account, String password, boolean isInput, String channelId) {
        // The callback carries the account, password, isInput and channelId, so the reply is
        // handled with the values this call was made with.
        AccessRepository.provide().loginByAccount(account, password,
                new TwControlCenter.LoginSuccessCallback(TwControlCenter.getInstance(), isInput, context, account, password, channelId));
    }
}
