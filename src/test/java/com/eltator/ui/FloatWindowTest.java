/*
 * Drives FloatWindowPopup, the floating button, through attach via game.showFloatWindow, touch
 * dragging and edge snapping, visibility rules from manifest meta-data, the server's init reply
 * and the accelerometer, the menu a tap opens, and release. FloatWindowPopup.getInstance() is one
 * shared object, so tests call release() before showing it again and look the button up afresh
 * each time. Placement is read from the root view's WindowManager.LayoutParams, and the shown
 * drawable from the resource id its background was created from. setUp only resets; each test
 * starts its own game, mostly through startWithInit.
 */
package com.eltator.ui;

import static com.eltator.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.eltator.TestSupport;
import com.eltator.example.ExampleGameActivity;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.AuthenticationEvent;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.stub.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private ExampleGameActivity game;

    /**
     * Empty subclass that lets a test check ControllerRegistry builds the menu from a class name.
     */
    public static class CustomMenu extends HomeMenuController {
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Waits until INITLOGINDATA is cached, so the server-driven button settings exist when the
     * button is attached.
     */
    private ExampleGameActivity startWithInit() throws Exception {
        game = TestSupport.startGame().get();
        await(() -> !((String) SPUtils.get(game, "INITLOGINDATA", "")).isEmpty());
        return game;
    }

    /**
     * Writes manifest meta-data through the shadow package manager; every value is stored as a
     * string, so boolean flags are written with putBoolean directly instead.
     */
    private void setMeta(String key, Object value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(key, String.valueOf(value));
    }

    /**
     * Looked up on every call because release and a new attach build a new content view.
     */
    private View button() {
        return FloatWindowPopup.getInstance().getContentView().findViewById(TwUtils.addRInfo(game, "id", "img_floatwindows"));
    }

    private int[] position() {
        // x and y of the popup window's layout params are its position on screen.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) FloatWindowPopup.getInstance().getContentView().getRootView().getLayoutParams();
        return new int[]{params.x, params.y};
    }

    /**
     * Calls onTouch directly with equal down and event times, so the coordinates reach the handler
     * without view dispatch.
     */
    private void touch(int action, int x, int y) {
        FloatWindowPopup.getInstance().onTouch(button(), MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * The resource id of the background lets tests tell the resting and side drawables apart.
     */
    private int drawable() {
        return shadowOf(button().getBackground()).getCreatedFromResId();
    }

    @Test
    public void attachPlacesTheButtonByTheSetting() throws Exception {
        startWithInit().showFloatWindow();
        assertTrue(FloatWindowPopup.getInstance().isShowing());
        // Default placement puts y at two thirds of the screen height, dividing first: a height of
        // 800 gives 800 / 3 = 266, then 532.
        assertEquals(TwUtils.getScreenHeight(game) / 3 * 2, position()[1]);
        FloatWindowPopup.getInstance().release();
        setMeta("FLOATVIEWSTATE", "bottomright");
        game.showFloatWindow();
        // With "bottomright", y is four fifths of the height (800 gives 640) and x is the real
        // screen width.
        assertEquals(TwUtils.getScreenHeight(game) / 5 * 4, position()[1]);
        assertEquals(TwUtils.getRealScreenWidth(game), position()[0]);
    }

    @Test
    public void theSettingOrTheServerHidesTheButton() throws Exception {
        // A showBuoy of 0 in the server reply hides the button even though it is attached.
        SdkServer.showBuoy = 0;
        startWithInit().showFloatWindow();
        assertEquals(View.GONE, button().getVisibility());
        FloatWindowPopup.getInstance().release();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putBoolean("ELTATOR_HIDE_FLOAT_VIEW", true);
        // The cached server reply is cleared so the second hide can come only from the manifest
        // flag.
        SPUtils.put(game, "INITLOGINDATA", "");
        game.showFloatWindow();
        assertEquals(View.GONE, button().getVisibility());
    }

    @Test
    public void dragSnapsAndTheSideIconComesAfterThreeSeconds() throws Exception {
        startWithInit().showFloatWindow();
        int resting = drawable();
        touch(MotionEvent.ACTION_DOWN, 10, 500);
        touch(MotionEvent.ACTION_MOVE, 110, -300);
        // Moving from (10, 500) to (110, -300) leaves the button at x 100 and y 0; the 800 px
        // upward move does not take it above the top edge.
        assertEquals(100, position()[0]);
        assertEquals(0, position()[1]);
        touch(MotionEvent.ACTION_UP, 110, -300);
        // On release the button snaps to the left edge.
        assertEquals(0, position()[0]);
        // The side drawable is swapped in after a delay, so it is polled rather than checked at
        // once.
        await(() -> drawable() == TwUtils.addRInfo(game, "drawable", "eltator_toolbar_normalbtn_left"));
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        // Touching again brings back the resting drawable.
        assertEquals(resting, drawable());
    }

    @Test
    public void theServersIconReplacesTheDrawable() throws Exception {
        // Points the server's icon at a GIF the stub server hosts.
        SdkServer.hdIcon = "http://127.0.0.1:18089/img/icon.gif";
        startWithInit().showFloatWindow();
        // The first reply comes after a release.
        FloatWindowPopup.getInstance().release();
        // Lets the server reply land before the button is attached again.
        TestSupport.settle();
        game.showFloatWindow();
        // The GIF loads asynchronously through Glide, so the drawable type is polled.
        await(() -> ((android.widget.ImageView) button()).getDrawable() instanceof GifDrawable);
    }

    @Test
    public void aTapOpensTheMenuOrTheMixPage() throws Exception {
        startWithInit().showFloatWindow();
        button().performClick();
        // Without a registered class the default HomeMenuController is shown under this tag.
        assertEquals(HomeMenuController.class, TestSupport.shown(game, "HomeMenuDialogFragment").getClass());
        // Naming CustomMenu makes the next tap build that subclass instead.
        ControllerRegistry.getInstance().setControllerClassName(CustomMenu.class.getName());
        button().performClick();
        assertEquals(CustomMenu.class, TestSupport.shown(game, "HomeMenuDialogFragment").getClass());
        ControllerRegistry.getInstance().setControllerClassName("com.eltator.ui.NoSuchMenu");
        button().performClick();
        // An unknown class name falls back to HomeMenuController rather than failing.
        assertEquals(HomeMenuController.class, TestSupport.shown(game, "HomeMenuDialogFragment").getClass());
        FloatWindowPopup.getInstance().release();
        TestSupport.reset();
        SdkServer.useMixSdk = 1;
        // Clearing the cache makes the new game store a fresh reply that carries useMixSdk 1.
        SPUtils.put(game, "INITLOGINDATA", "");
        startWithInit().showFloatWindow();
        button().performClick();
        // With the mix flag on, a tap starts TwCommonWebActivity instead of showing the menu.
        assertEquals(TwCommonWebActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAuthenticationEventShowsOneDialog() throws Exception {
        startWithInit().showFloatWindow();
        EventBus.getDefault().post(new AuthenticationEvent(new AntiOauthContent("player"), ""));
        TestSupport.settle();
        // Two events are posted, yet only one dialog is found under the tag, with the real-name
        // field visible.
        EventBus.getDefault().post(new AuthenticationEvent(null, "未成年人限时"));
        AuthenticationDialogFactory dialog = (AuthenticationDialogFactory) TestSupport.shown(game, "authenticationDialog");
        assertEquals(View.VISIBLE, TestSupport.find(dialog, "eltator_et_real_name").getVisibility());
        TestSupport.<EditText>find(dialog, "eltator_et_real_name").setText("张三");
        TestSupport.<EditText>find(dialog, "eltator_et_id_card").setText("11010119900101123X");
        TestSupport.find(dialog, "eltator_tv_auth_submit").performClick();
        // Submitting dismisses the dialog once the stub server replies.
        await(() -> TestSupport.shown(game, "authenticationDialog") == null);
        // The stored authentication bean then reports the age 18.
        assertEquals(18, TwConnectSDK.getInstance().getAuthenticationBean().age);
        EventBus.getDefault().post(new AuthenticationEvent(null, "未成年人限时"));
        dialog = (AuthenticationDialogFactory) TestSupport.shown(game, "authenticationDialog");
        // A later event that carries only a tip shows that tip text in the dialog.
        assertEquals("未成年人限时", ((TextView) TestSupport.find(dialog, "eltator_tv_auth_tips")).getText().toString());
    }

    @Test
    public void flippingTheDeviceHidesTheButton() throws Exception {
        game = TestSupport.startGame().get();
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(sensor);
        SPUtils.put(game, SPUtils.SUPPORTSENSOR, true);
        // The sensor support flag and a session name are both set before attaching; the final
        // assertion checks that release removes the flip listener.
        TwBaseInfo.gSessionObj.uname = "player";
        game.showFloatWindow();
        // A z value of -9.8 means the screen faces down, which makes the button INVISIBLE; +9.8
        // turns it back to VISIBLE.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0, 0, -9.8f}).build());
        assertEquals(View.INVISIBLE, button().getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0, 0, 9.8f}).build());
        assertEquals(View.VISIBLE, button().getVisibility());
        FloatWindowPopup.getInstance().release();
        assertFalse(shadowOf(sensors).hasListener(TurnHideSensorUtils.getInstance()));
    }

    @Test
    public void releaseThenAttachBuildsTheButtonAnew() throws Exception {
        startWithInit().showFloatWindow();
        View first = button();
        FloatWindowPopup.getInstance().release();
        TestSupport.settle();
        assertFalse(FloatWindowPopup.getInstance().isShowing());
        // After release the popup is no longer registered on EventBus, so later events do not
        // reach the old view.
        assertFalse(EventBus.getDefault().isRegistered(FloatWindowPopup.getInstance()));
        game.showFloatWindow();
        assertTrue(FloatWindowPopup.getInstance().isShowing());
        // Reference inequality proves a new button view was built rather than the old one reused.
        assertTrue(first != button());
    }

    @Test
    public void theMenuLoadsItsConfigAndSwitchesAccount() throws Exception {
        // Logs in first and sets autologin so the switch action's clearing of it can be checked.
        startWithInit().login();
        TwBaseInfo.gSessionObj.uname = "player";
        SPUtils.put(game, "isautologin", true);
        game.showFloatWindow();
        button().performClick();
        HomeMenuController menu = (HomeMenuController) TestSupport.shown(game, "HomeMenuDialogFragment");
        // Waits for the loading indicator to clear, meaning the menu's config request has
        // returned.
        await(() -> !TestSupport.loading());
        // Switching account opens the login dialog, hides the button, turns autologin off, empties
        // the session name, reports "8 logout success" and closes the menu.
        TestSupport.find(menu, "eltator_btn_menu_switch").performClick();
        assertNotNull(TestSupport.shown(game, "XGameLoginDialog"));
        assertFalse(FloatWindowPopup.getInstance().isShowing());
        assertFalse((boolean) SPUtils.get(game, "isautologin", true));
        assertEquals("", TwBaseInfo.gSessionObj.getUname());
        assertTrue(game.heard.contains("8 logout success"));
        assertNull(TestSupport.shown(game, "HomeMenuDialogFragment"));
    }
}
