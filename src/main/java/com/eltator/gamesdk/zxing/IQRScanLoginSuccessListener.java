/*
 * Receives the result text of a successful QR scan login.
 */
package com.eltator.gamesdk.zxing;

public interface IQRScanLoginSuccessListener {
    void onQRScanLoginSuccess(String result);
}
