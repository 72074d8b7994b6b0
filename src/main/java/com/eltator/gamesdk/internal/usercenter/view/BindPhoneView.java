/*
 * Builds its inputs and buttons in code and sends both buttons through one onClick. A tap on send
 * asks BusinessRepository to send a code to the entered phone for the signed-in user; a tap on
 * bind sends the phone, the code and the type to bind them. Both requests share a callback that
 * toasts the server's message on failure. On success, the callback toasts a sent notice or tells
 * the listener, depending on which view was tapped.
 */
package com.eltator.gamesdk.internal.usercenter.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * Binds a phone to the account: the phone, a code sent to it, then the binding. Its children, in
 * order: phone, code, send button, bind button.
 */
public class BindPhoneView extends LinearLayout implements View.OnClickListener {
    private final EditText phoneInput;
    private final EditText codeInput;
    private final Button sendButton;
    /**
     * Sent with both requests; if setType is never called, the empty string is sent.
     */
    private String type = "";
    /**
     * May stay null, in which case a successful bind is not reported to anyone.
     */
    private OnBindPhoneSuccessListener listener;

    public BindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        phoneInput = new EditText(context);
        phoneInput.setHint("手机号");
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput = new EditText(context);
        codeInput.setHint("验证码");
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        sendButton = new Button(context);
        sendButton.setText("获取验证码");
        Button bindButton = new Button(context);
        bindButton.setText("绑定手机");
        // The order of adding sets the top-to-bottom order in this vertical LinearLayout.
        for (View child : new View[]{phoneInput, codeInput, sendButton, bindButton}) {
            addView(child);
        }
        sendButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOnBindPhoneSuccessListener(OnBindPhoneSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        // Read fresh on each tap and trimmed; no local check is made, so any rejection arrives
        // through onDataNotAvailable as a toast.
        String phone = phoneInput.getText().toString().trim();
        Contract.GetDataCommonCallBack callback = new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
                ToastUtils.toastShow(getContext(), errorMessage);
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                // v is the tapped button captured by the callback, so a reply to send shows a
                // toast and a reply to bind goes to the listener.
                if (v == sendButton) {
                    ToastUtils.toastShow(getContext(), "验证码已发送");
                } else if (listener != null) {
                    listener.onBindPhoneSuccess();
                }
            }
        };
        if (v == sendButton) {
            // Dereferences TwBaseInfo.gSessionObj, so a session must exist before send is tapped.
            BusinessRepository.provide().sendVerifyCode(TwBaseInfo.gSessionObj.getUname(), type, phone, callback);
        } else {
            // The code input is read only here, when bind is tapped.
            BusinessRepository.provide().bindPhone(phone, codeInput.getText().toString().trim(), type, callback);
        }
    }

    public interface OnBindPhoneSuccessListener {
        void onBindPhoneSuccess();
    }
}
