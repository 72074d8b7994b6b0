// Stand-in for the channel SDK's callback (see XYSDK).
package com.microvirt.xysdk;

public interface InitCallbackListener {
    void onSDKInitFinished(int code, String msg);
}
