/*
 * Implements every hook as an empty method, so init never calls initSucc and the state stays at
 * StateDefault. Each loginSDK then only sets the pending flag and calls the empty init again.
 */
package com.sdk.channel;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.TwChannelAgreementListener;

public class TwSDKAdapter extends BaseChannelSDK {

    @Override
    public void getParams(TWSDKParams sdkParams) {

    }

    @Override
    protected void agreementAccept(Activity activity, final TwChannelAgreementListener listener) {

    }


    @Override
    public void init() {

    }

    @Override
    public void login() {

    }


    @Override
    public void pay(TWPayParams twparams) {

    }

    @Override
    protected void tianQionOrderPay(TWPayParams twPayParams, String data) {

    }


    @Override
    public void logout() {

    }


    @Override
    public void exit() {


    }


}
