// Stand-in for the channel SDK's callback (see XYSDK).
package com.microvirt.xysdk;

public interface LoginCallbackListener {
    void onLogin(int code, GameUserInfo userInfo);

    void onLogout(int code, String msg);
}
