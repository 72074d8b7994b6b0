/*
 * Tests the pages reached from HomeMenuController, opened through TestSupport.openMenu with a
 * given session name and uid: recharge records, account upgrade, account deletion and customer
 * service, plus two dialogs shown on their own. page clicks a menu button and returns the child
 * fragment TestSupport.page finds, and tests pop the child back stack before opening another page
 * from the same menu. setUp waits for INITLOGINDATA so every test opens the menu with the server's
 * init reply cached.
 */
package com.eltator.ui;

import static com.eltator.TestSupport.await;
import static com.eltator.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.TextView;

import com.eltator.TestSupport;
import com.eltator.example.ExampleGameActivity;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.stub.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest {
    private ExampleGameActivity game;
    private HomeMenuController menu;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        game = TestSupport.startGame().get();
        await(() -> !((String) SPUtils.get(game, "INITLOGINDATA", "")).isEmpty());
    }

    private void openMenu(String uname, String uid) {
        // Kept in a field because page and the tests find views through this menu.
        menu = TestSupport.openMenu(game, uname, uid);
    }

    private Fragment page(String button) {
        find(menu, button).performClick();
        return TestSupport.page(menu);
    }

    private boolean toasted(String text) {
        return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(text);
    }

    @Test
    public void rechargeRecordsListTheServersRecords() throws Exception {
        final boolean[] ordered = new boolean[1];
        // A role is submitted before the order is placed for uid 77.
        game.submitRole("0");
        // Creates one server-side order for uid 77 so the record list has exactly one entry; the
        // anonymous TWPayParams fills its fields in an instance initializer.
        PaymentRepository.provide().requestWapPayment("77", "acct_rec", "1001", new com.eltator.game.sdk.TWPayParams() {
            {
                setOrderID("order-rec");
                setPrice(6);
                setProductName("60 gems");
            }
        }, new Contract.GetPayCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
            }

            @Override
            public void onPayInfoResult(RechargeWebJavaBean result) {
                ordered[0] = true;
            }
        });
        await(() -> ordered[0]);
        openMenu("acct_rec", "77");
        GridView grid = find(page("eltator_btn_menu_record"), "eltator_gv_record");
        // Records arrive asynchronously, so the adapter count is polled.
        await(() -> grid.getAdapter().getCount() == 1);
        // Passing a null convertView makes the adapter build a fresh row.
        android.view.View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("60 gems", ((TextView) row.findViewById(TwUtils.addRInfo(game, "id", "eltator_tv_record_name"))).getText().toString());
        ImageView icon = row.findViewById(TwUtils.addRInfo(game, "id", "eltator_iv_record_icon"));
        // The server's 120 px image replaces the 48 px placeholder.
        await(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 120);
        menu.getChildFragmentManager().popBackStackImmediate();
        // Uid 78 has no orders, so after settle the record list must be empty.
        TwBaseInfo.gSessionObj.uid = "78";
        GridView empty = find(page("eltator_btn_menu_record"), "eltator_gv_record");
        TestSupport.settle();
        assertEquals(0, empty.getAdapter().getCount());
        menu.getChildFragmentManager().popBackStackImmediate();
        // With an empty uid the request fails and the error toast appears.
        TwBaseInfo.gSessionObj.uid = "";
        page("eltator_btn_menu_record");
        await(() -> toasted("请先登录[requestId="));
    }

    @Test
    public void accountUpgradeWithACheckedCode() throws Exception {
        SdkServer.addAccount("acct_up", "pwd");
        SdkServer.addAccount("acct_taken", "pwd");
        openMenu("acct_up", "1");
        AccountUpgradeView upgrade = (AccountUpgradeView) page("eltator_btn_menu_upgrade");
        find(upgrade, "eltator_btn_upgrade_send_code").performClick();
        await(() -> toasted("验证码已发送"));
        TestSupport.<EditText>find(upgrade, "eltator_et_upgrade_code").setText("000000");
        find(upgrade, "eltator_btn_upgrade_check_code").performClick();
        await(() -> toasted("验证码错误[requestId="));
        // After a wrong code the submit button stays disabled.
        assertFalse(find(upgrade, "eltator_btn_upgrade_submit").isEnabled());
        // In this flow the stub keys the sent code by the account name.
        TestSupport.<EditText>find(upgrade, "eltator_et_upgrade_code").setText(SdkServer.codes.get("acct_up"));
        find(upgrade, "eltator_btn_upgrade_check_code").performClick();
        await(() -> find(upgrade, "eltator_btn_upgrade_submit").isEnabled());
        TestSupport.<EditText>find(upgrade, "eltator_et_upgrade_username").setText("acct_taken");
        find(upgrade, "eltator_btn_upgrade_submit").performClick();
        // An upgrade to a name that already exists is rejected.
        await(() -> toasted("用户名已存在[requestId="));
        TestSupport.<EditText>find(upgrade, "eltator_et_upgrade_username").setText("acct_upgraded");
        find(upgrade, "eltator_btn_upgrade_submit").performClick();
        await(() -> toasted("账号升级成功"));
        // A successful upgrade renames the current session.
        assertEquals("acct_upgraded", TwBaseInfo.gSessionObj.getUname());
        int toasts = ShadowToast.shownToastCount();
        AccountUpgradeView gone = (AccountUpgradeView) page("eltator_btn_menu_upgrade");
        // Starts a code check and pops the page before its reply arrives; the toast count must
        // stay the same, so a reply landing after the page is gone shows nothing.
        gone.provide().checkVerifyCode("1");
        menu.getChildFragmentManager().popBackStackImmediate();
        TestSupport.settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void accountDeletionAgreeLogsOutDisagreeCloses() throws Exception {
        SdkServer.addAccount("acct_del", "pwd");
        openMenu("acct_del", "1");
        find(menu, "eltator_btn_menu_delete").performClick();
        DeleteAccountDialog dialog = (DeleteAccountDialog) TestSupport.shown(game, "DeleteAccountDialog");
        find(dialog, "eltator_delete_account_tv_not_agree").performClick();
        // Not agreeing closes only the deletion dialog; the menu stays open.
        assertNull(TestSupport.shown(game, "DeleteAccountDialog"));
        assertNotNull(TestSupport.shown(game, "HomeMenuDialogFragment"));
        find(menu, "eltator_btn_menu_delete").performClick();
        find(TestSupport.shown(game, "DeleteAccountDialog"), "eltator_delete_account_tv_agree").performClick();
        // Agreeing logs out and opens the login dialog, which is polled because logout waits for
        // the server.
        await(() -> TestSupport.shown(game, "XGameLoginDialog") != null);
        assertEquals("", TwBaseInfo.gSessionObj.getUname());
        // The stub server must have received a delete request carrying the account name.
        assertEquals("acct_del", SdkServer.last("/v2022/user/delete").get("username"));
    }

    @Test
    public void customerServiceShowsTipsAndCopiesTheAccount() throws Exception {
        openMenu("acct_cs", "1");
        find(menu, "eltator_btn_menu_customer").performClick();
        CustomerServiceDialog dialog = (CustomerServiceDialog) TestSupport.shown(game, "CustomerServiceDialog");
        assertEquals("关注公众号领取礼包", TestSupport.<TextView>find(dialog, "eltator_tv_customer_text").getText().toString());
        // The QR image loads asynchronously, so its drawable is polled.
        await(() -> TestSupport.<ImageView>find(dialog, "eltator_iv_qr_customer").getDrawable() != null);
        find(dialog, "eltator_btn_copy_wx").performClick();
        // The copy button puts "eltator_game" on the clipboard and confirms with a toast.
        assertEquals("eltator_game", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制公众号到粘贴板中", ShadowToast.getTextOfLatestToast());
        find(dialog, "eltator_iv_back_customer").performClick();
        // The back button closes the customer service dialog.
        assertNull(TestSupport.shown(game, "CustomerServiceDialog"));
    }

    @Test
    public void smallDialogs() {
        DownloadTipsDialog tips = new DownloadTipsDialog();
        tips.show(game.getFragmentManager(), "tips");
        // Confirming dismisses the tips dialog.
        find(TestSupport.shown(game, "tips"), "eltator_tv_confirm").performClick();
        assertNull(TestSupport.shown(game, "tips"));
        new PayResultConfirmDialog().show(game.getFragmentManager(), "confirm");
        PayResultConfirmDialog confirm = (PayResultConfirmDialog) TestSupport.shown(game, "confirm");
        // Width is 300 dp converted by display density and cut off by the int cast: a density of
        // 1.5 gives 450 px, and the height wraps its content.
        assertEquals((int) (300 * game.getResources().getDisplayMetrics().density), confirm.getDialog().getWindow().getAttributes().width);
        assertEquals(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, confirm.getDialog().getWindow().getAttributes().height);
    }
}
