/*
 * Robolectric tests of the pay dialog against the SdkServer stub: which dialog class opens, the
 * permission tips shown before the order request, the server's pay page, and the order check after
 * the page closes. grantAll grants both permissions up front so that the other tests skip the
 * tips. tipTitle and confirmTip act on the latest dialog through ids resolved with
 * TwUtils.addRInfo.
 */
package com.eltator.ui;

import static com.eltator.TestSupport.await;
import static com.eltator.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltator.TestSupport;
import com.eltator.example.ExampleGameActivity;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.stub.SdkServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {
    private ExampleGameActivity game;

    /**
     * An unchanged subclass, registered by name to check that the shown dialog follows the
     * registered class.
     */
    public static class CustomPayDialog extends PayDialogFragment {
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        game = TestSupport.startGame().get();
    }

    private void grantAll() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private PayDialogFragment openPay(double price) {
        game.openPay("order-9", price);
        return (PayDialogFragment) TestSupport.shown(game, "twPayDialog");
    }

    private String tipTitle() {
        Dialog tip = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is no longer showing, so a dismissed tip never reports its
        // old title.
        return tip.isShowing() ? ((TextView) tip.findViewById(TwUtils.addRInfo(game, "id", "eltator_tv_common_title"))).getText().toString() : null;
    }

    private void confirmTip() {
        ShadowDialog.getLatestDialog().findViewById(TwUtils.addRInfo(game, "id", "eltator_tv_common_confirm")).performClick();
    }

    private String pageUrl(PayDialogFragment dialog) {
        return shadowOf((WebView) find(dialog, "eltator_wv_pay")).getLastLoadedUrl();
    }

    private boolean orderRequested(String orderId) {
        // Only the newest /v2022/pay/wap request counts; when there is none, the answer is false.
        return SdkServer.last("/v2022/pay/wap") != null && orderId.equals(SdkServer.last("/v2022/pay/wap").get("order_id"));
    }

    @Test
    public void showPayDialogOpensTheRegisteredOrDefaultClass() {
        grantAll();
        PayDialogFragment dialog = openPay(6);
        assertEquals(PayDialogFragment.class, dialog.getClass());
        assertEquals("order-9", ((TWPayParams) dialog.getArguments().getSerializable("TWPayParams")).getOrderID());
        dialog.dismissAllowingStateLoss();
        ControllerRegistry.getInstance().setPayControllerClassName(CustomPayDialog.class.getName());
        PayDialogFragment custom = openPay(6);
        assertEquals(CustomPayDialog.class, custom.getClass());
        custom.dismissAllowingStateLoss();
        // A class name that cannot be found falls back to PayDialogFragment.
        ControllerRegistry.getInstance().setPayControllerClassName("com.eltator.ui.NoSuchDialog");
        assertEquals(PayDialogFragment.class, openPay(6).getClass());
    }

    @Test
    public void permissionTipsThenThePayment() throws Exception {
        game.openPay("order-tips", 6);
        PayDialogFragment dialog = (PayDialogFragment) TestSupport.shown(game, "twPayDialog");
        List<String> declared = Arrays.asList(game.getPackageManager().getPackageInfo(game.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Each tip's first permission must be one that the app declares in its manifest.
        for (PayViewModel.PermissionTips tip : dialog.getPermissionsMap().get()) {
            assertTrue(declared.contains(tip.permissions[0]));
        }
        TestSupport.settle();
        // The tips follow the answers. The device-info tip comes first, a denial brings the
        // general permission tip, and once phone state is granted the storage tip appears, with no
        // order requested yet.
        assertEquals("申请设备信息权限", tipTitle());
        confirmTip();
        TestSupport.answer(game, Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);
        assertEquals("申请权限", tipTitle());
        confirmTip();
        TestSupport.answer(game, Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
        assertEquals("申请存储权限", tipTitle());
        assertFalse(orderRequested("order-tips"));
        confirmTip();
        // A phone that never grants storage still reaches the payment.
        TestSupport.answer(game, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        await(() -> orderRequested("order-tips"));
    }

    @Test
    public void webPayShowsTheServersPage() throws Exception {
        grantAll();
        PayDialogFragment dialog = openPay(6);
        await(() -> pageUrl(dialog) != null);
        // The stub answers /v2022/pay/wap with its own page link. The order is tw followed by the
        // number of orders so far plus one, so the first order is tw1.
        assertTrue(pageUrl(dialog).contains("/pay/page?order=tw"));
        openPay(0);
        // A price of 0 makes the stub fail with 40001, and the toast shows that message followed
        // by the request id in brackets.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("订单参数错误[requestId="));
    }

    @Test
    public void theOrderCheckAfterThePage() throws Exception {
        grantAll();
        PayDialogFragment dialog = openPay(6);
        await(() -> pageUrl(dialog) != null);
        // Stripping everything up to order= leaves the order id, such as tw1.
        String orderId = pageUrl(dialog).replaceAll(".*order=", "");
        find(dialog, "eltator_iv_pay_close").performClick();
        PayResultConfirmDialog confirm = (PayResultConfirmDialog) TestSupport.shown(game, "payResultConfirm");
        find(confirm, "eltator_tv_pay_finish").performClick();
        // While the stub's order is unpaid, /v2022/pay/query answers success false and the toast
        // reports it.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("尚未支付"));
        SdkServer.markPaid(orderId);
        find(dialog, "eltator_iv_pay_close").performClick();
        // After markPaid even the not-paid button ends in pay success, so the outcome follows the
        // server's order state and not the button tapped.
        find((PayResultConfirmDialog) TestSupport.shown(game, "payResultConfirm"), "eltator_tv_not_pay").performClick();
        await(() -> game.heard.contains("10 pay success"));
        assertNull(TestSupport.shown(game, "twPayDialog"));
    }
}
