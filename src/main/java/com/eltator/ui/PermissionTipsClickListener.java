/*
 * Handles a tap on a permission tip dialog. It sends an interval report chosen by the tip's first
 * permission name and dismisses the dialog. It then starts the permission request for that tip's
 * index through PayViewModel.handlePermissionTipsClick.
 */
package com.eltator.ui;

import android.view.View;

import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.logreport.LogReportUtils;

public class PermissionTipsClickListener implements View.OnClickListener {
    public final PayViewModel.PermissionTips permissionTips;
    public final TwCommomDialog commonDialog;
    public final int                   index;
    public final PayViewModel payViewModel;
    public PermissionTipsClickListener(PayViewModel payViewModel, final PayViewModel.PermissionTips permissionTips, TwCommomDialog commonDialog, int index) {
        this.payViewModel = payViewModel;
        this.permissionTips = permissionTips;
        this.commonDialog = commonDialog;
        this.index = index;
    }

    @Override public void onClick(View v) {
        if (permissionTips.permissions[0].contains("READ_PHONE_STATE")) {
            LogReportUtils.getDefault().onIntervalReport("1310");
        } else if (permissionTips.permissions[0].contains("WRITE_EXTERNAL_STORAGE") || permissionTips.permissions[0].contains("READ_EXTERNAL_STORAGE")) {
            LogReportUtils.getDefault().onIntervalReport("1380");
        }
        // Dismissal comes first; handlePermissionTipsClick then shows the reason popup and asks
        // for the permission.
        commonDialog.dismiss();
        PayViewModel.handlePermissionTipsClick(payViewModel, permissionTips, index);
    }
}
