// Stand-in for the channel SDK's callback (see XYSDK).
package com.microvirt.xysdk;

public interface PayCallbackListener {
    void onPayFinished(int code);
}
