/*
 * Runs the XGameLoginDialog flows against the stub SdkServer: phone-code login, account and
 * password login with its failures, registration, the saved account list, auto-login and
 * one-login. Success is detected through game.heard, whose newest entry starts with "login ", and
 * failures through the prefix of the latest toast, since server error toasts end with a request
 * id. Every test gets a fresh game from setUp, and openDialog opens the login and fetches the
 * dialog by its tag, which yields null when auto-login skips the dialog.
 */
package com.eltator.ui;

import static com.eltator.TestSupport.await;
import static com.eltator.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.eltator.TestSupport;
import com.eltator.example.ExampleGameActivity;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.stub.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private ExampleGameActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        game = TestSupport.startGame().get();
    }

    private XGameLoginDialog openDialog() {
        game.openLogin();
        return (XGameLoginDialog) TestSupport.shown(game, "XGameLoginDialog");
    }

    private void type(XGameLoginDialog dialog, String field, String text) {
        ((EditText) find(dialog, field)).setText(text);
    }

    private boolean toasted(String text) {
        // startsWith is used because server error toasts append a request id after the message.
        return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(text);
    }

    private boolean loggedIn() {
        // Requires more than one heard entry and checks only the newest, so any earlier report
        // does not count as a login.
        return game.heard.size() > 1 && game.heard.get(game.heard.size() - 1).startsWith("login ");
    }

    @Test
    public void phoneLoginWithTheSentCode() throws Exception {
        XGameLoginDialog dialog = openDialog();
        type(dialog, "eltator_et_phone", "13812345678");
        find(dialog, "eltator_btn_send_code").performClick();
        await(() -> toasted("验证码已发送"));
        type(dialog, "eltator_et_code", "000000");
        find(dialog, "eltator_btn_phone_login").performClick();
        // A wrong code of 000000 is rejected by the stub server before the real code is tried.
        await(() -> toasted("验证码错误[requestId="));
        // SdkServer.codes holds the code the stub generated for this phone when it was sent.
        type(dialog, "eltator_et_code", SdkServer.codes.get("13812345678"));
        find(dialog, "eltator_btn_phone_login").performClick();
        await(this::loggedIn);
        // A phone login gets the session name "p" plus the phone, while the saved account keeps
        // the bare phone.
        assertEquals("p13812345678", TwBaseInfo.gSessionObj.getUname());
        assertEquals("13812345678", TwUtils.getStringKeyForValue(game, "eltator_account"));
        // A successful login also shows the floating button.
        assertTrue(FloatWindowPopup.getInstance().isShowing());
    }

    @Test
    public void cachedInitDataWithoutAgreementKeywordsStillOpensTheLogin() throws Exception {
        // Waits for the real cached reply, then replaces it with shapes that lack agreement
        // keywords; the dialog must still open for both.
        await(() -> !"".equals(SPUtils.get(game, "initbeforebean数据", "")));
        for (String data : new String[]{"{}", "{\"gameAgreementTips\":{}}"}) {
            SPUtils.put(game, "initbeforebean数据", "{\"data\":" + data + "}");
            assertNotNull(openDialog());
        }
    }

    @Test
    public void accountLoginAndItsFailures() throws Exception {
        SdkServer.addAccount("acct_login", "right");
        XGameLoginDialog dialog = openDialog();
        type(dialog, "eltator_et_account", "acct_login");
        type(dialog, "eltator_et_password", "wrong");
        find(dialog, "eltator_btn_account_login").performClick();
        await(() -> toasted("账号或密码错误[requestId="));
        // A failed login is also reported to the stub server's login_error endpoint.
        await(() -> SdkServer.last("/v2022/log/login_error") != null);
        type(dialog, "eltator_et_password", "right");
        find(dialog, "eltator_btn_account_login").performClick();
        await(this::loggedIn);
        assertEquals("acct_login", TwBaseInfo.gSessionObj.getUname());
        assertEquals("right", TwUtils.getStringKeyForValue(game, "eltator_password"));
        // A password login saves the password and turns autologin on.
        assertTrue((boolean) SPUtils.get(game, "isautologin", false));
    }

    @Test
    public void anAccountInDeletionShowsTheRepliesDialog() throws Exception {
        SdkServer.addAccount("acct_deleting", "pwd");
        TwBaseInfo.gSessionObj.uname = "acct_deleting";
        final boolean[] deleted = new boolean[1];
        // Puts the account into deletion first, with the session name set, and waits for the
        // callback.
        BusinessRepository.provide().deleteAccount(new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
            }

            @Override
            public void onSuccess(BaseDataV2 data) {
                deleted[0] = true;
            }
        });
        await(() -> deleted[0]);
        XGameLoginDialog dialog = openDialog();
        type(dialog, "eltator_et_account", "acct_deleting");
        type(dialog, "eltator_et_password", "pwd");
        find(dialog, "eltator_btn_account_login").performClick();
        // Logging into that account then brings up an alert whose message comes from the server
        // reply.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("该账号正在注销中，继续登录将撤销注销", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        XGameLoginDialog dialog = openDialog();
        type(dialog, "eltator_et_account", "newbie_one");
        type(dialog, "eltator_et_password", "secret");
        find(dialog, "eltator_btn_register").performClick();
        await(this::loggedIn);
        assertEquals("newbie_one", TwBaseInfo.gSessionObj.getUname());
        // Autologin is turned off so the next openDialog shows the dialog instead of logging
        // straight in.
        SPUtils.put(game, "isautologin", false);
        dialog = openDialog();
        type(dialog, "eltator_et_account", "newbie_one");
        type(dialog, "eltator_et_password", "secret");
        find(dialog, "eltator_btn_register").performClick();
        // Registering the same name a second time is rejected.
        await(() -> toasted("用户名已存在[requestId="));
    }

    @Test
    public void savedAccountsListTheOnesTheServerKeeps() throws Exception {
        SdkServer.addAccount("acct_kept", "pwd");
        AccountStore.saveAccount(game, "acct_kept", "pwd", "", "");
        AccountStore.saveAccount(game, "acct_gone", "pwd", "", "");
        XGameLoginDialog dialog = openDialog();
        ListView list = find(dialog, "eltator_lv_accounts");
        await(() -> list.getAdapter() != null);
        // Only the account the stub server knows is listed; getItem returns its name.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("acct_kept", list.getAdapter().getItem(0));
        new LoginViewModel(dialog).filterAccountList("");
        // Filtering with an empty string through a new LoginViewModel on the same dialog removes
        // the adapter.
        await(() -> list.getAdapter() == null);
    }

    @Test
    public void autoLoginWithTheSavedAccount() throws Exception {
        SdkServer.addAccount("acct_auto", "pwd");
        AccountStore.saveAccount(game, "acct_auto", "pwd", "", "");
        SPUtils.put(game, "isautologin", true);
        game.openLogin();
        // With a saved account and autologin on, no dialog is shown and login goes ahead directly.
        assertNull(TestSupport.shown(game, "XGameLoginDialog"));
        await(this::loggedIn);
        assertEquals("acct_auto", TwBaseInfo.gSessionObj.getUname());
        // The loading indicator is cleared after auto-login succeeds.
        assertFalse(TestSupport.loading());
    }

    @Test
    public void aFailedAutoLoginTurnsAutoLoginOff() throws Exception {
        // The saved account does not exist on the server, so auto-login must fail.
        AccountStore.saveAccount(game, "acct_missing", "pwd", "", "");
        SPUtils.put(game, "isautologin", true);
        game.openLogin();
        await(() -> toasted("账号或密码错误[requestId="));
        // The failure turns autologin off and clears the loading indicator.
        assertFalse((boolean) SPUtils.get(game, "isautologin", true));
        assertFalse(TestSupport.loading());
    }

    @Test
    public void oneLoginThroughTheServer() throws Exception {
        XGameLoginDialog dialog = openDialog();
        new LoginViewModel(dialog).loginByOneLogin("process", "", "auth");
        // An empty phone makes one-login fail with a server error toast.
        await(() -> toasted("一键登录失败[requestId="));
        new LoginViewModel(dialog).loginByOneLogin("process", "13700000000", "auth");
        await(this::loggedIn);
        // With a phone it logs in as "p" plus the phone and stores a password.
        assertEquals("p13700000000", TwBaseInfo.gSessionObj.getUname());
        assertNotNull(TwUtils.getStringKeyForValue(game, "eltator_password"));
    }
}
