/*
 * Page of the menu where the signed-in player upgrades their account. Clicks go to one view model,
 * created lazily by provide(): a code is sent for the session's username, the typed code is
 * checked, then the session's name and uid go with the new username and password. The submit
 * button stays disabled until onVerifyCodeChecked, and onAccountUpgraded copies the new name into
 * the session before popping the page.
 */
package com.eltator.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The menu's account upgrade: a code sent to the account's phone, checked, then a new username
 * and password. The view of AccountUpgradeViewModel.
 */
public class AccountUpgradeView extends AbsFragmentController implements View.OnClickListener {
    private AccountUpgradeViewModel viewModel;
    private EditText codeInput;
    private EditText usernameInput;
    private EditText passwordInput;
    private View sendCodeButton;
    private View checkCodeButton;
    private View upgradeButton;

    /**
     * Finds a child view by resource name, resolving the id through TwUtils at run time.
     */
    private View find(View view, String name) {
        return view.findViewById(TwUtils.addRInfo(getActivity(), "id", name));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_account_upgrade"), container, false);
        codeInput = (EditText) find(view, "eltator_et_upgrade_code");
        usernameInput = (EditText) find(view, "eltator_et_upgrade_username");
        passwordInput = (EditText) find(view, "eltator_et_upgrade_password");
        sendCodeButton = find(view, "eltator_btn_upgrade_send_code");
        checkCodeButton = find(view, "eltator_btn_upgrade_check_code");
        upgradeButton = find(view, "eltator_btn_upgrade_submit");
        // The back icon is the fourth listener, and onClick treats any click not on the three
        // buttons as back.
        for (View button : new View[]{sendCodeButton, checkCodeButton, upgradeButton, find(view, "eltator_iv_back")}) {
            button.setOnClickListener(this);
        }
        // Disabled until onVerifyCodeChecked, so the upgrade cannot be sent before a code has
        // passed.
        upgradeButton.setEnabled(false);
        return view;
    }

    @Override
    public AccountUpgradeViewModel provide() {
        if (viewModel == null) {
            viewModel = new AccountUpgradeViewModel(this);
        }
        return viewModel;
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            provide().requestVerifyCode(TwBaseInfo.gSessionObj.getUname());
        } else if (v == checkCodeButton) {
            provide().checkVerifyCode(codeInput.getText().toString().trim());
        } else if (v == upgradeButton) {
            // The username is trimmed but the password is not, so spaces stay part of the
            // password.
            provide().upgradeAccount(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getUid(),
                    usernameInput.getText().toString().trim(), passwordInput.getText().toString());
        } else {
            // This page sits on the menu's child back stack, so popping returns to the menu's
            // buttons.
            getFragmentManager().popBackStack();
        }
    }

    public void showError(int errorCode, String errorMessage, String requestId) {
        // Appends the request id: "wrong code" with id 42 shows "wrong code[requestId=42]".
        ToastUtils.toastShow(getActivity(), errorMessage + "[requestId=" + requestId + "]");
    }

    /**
     * The code was sent.
     */
    public void onVerifyCodeSent(BaseDataV2 data) {
        ToastUtils.toastShow(getActivity(), "验证码已发送");
    }

    /**
     * The code is right: the new username and password may be sent.
     */
    public void onVerifyCodeChecked(BaseDataV2 data) {
        upgradeButton.setEnabled(true);
    }

    /**
     * The account now has the new username.
     */
    public void onAccountUpgraded(BaseDataV2 data) {
        // Takes the trimmed field, as the upgrade request did.
        TwBaseInfo.gSessionObj.uname = usernameInput.getText().toString().trim();
        ToastUtils.toastShow(getActivity(), "账号升级成功");
        getFragmentManager().popBackStack();
    }
}
