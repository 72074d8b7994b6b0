/*
 * Shows the "eltator_dialog_download_tips" layout with a confirm view that only closes the dialog.
 */
package com.eltator.ui;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

public class DownloadTipsDialog extends BaseDialogFragment {
    private TextView confirmView;
    @Override
    public void initView(View parent) {
        confirmView = (TextView) parent.findViewById(TwUtils.addRInfo("id","eltator_tv_confirm"));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss still closes the dialog after the host's state was
                // saved, where dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_download_tips";
    }
}
