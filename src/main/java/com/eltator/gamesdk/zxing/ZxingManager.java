/*
 * Lazily creates one shared manager, using double-checked locking on a volatile field, whose
 * constructor loads a scanner helper class by reflection. startScan forwards the listener to that
 * helper, or does nothing when loading failed and the helper stayed null.
 */
package com.eltator.gamesdk.zxing;

public class ZxingManager {
    private static volatile ZxingManager instance;
    private AbstractZxingHelper zxingHelper;

    public static ZxingManager getInstance() {
        if (instance == null) {
            synchronized (ZxingManager.class) {
                if (instance == null) {
                    instance = new ZxingManager();
                }
            }
        }
        return instance;
    }

    public ZxingManager() {
        try {
            zxingHelper = (AbstractZxingHelper) Class.forName("com.journeyapps.barcodescanner.custom.TWZxingHelper").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startScan(IQRScanLoginSuccessListener listener) {
        if (zxingHelper != null) {
            zxingHelper.startQRScan(listener);
        }
    }
}
