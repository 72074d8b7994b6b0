/*
 * Subclasses start a scan and receive the listener for its login.
 */
package com.eltator.gamesdk.zxing;

/**
 * A QR scan; ZxingManager creates the SDK's own by name.
 */
public abstract class AbstractZxingHelper {
    public abstract void startQRScan(IQRScanLoginSuccessListener listener);
}
