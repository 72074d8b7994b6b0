package com.eltator.ui;

import android.widget.PopupWindow;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.twpermissions.Permission;
import com.eltator.gamesdk.twpermissions.PermissionsObserver;
import com.eltator.gamesdk.utils.LogUtil;

/**
 * Observes the request for the tip at index. A grant marks that tip in the fragment's list and
 * moves on to the next tip; a denial is passed to handlePermissionDenied.
 */
public class PermissionRequestObserver implements PermissionsObserver {
    public final PayViewModel                payViewModel;
    public final int                         index;
    public final PopupWindow                 popupWindow;
    public final PayViewModel.PermissionTips permissionTips;

    public PermissionRequestObserver(PayViewModel payViewModel, int index, PopupWindow
            popupWindow, final PayViewModel.PermissionTips permissionTips) {
        this.payViewModel = payViewModel;
        this.index = index;
        this.popupWindow = popupWindow;
        this.permissionTips = permissionTips;
    }

    /**
     * The list of names not granted is ignored.
     */
    @Override public void onComplete(String unGrantedNames) { }

    @Override public void onDenied() {
        if (permissionTips.permissions[0].contains("READ_PHONE_STATE")) {
            LogReportUtils.getDefault().onIntervalReport("1360");
        }
        popupWindow.dismiss();
        PayViewModel.handlePermissionDenied(payViewModel, index);

    }

    @Override public void onGranted() {
        // index must be in range of the fragment's tips list. A state of 1 marks the tip as
        // granted.
        PayViewModel.viewOf(payViewModel).get().getPermissionsMap().get().get(index).state = 1;
        LogUtil.e(PayViewModel.viewOf(payViewModel).get().getPermissionsMap().get().get(index).title + "  权限允许");

        popupWindow.dismiss();
        if (permissionTips.permissions[0].contains("READ_PHONE_STATE")) {
            Util.setUUID("");
            LogReportUtils.getDefault().onIntervalReport("1350");

        }
        PayViewModel.showNextTip(payViewModel, index);
    }

    @Override public void onNext(Permission permission) {
        // The name carries the platform's prefix, so it is matched with contains() as elsewhere.
        if (permission.name.contains("READ_PHONE_STATE")) {
            LogReportUtils.getDefault().onIntervalReport("1340");
        }

    }
}
