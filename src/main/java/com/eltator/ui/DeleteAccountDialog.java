/*
 * Shows the delete-account tips dialog with agree and disagree buttons. Agreeing notifies the
 * OnAgreeListener set through setListener and then closes the dialog; disagreeing only closes it.
 */
package com.eltator.ui;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

public class DeleteAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView disagreeButton;
    private TextView agreeButton;
    private OnAgreeListener listener;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_delete_account_tips";
    }

    @Override
    public void initView(View view) {
        disagreeButton = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_delete_account_tv_not_agree"));
        agreeButton = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_delete_account_tv_agree"));
        disagreeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is optional: without one, agreeing just dismisses the dialog.
        if (v == agreeButton) {
            if (listener != null) {
                listener.onAgree();
            }
            dismiss();
        } else if (v == disagreeButton) {
            dismiss();
        }
    }

    public interface OnAgreeListener {
        void onAgree();
    }

    /**
     * Call this before the dialog is shown so that the agree tap reaches the caller.
     */
    public void setListener(OnAgreeListener listener) {
        this.listener = listener;
    }
}
