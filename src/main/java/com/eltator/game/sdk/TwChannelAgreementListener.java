/*
 * One-method callback, onChannelAgreementAccept, with no arguments and no result.
 */
package com.eltator.game.sdk;

public interface TwChannelAgreementListener {
    void onChannelAgreementAccept();
}
