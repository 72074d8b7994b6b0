/*
 * Robolectric tests of the channel flow, with XYSDK as the channel SDK and SdkServer as the
 * backend. They cover init from manifest metadata, a login asked before init, the float window
 * across the activity lifecycle, direct and server-ordered payments, logout and exit. The game's
 * heard list records each callback as code and text, and the tests read it by position. setUp
 * first resets the shared static state.
 */
package com.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.eltator.TestSupport;
import com.eltator.example.ExampleGameActivity;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.stub.SdkServer;
import com.microvirt.xysdk.XYSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelFlowTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void initReadsTheSettingsAndReportsSuccess() {
        assertTrue(TestSupport.startGame().get().heard.contains("1 init success"));
    }

    @Test
    public void initWithoutAnAppIdReportsNoSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        // Without the xiaoyao_app_id metadata, init must not report success.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("xiaoyao_app_id");
        assertFalse(TestSupport.startGame().get().heard.contains("1 init success"));
    }

    @Test
    public void loginAskedBeforeInitIsIssuedOnceInitSucceeds() throws Exception {
        TWSDK.getInstance().login();
        XYSDK.realNameAuth = true;
        ExampleGameActivity game = TestSupport.startGame().get();
        // Exactly init and then one login are heard, so the early login is issued once, and only
        // after init.
        assertEquals(2, game.heard.size());
        // Drops the "login " prefix so that the rest parses as JSON.
        JSONObject login = new JSONObject(game.heard.get(1).substring("login ".length()));
        assertEquals("xy_player", login.getString("openid"));
        for (String key : new String[]{"access_token", "timestamp", "sign", "uuid", "agent_id", "site_id"}) {
            assertTrue(key, login.has(key));
        }
        // With realNameAuth set on XYSDK, the authentication bean reads code 1 and age 18.
        assertEquals(1, TwConnectSDK.getInstance().getAuthenticationBean().code);
        assertEquals(18, TwConnectSDK.getInstance().getAuthenticationBean().age);
    }

    @Test
    public void aLoginAskedBeforeAnInitThatAnswersLaterIsIssuedOnItsSuccess() {
        TestSupport.startGame();
        final List<String> calls = new ArrayList<>();
        TwSDKAdapter channel = new TwSDKAdapter() {
            @Override
            public void init() {
                calls.add("init");
            }

            @Override
            public void login() {
                calls.add("login");
            }
        };
        channel.loginSDK();
        channel.initSDK(new TWSDKParams());
        channel.initSucc();
        // loginSDK before init calls init once, initSDK calls it again, and only initSucc issues
        // the waiting login, which gives init, init, login.
        assertEquals(Arrays.asList("init", "init", "login"), calls);
    }

    @Test
    public void loginShowsTheChannelsFloatWindowThroughTheLifecycle() {
        ActivityController<ExampleGameActivity> controller = TestSupport.startGame();
        controller.get().login();
        // Without realNameAuth, the age reads 0.
        assertEquals(0, TwConnectSDK.getInstance().getAuthenticationBean().age);
        assertTrue(XYSDK.floatShown);
        // The float window hides on pause, shows again on resume and is gone after destroy.
        controller.pause();
        assertFalse(XYSDK.floatShown);
        controller.resume();
        assertTrue(XYSDK.floatShown);
        controller.pause().stop().destroy();
        assertFalse(XYSDK.floatCreated);
    }

    @Test
    public void loginWithoutNetworkDoesNothing() {
        ExampleGameActivity game = TestSupport.startGame().get();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        game.login();
        // Without a network, only the init callback is heard and nothing is logged in.
        assertEquals(1, game.heard.size());
        assertFalse(Tsdk.getInstance().isLogined());
    }

    @Test
    public void directPayGivesCentsAndTheKeptBalance() {
        ExampleGameActivity game = TestSupport.startGame().get();
        game.submitRole("30");
        game.submitRole("");
        game.submitRole("12.5");
        game.pay("order-1", 6.5);
        assertEquals(650, XYSDK.lastPayment.amount);
        assertEquals("order-1", XYSDK.lastPayment.tradeno);
        assertEquals("order-1", XYSDK.lastPayment.customInfo);
        // submitRole was given 30, then an empty value, then 12.5; the kept balance stays 30, so
        // neither later value replaced it.
        assertEquals(30, XYSDK.lastPayment.balance);
        // With payAnswer left as set up, this first pay is heard as 11 pay fail.
        assertEquals("11 pay fail", game.heard.get(game.heard.size() - 1));
        // payAnswer 202 is heard as 10 pay success, and 204 as 33 pay cancel.
        XYSDK.payAnswer = 202;
        game.pay("order-2", 19.99);
        // Amounts are in cents: 6.5 gives 650 and 19.99 gives 1999. In double, 19.99 * 100 is just
        // under 1999, so plain truncation would give 1998.
        assertEquals(1999, XYSDK.lastPayment.amount);
        assertEquals("10 pay success", game.heard.get(game.heard.size() - 1));
        XYSDK.payAnswer = 204;
        game.pay("order-3", 1);
        assertEquals("33 pay cancel", game.heard.get(game.heard.size() - 1));
    }

    @Test
    public void payThroughTheServerOrder() throws Exception {
        // lyTqSwitch 1 in the init reply routes payment through the server order.
        SdkServer.lyTqSwitch = 1;
        ExampleGameActivity game = TestSupport.startGame().get();
        TestSupport.await(() -> TwConnectSDK.getInstance().getInitBean() != null);
        game.pay("order-4", 6.5);
        TestSupport.await(() -> XYSDK.lastPayment != null);
        assertEquals(650, XYSDK.lastPayment.amount);
        // The stub's tianqiong_pay_pull builds the trade number as tq plus the order id and keeps
        // the order id as custom info.
        assertEquals("tqorder-4", XYSDK.lastPayment.tradeno);
        assertEquals("order-4", XYSDK.lastPayment.customInfo);
        assertTrue(SdkServer.last("/v2022/ly/tianqiong_pay_pull").containsKey("tq_pay_id"));
    }

    @Test
    public void aServerOrderErrorShowsTheMessageAndStartsNoPayment() throws Exception {
        SdkServer.lyTqSwitch = 1;
        ExampleGameActivity game = TestSupport.startGame().get();
        TestSupport.await(() -> TwConnectSDK.getInstance().getInitBean() != null);
        // A price of 0 makes that stub route fail with 40001, so no payment starts and pay fail is
        // heard.
        game.pay("order-5", 0);
        TestSupport.await(() -> "订单参数错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(XYSDK.lastPayment);
        assertEquals("11 pay fail", game.heard.get(game.heard.size() - 1));
    }

    @Test
    public void logoutRemovesTheFloatWindowAndExitReports() {
        ExampleGameActivity game = TestSupport.startGame().get();
        game.login();
        assertTrue(Tsdk.getInstance().isLogined());
        game.logout();
        assertFalse(Tsdk.getInstance().isLogined());
        // Logout also removes the float window.
        assertFalse(XYSDK.floatCreated);
        assertEquals("8 logout success", game.heard.get(game.heard.size() - 1));
        game.exit();
        assertEquals("34 exit success", game.heard.get(game.heard.size() - 1));
    }
}
