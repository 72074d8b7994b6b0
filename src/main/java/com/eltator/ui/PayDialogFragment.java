/*
 * initView stores the TWPayParams argument in PayParamsInfo, sets up a JavaScript-enabled WebView
 * and builds a tip for each missing permission, then posts the first tip once the view is laid
 * out. The public methods are the callbacks PayViewModel reaches this screen through:
 * showPermissionTipsChose for each tip, showPayPage with the server's order, and onOrderPaid,
 * onOrderUnpaid or showError after a query. The close button does not close the screen. It opens
 * PayResultConfirmDialog, and confirming there queries orderId, so a pay page must have loaded
 * first for that query to name an order.
 */
package com.eltator.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK's pay screen: a tip for each permission not granted yet, then the server's pay page for
 * the TWPayParams argument. Closing the page asks whether it was paid and checks the order. The
 * view of PayViewModel.
 */
public class PayDialogFragment extends AbsDialogFragmentViewController {
    /**
     * Shared with PayViewModel through getPermissionsMap. showPermissionTipsChose looks a tip up
     * by its index in this list, so the list order is the order the tips are shown in.
     */
    private final AtomicReference<List<PayViewModel.PermissionTips>> permissionsMap = new AtomicReference<>();
    private PayViewModel viewModel;
    private WebView webView;
    /**
     * Set by showPayPage and null until then, so a close-and-confirm before any pay page loads
     * queries with null.
     */
    private String orderId;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay";
    }

    @Override
    public void initView(View view) {
        // Created before addTip runs, because each tip is an inner instance of this view model.
        viewModel = new PayViewModel(this);
        TWPayParams payParams = (TWPayParams) getArguments().getSerializable("TWPayParams");
        // Kept statically, so any PayParamsInfo created later reads this pay's area, role and
        // params.
        PayParamsInfo.keep(payParams);
        webView = (WebView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_wv_pay"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayResultConfirmDialog confirmDialog = new PayResultConfirmDialog();
                confirmDialog.setListener(new PayResultConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        viewModel.queryOrder(orderId, true);
                    }
                });
                confirmDialog.show(getFragmentManager(), "payResultConfirm");
            }
        });

        // Only permissions not yet granted get a tip. Phone state comes first and is required;
        // storage comes second and is optional. With both granted the list is empty.
        List<PayViewModel.PermissionTips> tips = new ArrayList<>();
        addTip(tips, Manifest.permission.READ_PHONE_STATE, "设备信息", "用于识别设备，保障账号与支付安全", true);
        addTip(tips, Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", "用于保存支付凭证", false);
        permissionsMap.set(tips);
        // Once the screen shows, so that the first tip shows over it.
        view.post(new Runnable() {
            @Override
            public void run() {
                PayViewModel.showNextTip(viewModel, -1);
            }
        });
    }

    private void addTip(List<PayViewModel.PermissionTips> tips, String permission, String name, String reason, boolean required) {
        // This is the Activity's checkSelfPermission, so it needs API 23 or later and an attached
        // activity.
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // The tip class is an inner class of PayViewModel, hence viewModel.new; viewModel must
            // already be set.
            PayViewModel.PermissionTips tip = viewModel.new PermissionTips();
            tip.title = "申请" + name + "权限";
            tip.content = "支付需要" + name + "权限：" + reason;
            tip.confirmText = "去授权";
            tip.reason = reason;
            tip.required = required;
            tip.permissions = new String[]{permission};
            tips.add(tip);
        }
    }

    public AtomicReference<List<PayViewModel.PermissionTips>> getPermissionsMap() {
        return permissionsMap;
    }

    public void showPermissionTipsChose(String content, String title, String confirmText, boolean required, int index) {
        TwCommomDialog dialog = new TwCommomDialog(getActivity(), title, content, confirmText);
        // A required tip cannot be cancelled with back, so the player has to use its button.
        dialog.setCancelable(!required);
        // The listener receives the tip at this index in the shared list, so the index must be in
        // range or get throws here.
        dialog.setConfirmListener(new PermissionTipsClickListener(viewModel, permissionsMap.get().get(index), dialog, index));
        dialog.show();
    }

    /**
     * The payment request for the signed-in player.
     */
    public void buildIntent(String areaId, String roleId, TWPayParams payParams) {
        // The uid and name come from the current session in TwBaseInfo, so a player must already
        // be signed in.
        viewModel.requestPayment(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getUname(), roleId, payParams);
    }

    public void showError(int errorCode, String errorMessage, String requestId) {
        // The request id is appended in brackets: a message "fail" with id abc shows as
        // "fail[requestId=abc]".
        ToastUtils.toastShow(getActivity(), errorMessage + "[requestId=" + requestId + "]");
    }

    /**
     * Shows the server's pay page for the order.
     */
    public void showPayPage(String roleId, RechargeWebJavaBean result) {
        // Stored before the page loads, so a later close-and-confirm queries this order.
        orderId = result.getData().getOrderId();
        webView.loadUrl(result.getData().getUrl());
    }

    public void onOrderUnpaid(int errorCode, String errorMessage, String orderId, String requestId) {
        showError(errorCode, errorMessage, requestId);
    }

    /**
     * The order is paid: the game hears it and the screen closes.
     */
    public void onOrderPaid(QueryOrderResultBean result) {
        // The game receives code 10 with the text "pay success", the pair ExampleGameStart waits
        // for. dismissAllowingStateLoss lets the screen close even after its state was saved.
        TWSDK.getInstance().onResultByChannel(10, "pay success");
        dismissAllowingStateLoss();
    }
}
