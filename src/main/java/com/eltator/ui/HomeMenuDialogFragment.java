/*
 * initView shows the session's username, binds every button to onClick and asks a new
 * PersonalCenterViewModel for the menu's settings, whose icon showPersonalCenterConfig loads.
 * Record, upgrade, phone binding, agreement and announcement open as pages inside the menu's own
 * container; customer service and deletion open dialogs; switch logs the player out and closes;
 * close only closes. Deletion runs only after the player agrees in DeleteAccountDialog, and its
 * success also logs out.
 */
package com.eltator.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The float button's menu: the player's account, the pages it opens and the account switch. The
 * view of PersonalCenterViewModel.
 */
public class HomeMenuDialogFragment extends AbsDialogFragmentViewController implements View.OnClickListener {
    private ImageView iconView;
    private View switchButton;
    private View recordButton;
    private View upgradeButton;
    private View customerButton;
    private View deleteButton;
    private View bindPhoneButton;
    private View announcementButton;
    private View agreementButton;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_home_menu";
    }

    private View find(View view, String name) {
        return view.findViewById(TwUtils.addRInfo(getActivity(), "id", name));
    }

    @Override
    public void initView(View view) {
        ((TextView) find(view, "eltator_tv_menu_account")).setText(TwBaseInfo.gSessionObj.getUname());
        iconView = (ImageView) find(view, "eltator_iv_menu_icon");
        switchButton = find(view, "eltator_btn_menu_switch");
        recordButton = find(view, "eltator_btn_menu_record");
        upgradeButton = find(view, "eltator_btn_menu_upgrade");
        customerButton = find(view, "eltator_btn_menu_customer");
        deleteButton = find(view, "eltator_btn_menu_delete");
        bindPhoneButton = find(view, "eltator_btn_menu_bind_phone");
        announcementButton = find(view, "eltator_btn_menu_announcement");
        agreementButton = find(view, "eltator_btn_menu_agreement");
        // The close icon is the last listener and, like switch, falls to the final branch of
        // onClick.
        for (View button : new View[]{switchButton, recordButton, upgradeButton, customerButton, deleteButton, bindPhoneButton,
                announcementButton, agreementButton, find(view, "eltator_iv_menu_close")}) {
            button.setOnClickListener(this);
        }
        // Runs last, after iconView is set, so showPersonalCenterConfig finds the view whenever
        // the settings arrive.
        new PersonalCenterViewModel(this).loadPersonalCenterConfig();
    }

    @Override
    public void onClick(View v) {
        if (v == recordButton) {
            openPage(new RechargeRecordFragment());
        } else if (v == upgradeButton) {
            openPage(new AccountUpgradeView());
        } else if (v == bindPhoneButton) {
            openPage(new BindPhoneFragment());
        } else if (v == agreementButton || v == announcementButton) {
            AgreementFragment page = new AgreementFragment();
            Bundle args = new Bundle();
            args.putBoolean("announcement", v == announcementButton);
            page.setArguments(args);
            openPage(page);
        } else if (v == customerButton) {
            new CustomerServiceDialog().show(getFragmentManager(), "CustomerServiceDialog");
        } else if (v == deleteButton) {
            DeleteAccountDialog dialog = new DeleteAccountDialog();
            // Nothing is deleted until the dialog reports agreement.
            dialog.setListener(new DeleteAccountDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    deleteAccount();
                }
            });
            dialog.show(getFragmentManager(), "DeleteAccountDialog");
        } else {
            // switchAccount runs before the dismiss, while getActivity() still gives the menu's
            // activity.
            if (v == switchButton) {
                switchAccount();
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Opens a page of the menu over its buttons; the page's back pops it.
     */
    private void openPage(Fragment page) {
        // replace swaps the current page in eltator_fl_menu_page, and addToBackStack lets a page's
        // popBackStack bring the buttons back; commitAllowingStateLoss avoids an exception once
        // state is saved.
        getChildFragmentManager().beginTransaction().replace(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_menu_page"), page)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    private void switchAccount() {
        new TwControlCenter.AutoLoginCallback(TwControlCenter.getInstance(), getActivity(), TwControlCenter.getInstance().getChannelId()).onLogout();
    }

    /**
     * The deletion request; once the server takes it, the player is logged out.
     */
    private void deleteAccount() {
        BusinessRepository.provide().deleteAccount(new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
                // On failure the menu stays open and shows the message with its request id.
                showError(errorCode, errorMessage, requestId);
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                // Logs out before dismissing, as the switch button does.
                switchAccount();
                dismissAllowingStateLoss();
            }
        });
    }

    public void showPersonalCenterConfig(PersonalCenterConfig config) {
        // Each level is checked because the reply may leave any of them out; with no icon, the
        // layout's own image stays.
        if (config.getData() != null && config.getData().getHdConfig() != null && !TextUtils.isEmpty(config.getData().getHdConfig().getIcon())) {
            Glide.with(getActivity()).load(config.getData().getHdConfig().getIcon()).into(iconView);
        }
    }

    /**
     * Appends the request id: "busy" with id 7 shows "busy[requestId=7]".
     */
    public void showError(int errorCode, String errorMessage, String requestId) {
        ToastUtils.toastShow(getActivity(), errorMessage + "[requestId=" + requestId + "]");
    }
}
