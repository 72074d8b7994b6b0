/*
 * Runs TwControlCenter and LoginViewModel against the stub SdkServer inside Robolectric, with each
 * test starting after TestSupport.reset() and a freshly started ExampleGameActivity from setUp.
 * The tests cover the login and relogin calls, agreement tips parsed from the cached init-before
 * reply, phone-number filtering of saved accounts, the passport verification dialog, and the
 * floating view shown by a deeplink. Results come back asynchronously, so tests poll with await or
 * drain work with TestSupport.settle before asserting.
 */
package com.eltator.ui;

import static com.eltator.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltator.TestSupport;
import com.eltator.example.ExampleGameActivity;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.stub.SdkServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlCenterTest {
    private ExampleGameActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        game = TestSupport.startGame().get();
    }

    @Test
    public void loginAndReloginWithIsInput() throws Exception {
        SdkServer.addAccount("acct_center", "pwd");
        // No account is known before any login, so the empty value here is the baseline for the
        // check after relogin.
        assertEquals("", TwControlCenter.getInstance().getAccount(game));
        assertEquals("22", TwControlCenter.getInstance().getVersion());
        // relogin with false followed by settle still leaves the account empty, while the login
        // call below with true does set it; the two assertions together show the difference
        // between the calls.
        TwControlCenter.getInstance().relogin(game, "acct_center", "pwd", false, "1");
        TestSupport.settle();
        assertEquals("", TwControlCenter.getInstance().getAccount(game));
        TwControlCenter.getInstance().login(game, "acct_center", "pwd", true, "1");
        // Login finishes through the stub server on another path, so the account is polled rather
        // than read at once.
        await(() -> "acct_center".equals(TwControlCenter.getInstance().getAccount(game)));
        // game.heard records what the SDK reported to the game; its newest entry must carry the
        // username as a JSON field.
        assertTrue(game.heard.get(game.heard.size() - 1).contains("\"username\":\"acct_center\""));
    }

    @Test
    public void agreementTipsFromTheCachedInitBeforeReply() throws Exception {
        LoginViewModel model = new LoginViewModel(null);
        // parseAgreementTips reads the cached init-before reply, so the test waits until that
        // reply has been stored under this key.
        await(() -> !((String) SPUtils.get(game, "initbeforebean数据", "")).isEmpty());
        model.parseAgreementTips(game);
        // Parsed from the stub server's own reply: two agreement names, and the second agreement's
        // url ends with the privacy path.
        assertEquals(Arrays.asList("用户服务协议", "隐私政策"), model.getAgreementNames());
        assertTrue(model.getAgreementUrls().get(1).endsWith("/agreement/privacy"));
        // The cache now holds both gameAgreementTips and userOnceDetail; the next assertion
        // expects only the gameAgreementTips name, so that list wins when both are present.
        SPUtils.put(game, "initbeforebean数据", "{\"data\":{\"gameAgreementTips\":{\"keyword\":[{\"name\":\"游戏协议\",\"url\":\"u1\"}]},"
                + "\"userOnceDetail\":{\"keyword\":[{\"name\":\"服务\",\"url\":\"u2\"}]}}}");
        model.parseAgreementTips(game);
        assertEquals(Arrays.asList("游戏协议"), model.getAgreementNames());
        // With the cache emptied, parsing keeps the lists already held: the url is still "u1" from
        // the previous parse.
        SPUtils.put(game, "initbeforebean数据", "");
        model.parseAgreementTips(game);
        assertEquals(Arrays.asList("u1"), model.getAgreementUrls());
    }

    @Test
    public void phoneHistoryKeepsValidPhones() {
        // A null view is passed because only the storage-reading methods are called.
        LoginViewModel model = new LoginViewModel(null);
        // With nothing saved, the returned record exists but its phone is null.
        assertNull(model.getLastPhoneLogin(game).getU());
        AccountStore.saveAccount(game, "13812345678", "a", "", "");
        AccountStore.saveAccount(game, "10812345678", "b", "", "");
        AccountStore.saveAccount(game, "13900000000", "c", "", "");
        AccountStore.saveAccount(game, "acct_name", "d", "", "");
        // Of the four saved names, "10812345678" and "acct_name" are left out, so only two entries
        // count as phone logins.
        assertEquals(2, model.getPhoneLoginInfos(game).size());
        // The last phone login is the most recently saved valid phone, not the last saved name
        // overall.
        assertEquals("13900000000", model.getLastPhoneLogin(game).getU());
    }

    @Test
    public void verificationShowsOnceWhenThePassportCheckIsOn() throws Exception {
        // Set before starting a second game so that game's init reply carries passportCheck 1; the
        // game from setUp was started without it.
        SdkServer.passportCheck = 1;
        game = TestSupport.startGame().get();
        await(() -> ((String) SPUtils.get(game, "INITLOGINDATA", "")).contains("\"passportCheck\":1"));
        game.verifyPassport();
        // The second call must not stack another dialog: exactly one fragment remains.
        game.verifyPassport();
        VerificationDialog dialog = (VerificationDialog) TestSupport.shown(game, "verificationDialog");
        assertEquals(1, game.getFragmentManager().getFragments().size());
        assertEquals("请确认本人操作", ((TextView) TestSupport.find(dialog, "eltator_tv_check_str")).getText().toString());
        TestSupport.find(dialog, "eltator_tv_verify_confirm").performClick();
        // Confirming reports "passport verified" to the game as the newest heard entry.
        assertEquals("passport verified", game.heard.get(game.heard.size() - 1));
    }

    @Test
    public void noVerificationWithoutThePassportCheck() throws Exception {
        // Waits for the init bean so the check runs against a loaded config in which passportCheck
        // was never set.
        await(() -> TwConnectSDK.getInstance().getInitBean() != null);
        game.verifyPassport();
        assertNull(TestSupport.shown(game, "verificationDialog"));
    }

    @Test
    public void deeplinkShowsTheFloatForThirtyMinutes() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // Child count of the decor view before any deeplink, used to detect the floating view
        // being added.
        int children = decor.getChildCount();
        TwControlCenter.getInstance().handleDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse("twgame://open?os=abc&type=1")));
        // Neither os=abc nor os=2 adds a view, even after two seconds of main-looper time.
        TwControlCenter.getInstance().handleDeeplink(new Intent(Intent.ACTION_VIEW, Uri.parse("twgame://open?os=2&type=1")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(children, decor.getChildCount());
        // Here the deeplink is the activity's launch intent with os=1.
        ExampleGameActivity linked = Robolectric.buildActivity(ExampleGameActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("twgame://open?os=1&type=1"))).setup().get();
        decor = (ViewGroup) linked.getWindow().getDecorView();
        children = decor.getChildCount();
        // Just past one second of looper time, exactly one view has been added to the new
        // activity's decor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        assertEquals(children + 1, decor.getChildCount());
        // After thirty more minutes the added view has been removed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(children, decor.getChildCount());
    }
}
