/*
 * Robolectric tests that drive the menu's web-backed pages against the SdkServer stub: agreements,
 * announcements and their notice pages, phone binding, the notice page's bridge and web clients,
 * and the QR scan. setUp starts the game, waits for the init-before data and opens the menu as a
 * fresh stub account. page() reads the page now on top, and open() taps a menu button and returns
 * the page it brought up.
 */
package com.eltator.ui;

import static com.eltator.TestSupport.await;
import static com.eltator.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.eltator.TestSupport;
import com.eltator.example.ExampleGameActivity;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.stub.SdkServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mrljdx.security.SecurityUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuWebPagesTest {
    private ExampleGameActivity game;
    private HomeMenuController menu;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        game = TestSupport.startGame().get();
        // The stub's init-before reply holds the /agreement/service and /agreement/privacy links
        // that the agreement test expects, so the menu opens only after that reply is stored.
        await(() -> !((String) SPUtils.get(game, "initbeforebean数据", "")).isEmpty());
        // The account must exist on the stub before openMenu signs in with it; the "5" given with
        // it is what the bridge test later expects to see as uid=5.
        SdkServer.addAccount("acct_web", "pwd");
        menu = TestSupport.openMenu(game, "acct_web", "5");
    }

    /**
     * Null when no page is on top, which is how the tests see that a back tap closed a page.
     */
    private Fragment page() {
        return TestSupport.page(menu);
    }

    private Fragment open(String button) {
        find(menu, button).performClick();
        return page();
    }

    @Test
    public void agreementsShowServiceFirstThenPrivacy() {
        AgreementFragment agreements = (AgreementFragment) open("eltator_btn_menu_agreement");
        WebView web = AgreementFragment.getWebView(agreements);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/agreement/service?isTop=0"));
        // Checking the privacy button reloads the same WebView instead of opening another page.
        TestSupport.<RadioButton>find(agreements, "eltator_rb_privacy_agreement").setChecked(true);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/agreement/privacy?isTop=0"));
        find(agreements, "eltator_iv_back").performClick();
        assertNull(page());
    }

    @Test
    public void announcementsOpenTheirPages() throws Exception {
        AgreementFragment list = (AgreementFragment) open("eltator_btn_menu_announcement");
        ListView listView = find(list, "eltator_lv_announcement");
        // The list loads asynchronously from the stub's /v2022/notice/list, where the first notice
        // has a URL and empty content and the second has no URL but HTML, so both the adapter and
        // the loading state must settle before a click.
        await(() -> listView.getAdapter() != null && !TestSupport.loading());
        listView.performItemClick(null, 0, 0);
        BindPhoneFragment notice = (BindPhoneFragment) page();
        WebView web = BindPhoneFragment.getWebView(notice);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/notice/1?appid=1001"));
        // A followed link stays in the page.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18089/notice/2"));
        // Back from a notice returns to the announcement list rather than the menu, so page()
        // finds the list again.
        find(notice, "eltator_iv_back").performClick();
        ((ListView) find(page(), "eltator_lv_announcement")).performItemClick(null, 1, 1);
        // A notice with an empty URL opens with its HTML in the html_content argument instead of a
        // link.
        assertEquals("<p>今晚维护</p>", page().getArguments().getString("html_content"));
    }

    @Test
    public void bindPhoneWithTheSentCode() throws Exception {
        // The form is read by child position: 0 is the phone field, 1 the code field, 2 the send
        // button and 3 the confirm button, so reordering the layout breaks these indexes.
        LinearLayout bind = find(open("eltator_btn_menu_bind_phone"), "eltator_bind_phone_view");
        ((EditText) bind.getChildAt(0)).setText("13600000000");
        bind.getChildAt(2).performClick();
        // The stub keeps each code it sends under the phone number, so the test reads the code
        // back from there.
        await(() -> SdkServer.codes.containsKey("13600000000"));
        ((EditText) bind.getChildAt(1)).setText(SdkServer.codes.get("13600000000"));
        bind.getChildAt(3).performClick();
        await(() -> game.heard.contains("100 绑定成功"));
        assertTrue(game.heard.contains("login info updated"));
        // Binding also sets the session's bindPhone flag to 1 and closes the page.
        assertEquals(1, TwBaseInfo.gSessionObj.bindPhone);
        assertNull(page());
    }

    @Test
    public void theWebPagesBridgeKeysChooserAndDownloads() throws Exception {
        find(menu, "eltator_btn_menu_announcement").performClick();
        ListView listView = find(page(), "eltator_lv_announcement");
        await(() -> listView.getAdapter() != null);
        listView.performItemClick(null, 0, 0);
        BindPhoneFragment web = (BindPhoneFragment) page();
        BindPhoneFragment.JsBridge bridge = web.new JsBridge(game);
        assertEquals("1001", new JSONObject(bridge.getCommonParams()).getString("appid"));
        assertEquals("", bridge.getRoleInfo());
        game.submitRole("5");
        String role = bridge.getRoleInfo();
        // The test decrypts everything after the first 48 characters, using the leading key
        // string, and expects JSON holding role_id 1001.
        assertTrue(role.startsWith("abcdefghijklmnop"));
        assertTrue(SecurityUtils.nativeAes(role.substring(48), "abcdefghijklmnop", 1).contains("\"role_id\":\"1001\""));
        bridge.openExternalBrowser("http://example.test/page");
        assertTrue(shadowOf(game).getNextStartedActivity().getData().toString().contains("uid=5"));
        bridge.openInnerBrowser("http://example.test/inner");
        assertEquals(TwCommonWebActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // A download start hands the file URL to an ACTION_VIEW intent rather than loading it in
        // the page.
        new BindPhoneFragment.DownloadClient(web).onDownloadStart("http://example.test/app.apk", "", "", "", 1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
        // A holder array, because the lambda can only write through an effectively final variable.
        final Uri[][] chosen = new Uri[1][];
        new BindPhoneFragment.FileChooserChromeClient(web).onShowFileChooser(BindPhoneFragment.getWebView(web), value -> chosen[0] = value, null);
        // The picked URI comes back as intent data under request code 10 and reaches the chooser
        // callback as a one-element array.
        web.onActivityResult(10, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertEquals("content://files/1", chosen[0][0].toString());
        new BindPhoneFragment.FileChooserChromeClient(web).onProgressChanged(BindPhoneFragment.getWebView(web), 100);
        assertEquals(View.GONE, BindPhoneFragment.getProgressBar(web).getVisibility());
        new BindPhoneFragment.BackKeyListener(web).onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page() instanceof AgreementFragment);
        // When the link already has a query, buildUrl joins the common params with &, so the
        // result begins ?b=1&appid=1001.
        assertTrue(BindPhoneFragment.buildUrl(web, "http://x.test/a?b=1").startsWith("http://x.test/a?b=1&appid=1001"));
    }

    /**
     * Pixels are row-major, so index i is column i % 120 and row i / 120; index 121, for example,
     * is module (1, 1), drawn black when set and white otherwise.
     */
    private Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        int[] pixels = new int[120 * 120];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % 120, i / 120) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void qrScanDecodesThePicture() throws Exception {
        game.scanQr();
        TestSupport.shown(game, "");
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", qr("tw-login-42")));
        assertEquals("scanned tw-login-42", game.heard.get(game.heard.size() - 1));
        game.scanQr();
        TestSupport.shown(game, "");
        // A plain white picture holds no code, so nothing new is heard and no TWZxingScan fragment
        // stays shown.
        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", blank));
        assertEquals("scanned tw-login-42", game.heard.get(game.heard.size() - 1));
        assertNull(TestSupport.shown(game, "TWZxingScan"));
    }
}
