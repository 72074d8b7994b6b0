package com.eltator.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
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
        switchButton.setOnClickListener(this);
        find(view, "eltator_iv_menu_close").setOnClickListener(this);
        new PersonalCenterViewModel(this).loadPersonalCenterConfig2();
    }

    @Override
    public void onClick(View v) {
        if (v == switchButton) {
            new TwControlCenter.AutoLoginCallback(TwControlCenter.getInstance(), getActivity(), TwControlCenter.getInstance().getChannelId()).onLogout();
        }
        dismissAllowingStateLoss();
    }

    public void a(PersonalCenterConfig config) {
        if (config.getData() != null && config.getData().getHdConfig() != null && !TextUtils.isEmpty(config.getData().getHdConfig().getIcon())) {
            Glide.with(getActivity()).load(config.getData().getHdConfig().getIcon()).into(iconView);
        }
    }

    public void a(int errorCode, String errorMessage, String requestId) {
        ToastUtils.toastShow(getActivity(), errorMessage + "[requestId=" + requestId + "]");
    }
}
