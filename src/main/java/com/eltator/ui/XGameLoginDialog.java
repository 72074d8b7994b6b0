/*
 * initView binds the inputs and buttons, fills the phone field from the last phone login, builds
 * clickable agreement links and asks LoginViewModel to filter the locally saved account names.
 * onClick routes by button: send a code, phone login with the session id from onVerifyCodeSent,
 * account login, or registration through RegisterPresenter, after which onRegisterSuccess logs in
 * with the same fields. Any successful login ends in onLoginSuccess, which hands the account and
 * password to TwControlCenter's LoginSuccessCallback and closes the dialog.
 */
package com.eltator.ui;

import android.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * The SDK's login dialog: phone and code, account and password, registration, the saved accounts
 * and the agreements. The view of LoginViewModel.
 */
public class XGameLoginDialog extends AbsDialogFragmentViewController implements View.OnClickListener, RegisterPresenter.RegisterView {
    private LoginViewModel viewModel;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText accountInput;
    private EditText passwordInput;
    private View sendCodeButton;
    private View phoneLoginButton;
    private View accountLoginButton;
    private ListView accountList;
    /**
     * Null until onVerifyCodeSent runs, so a phone login before any code is sent passes null.
     */
    private String sessionId;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_login";
    }

    /**
     * Resolves an id from its resource name at run time, then finds that id under view.
     */
    private View find(View view, String name) {
        return view.findViewById(TwUtils.addRInfo(getActivity(), "id", name));
    }

    @Override
    public void initView(View view) {
        viewModel = new LoginViewModel(this);
        phoneInput = (EditText) find(view, "eltator_et_phone");
        codeInput = (EditText) find(view, "eltator_et_code");
        accountInput = (EditText) find(view, "eltator_et_account");
        passwordInput = (EditText) find(view, "eltator_et_password");
        sendCodeButton = find(view, "eltator_btn_send_code");
        phoneLoginButton = find(view, "eltator_btn_phone_login");
        accountLoginButton = find(view, "eltator_btn_account_login");
        accountList = (ListView) find(view, "eltator_lv_accounts");
        sendCodeButton.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        accountLoginButton.setOnClickListener(this);
        find(view, "eltator_btn_register").setOnClickListener(this);
        // getLastPhoneLogin must return an object; its getU becomes the prefilled phone.
        phoneInput.setText(viewModel.getLastPhoneLogin(getActivity()).getU());

        // Called first so that getAgreementNames and getAgreementUrls hold what the loop below
        // reads.
        viewModel.parseAgreementTips(getActivity());
        SpannableStringBuilder tips = new SpannableStringBuilder("登录即同意");
        // Names and URLs are paired by index, so both lists need the same length. Each name is
        // spanned from where it starts to the new end: after the 5-character prefix, a 4-character
        // first name gets the span 5 to 9.
        for (int i = 0; i < viewModel.getAgreementNames().size(); i++) {
            int start = tips.length();
            tips.append(viewModel.getAgreementNames().get(i));
            tips.setSpan(new URLSpan(viewModel.getAgreementUrls().get(i)), start, tips.length(), 0);
        }
        TextView agreementView = (TextView) find(view, "eltator_tv_agreement");
        agreementView.setText(tips);
        // LinkMovementMethod makes the URLSpans respond to taps; without it the links render but
        // do nothing.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());

        // Final so the item listener below can read it when an item is clicked.
        final List<LoginInfo> saved = LoginInfoUtils.getInnerLoginInfo(getActivity());
        // With no saved accounts the filter request is skipped and the list keeps no adapter.
        if (!saved.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (LoginInfo info : saved) {
                // Names are joined with commas: a and b give "a,b". The first name gets no leading
                // comma because names is still empty.
                names.append(names.length() > 0 ? "," : "").append(info.getU());
            }
            viewModel.filterAccountList(names.toString());
        }
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                String name = (String) parent.getItemAtPosition(position);
                accountInput.setText(name);
                // Every match sets the password, so if a name is saved twice the later entry's
                // password wins.
                for (LoginInfo info : saved) {
                    if (name.equals(info.getU())) {
                        passwordInput.setText(info.getP());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three fields are read for every button. The password is not trimmed, so its spaces
        // count.
        String phone = phoneInput.getText().toString().trim();
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (v == sendCodeButton) {
            // Only the length is checked, so any 11 characters pass, such as "12345678901" but
            // also letters.
            if (phone.length() == 11) {
                viewModel.sendVerifyCode(phone);
            } else {
                ToastUtils.toastShow(getActivity(), "请输入11位手机号");
            }
        } else if (v == phoneLoginButton) {
            viewModel.loginByPhone(phone, codeInput.getText().toString().trim(), sessionId);
        } else if (v == accountLoginButton) {
            viewModel.loginByAccount(account, password);
        } else {
            // Any other view with this listener is the register button, which reuses the account
            // and password fields.
            new RegisterPresenter(this).register(account, password);
        }
    }

    /**
     * The code was sent; its reply's session id goes with the phone login.
     */
    public void onVerifyCodeSent(BaseDataV2 data) {
        // Each new send replaces it, so the latest code's session goes with the login.
        sessionId = data.getSessionid();
        ToastUtils.toastShow(getActivity(), "验证码已发送");
    }

    public void showError(int errorCode, String errorMessage) {
        ToastUtils.toastShow(getActivity(), errorMessage);
    }

    public void showError(int errorCode, String errorMessage, String requestId) {
        ToastUtils.toastShow(getActivity(), errorMessage + "[requestId=" + requestId + "]");
    }

    /**
     * A login succeeded: the session is set, the account saved, the game told and the dialog
     * closed. A phone login is saved under the phone, with the server's password. typedIn is
     * false for a one login, which completes the same way.
     */
    public void onLoginSuccess(LoginInfoBean infoBean, String type, boolean typedIn) {
        // Any type other than account or phone takes both the name and the password from the
        // reply.
        String account = "account".equals(type) ? accountInput.getText().toString().trim()
                : "phone".equals(type) ? phoneInput.getText().toString().trim() : infoBean.getData().getUname();
        String password = "account".equals(type) ? passwordInput.getText().toString() : infoBean.getData().getPwd();
        // The same callback class finishes LoginManager.login, so both routes save and report
        // alike.
        new TwControlCenter.LoginSuccessCallback(TwControlCenter.getInstance(), true, getActivity(), account, password,
                TwControlCenter.getInstance().getChannelId()).onLoginSuccess(infoBean);
        dismissAllowingStateLoss();
    }

    /**
     * The saved accounts the server still keeps; null clears the list.
     */
    public void showFilteredAccounts(List<String> userList) {
        // Each call builds a new adapter that replaces the old list whole.
        accountList.setAdapter(userList == null ? null : new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, userList));
    }

    /**
     * The login reply's own dialog.
     */
    public void showReplyDialog(String dialog) {
        new AlertDialog.Builder(getActivity()).setMessage(dialog).setPositiveButton("确定", null).show();
    }

    @Override
    public void onRegisterFail(int error, String msg, String tag) {
        showError(error, msg, tag);
    }

    @Override
    public void onRegisterSuccess(RegisterBean responseBean) {
        // The fields are read again at this point, so edits made while the request ran are what
        // logs in.
        viewModel.loginByAccount(accountInput.getText().toString().trim(), passwordInput.getText().toString());
    }
}
