/*
 * Backs the payment dialog fragment: it requests a web payment page, queries order status, and
 * runs a chain of permission tips. The tips form an indexed list held by the fragment and reached
 * through getPermissionsMap().get(). A click on a tip requests its permission through
 * PermissionsManager, with a reason popup on top. The resulting observer either marks the tip
 * granted and calls showNextTip, or calls handlePermissionDenied. When the index passes the last
 * tip, loading stops and the fragment builds its intent. The static helpers take the view model as
 * a parameter, so outside classes can drive the chain.
 */
package com.eltator.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.twpermissions.PermissionsManager;

import java.lang.ref.WeakReference;

public class PayViewModel extends AbsViewModel<PayDialogFragment> {
    public PayViewModel(PayDialogFragment view) {
        super(view);
    }

    /**
     * web充值
     *
     * @param uid String
     * @param username String
     * @param roleId String
     * @param payParams TWPayParams
     */
    public void requestPayment(String uid, String username, String roleId, TWPayParams payParams) {
        // Precondition: the fragment must still be held here; only the callbacks check isActive().
        view.get().setLoadingIndicator(true);
        PaymentRepository.provide().requestWapPayment(uid, username, roleId, payParams,
                new Contract.GetPayCallBack() {
                    @Override
                    public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
                        if (isActive()) {
                            view.get().setLoadingIndicator(false);
                            view.get().showError(errorCode, errorMessage, requestId);
                        }
                    }

                    @Override
                    public void onPayInfoResult(RechargeWebJavaBean result) {
                        if (isActive()) {
                            view.get().setLoadingIndicator(false);
                            // roleId is captured from the call and handed over with the result, so
                            // the page is shown for the same role.
                            view.get().showPayPage(roleId, result);
                        }
                    }
                });
    }

    /**
     * 查询订单
     */
    public void queryOrder(String orderNumber, boolean isShowLoading) {
        // When isShowLoading is false, this call hides the indicator, and the callbacks below then
        // leave it alone.
        view.get().setLoadingIndicator(isShowLoading);
        PaymentRepository.provide().query(orderNumber, new Contract.QueryCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
                if (isActive()) {
                    if (isShowLoading) {
                        view.get().setLoadingIndicator(false);
                    }
                    view.get().onOrderUnpaid(errorCode, errorMessage, orderNumber, requestId);
                }
            }

            @Override
            public void onResultLoaded(QueryOrderResultBean result) {
                if (isActive()) {
                    if (isShowLoading) {
                        view.get().setLoadingIndicator(false);
                    }
                    //支付成功
                    if (result.getData() != null && result.getData().isSuccess()) {
                        view.get().onOrderPaid(result);
                    } else {
                        // Any reply without successful data counts as unpaid, with code -1, a
                        // fixed message and the reply's requestId. The fragment therefore handles
                        // it on the same path as a network failure.
                        view.get().onOrderUnpaid(-1, "尚未支付", orderNumber, result.getRequestId());
                    }
                }
            }
        });
    }

    /**
     * 供外部回调类访问 view
     */
    public static WeakReference<PayDialogFragment> viewOf(PayViewModel payViewModel) {
        // Returns the same WeakReference the view model holds, not the fragment. Callers must call
        // get() and deal with a released view themselves.
        return payViewModel.view;
    }

    @Override
    public boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    public static void handlePermissionTipsClick(final PayViewModel payViewModel, final PayViewModel.PermissionTips permissionTips, final int index) {
        // 请求权限
        if (permissionTips.permissions[0].contains("READ_PHONE_STATE")) {

            // Java evaluates the arguments left to right, so showReason puts the popup on screen
            // before requestPermission is called. The observer receives that popup so it can
            // dismiss it once the request ends.
            PermissionsManager.getInstance().requestPermission((TwSdkBaseActivity) payViewModel.view.get().getActivity(), new com.eltator.gamesdk.twpermissions.Permission(permissionTips.permissions[0], true, false), new PermissionRequestObserver(payViewModel, index, showReason(payViewModel, permissionTips), permissionTips));
            LogReportUtils.getDefault().onIntervalReport("1330");
        } else if (permissionTips.permissions[0].contains("WRITE_EXTERNAL_STORAGE") || permissionTips.permissions[0].contains("READ_EXTERNAL_STORAGE")) {
            PermissionsManager.getInstance().requestPermission((TwSdkBaseActivity) payViewModel.view.get().getActivity(), new com.eltator.gamesdk.twpermissions.Permission(permissionTips.permissions[0], true, false), new PermissionRequestObserver(payViewModel, index, showReason(payViewModel, permissionTips), permissionTips));

            LogReportUtils.getDefault().onIntervalReport("1370");
        } else {
            // Other tips pass their whole permissions array, and no interval report is sent.
            PermissionsManager.getInstance().requestPermission((TwSdkBaseActivity) payViewModel.view.get().getActivity(), permissionTips.permissions, new PermissionRequestObserver(payViewModel, index, showReason(payViewModel, permissionTips), permissionTips));
        }
    }

    /**
     * Shows why the permission is asked for at the top while the system asks; the observer
     * dismisses it.
     */
    private static PopupWindow showReason(PayViewModel payViewModel, PayViewModel.PermissionTips permissionTips) {
        // The popup is anchored at the top of the activity's decor view and spans the full width.
        Activity activity = payViewModel.view.get().getActivity();
        TextView reasonView = new TextView(activity);
        reasonView.setText(permissionTips.reason);
        reasonView.setBackgroundColor(Color.WHITE);
        PopupWindow popupWindow = new PopupWindow(reasonView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        return popupWindow;
    }

    public static void handlePermissionDenied(PayViewModel payViewModel, int index) {
        // 检测被拒绝的权限是不是必须的权限，是则不再询问，且显示弹窗一定要权限
        if (payViewModel.view.get().getPermissionsMap().get().get(index).required) {
            // The same index is shown again with fixed texts. false goes in the slot where
            // showNextTip passes the tip's required flag.
            payViewModel.view.get().showPermissionTipsChose("请允许示例应用申请该权限", "申请权限", "明确拒绝", false, index);
        } else {
            showNextTip(payViewModel, index);
        }
    }

    /**
     * After a grant, or the denial of a tip that is not required: the next tip shows. After the
     * last, loading stops and the intent is built.
     */
    public static void showNextTip(PayViewModel payViewModel, int index) {
        // Example: with three tips, index 0 shows tip 1. Index 2 gives nextIndex 3, which equals
        // the size, so the else branch ends the chain.
        int nextIndex = index + 1;
        if (nextIndex < payViewModel.view.get().getPermissionsMap().get().size()) {

            // The next tip's content, title, confirmText and required flag fill the dialog.
            // nextIndex travels with it, so the next click continues from there.
            payViewModel.view.get().showPermissionTipsChose(payViewModel.view.get().getPermissionsMap().get().get(nextIndex).content, payViewModel.view.get().getPermissionsMap().get().get(nextIndex).title, payViewModel.view.get().getPermissionsMap().get().get(nextIndex).confirmText, payViewModel.view.get().getPermissionsMap().get().get(nextIndex).required, nextIndex);

        } else {
            payViewModel.view.get().setLoadingIndicator(false);
            PayParamsInfo payInfo = new PayParamsInfo();
            payViewModel.view.get().buildIntent(payInfo.getAreaId(), payInfo.getRoleId(), payInfo.getTwPayParams());
        }
    }

    /**
     * Non-static inner class, so each instance needs an enclosing PayViewModel. Defaults are
     * required true, state -100 and priority 1; PermissionRequestObserver sets state to 1 on a
     * grant.
     */
    public class PermissionTips {
        public String title;
        public String content;
        public String confirmText;
        public String reason;
        public boolean required = true;
        /**
         * permissions[0] decides the request path and the reports in every handler, so the array
         * must hold at least one name.
         */
        public String[] permissions;
        public int state = -100;
        public int requestCode;
        public int priority = 1;

    }

    public interface PermissionCallback {
        void onPermissionManagerSuccess();
    }
}
