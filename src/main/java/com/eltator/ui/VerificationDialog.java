/*
 * Both setters must run before show. initView puts checkStr into the text view, and a click calls
 * verifyCallback directly. Confirm reports success, any other clicked view reports failure, and in
 * either case the dialog closes.
 */
package com.eltator.ui;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Shows the server's check text; the player's answer goes to the VerifyCallback.
 */
public class VerificationDialog extends BaseDialogFragment implements View.OnClickListener {
    private VerificationHelper.VerifyCallback verifyCallback;
    private String checkStr;
    private View confirmView;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_verification";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_check_str"))).setText(checkStr);
        confirmView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_verify_confirm"));
        confirmView.setOnClickListener(this);
        view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_verify_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only confirm and cancel have this listener, so anything other than confirm is cancel.
        if (v == confirmView) {
            verifyCallback.onVerifySuccess();
        } else {
            verifyCallback.onVerifyFailure();
        }
        dismissAllowingStateLoss();
    }

    public void setVerifyCallback(VerificationHelper.VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    public void setCheckStr(String checkStr) {
        this.checkStr = checkStr;
    }
}
