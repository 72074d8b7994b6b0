/*
 * newInstance stores the notice in the arguments, initView picks the mode from it, and onClick
 * acts by that mode, reading the name field's visibility as the flag. The form sends the trimmed
 * name and id number through BusinessRepository; success writes the result into TwConnectSDK's
 * authentication bean and closes the dialog, while failure shows the server's message and leaves
 * the form open for another try.
 */
package com.eltator.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The anti-addiction dialog. Without a notice it asks for the player's real name and id number
 * and sends them; with one it only shows the notice.
 */
public class AuthenticationDialogFactory extends BaseDialogFragment implements View.OnClickListener {
    private EditText nameInput;
    private EditText idCardInput;

    public static AuthenticationDialogFactory newInstance(String notice) {
        AuthenticationDialogFactory dialog = new AuthenticationDialogFactory();
        // Kept in the arguments, which the framework restores when it re-creates the fragment,
        // unlike a field.
        Bundle bundle = new Bundle();
        bundle.putString("notice", notice);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_authentication";
    }

    @Override
    public void initView(View view) {
        String notice = getArguments().getString("notice");
        nameInput = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_real_name"));
        idCardInput = (EditText) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_id_card"));
        view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_auth_submit")).setOnClickListener(this);
        // A null or empty notice leaves the form showing; any other text fills the tips line and
        // hides both inputs.
        if (!TextUtils.isEmpty(notice)) {
            ((TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_auth_tips"))).setText(notice);
            nameInput.setVisibility(View.GONE);
            idCardInput.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit view has this listener, and hidden inputs mean notice mode, where a
        // click just closes.
        if (nameInput.getVisibility() != View.VISIBLE) {
            dismissAllowingStateLoss();
            return;
        }
        BusinessRepository.provide().realNameAuth(nameInput.getText().toString().trim(), idCardInput.getText().toString().trim(), new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
                ToastUtils.toastShow(getActivity(), errorMessage);
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                TwConnectSDK.getInstance().getAuthenticationBean().setCode(1);
                TwConnectSDK.getInstance().getAuthenticationBean().setAge(18);
                // dismissAllowingStateLoss closes even after the activity has saved its state,
                // where dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }
}
