/*
 * Every test starts with reset. It starts SdkServer, restores its and XYSDK's static switches,
 * stops the previous float button, hides the loading dialog, clears the login flag and session,
 * and nulls singleton fields by reflection so the next getInstance builds fresh ones. The lookup
 * helpers find views by resource name and fragments by tag after idling the main looper. await and
 * settle poll that looper so replies posted to it get run.
 */
package com.eltator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.eltator.example.ExampleGameActivity;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.stub.SdkServer;
import com.eltator.ui.FloatWindowPopup;
import com.eltator.ui.HomeMenuController;
import com.eltator.ui.LoadingHelper;
import com.eltator.ui.LoginState;
import com.microvirt.xysdk.XYSDK;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

/**
 * Starts the server stand-in, resets the SDK's singletons and the stand-ins' switches, and waits
 * for answers that come back on the main thread.
 */
public class TestSupport {

    public static void reset() throws Exception {
        SdkServer.start();
        // Each assignment restores a switch a test may have changed, so no test depends on the one
        // before it.
        SdkServer.lyTqSwitch = 0;
        SdkServer.showBuoy = 1;
        SdkServer.useMixSdk = 0;
        SdkServer.passportCheck = 0;
        XYSDK.realNameAuth = false;
        XYSDK.payAnswer = 203;
        XYSDK.lastPayment = null;
        XYSDK.floatCreated = false;
        XYSDK.floatShown = false;
        SdkServer.fcm = false;
        SdkServer.hdIcon = "";
        // The last test's float button: its timer stops and it hears no events.
        java.lang.reflect.Method stopTimer = FloatWindowPopup.class.getDeclaredMethod("stopTimer");
        // stopTimer is private, hence reflection.
        stopTimer.setAccessible(true);
        stopTimer.invoke(FloatWindowPopup.getInstance());
        EventBus.getDefault().unregister(FloatWindowPopup.getInstance());
        LoadingHelper.hide();
        LoginState.isLoggedIn = false;
        // A new Session drops the uid and uname left by the last test.
        TwBaseInfo.gSessionObj = new TwBaseInfo.Session();
        // Each entry is a class name and a static field separated by a colon; for a static field,
        // set ignores its first argument. A missing class or field throws and fails reset.
        for (String name : new String[]{"com.sdk.channel.Tsdk:mInstance", "com.eltator.game.sdk.TWSDK:instance",
                "com.eltator.game.sdk.connect.TwConnectSDK:instance", "com.eltator.ui.FloatWindowPopup:sInstance",
                "com.eltator.ui.TwControlCenter:instance", "com.eltator.ui.ControllerRegistry:instance",
                "com.eltator.gamesdk.utils.TurnHideSensorUtils:instance"}) {
            java.lang.reflect.Field field = Class.forName(name.split(":")[0]).getDeclaredField(name.split(":")[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static ActivityController<ExampleGameActivity> startGame() {
        // setup runs create, start, postCreate, resume and visible, so the activity is ready for
        // SDK calls.
        return Robolectric.buildActivity(ExampleGameActivity.class).setup();
    }

    /**
     * The view of a shown fragment by its id's name.
     */
    public static <T extends View> T find(Fragment fragment, String name) {
        // The fragment's view must exist; otherwise getView returns null and this throws.
        return fragment.getView().findViewById(TwUtils.addRInfo(fragment.getActivity(), "id", name));
    }

    /**
     * Signs the given player in, attaches the float button and taps it: the menu.
     */
    public static HomeMenuController openMenu(ExampleGameActivity game, String uname, String uid) {
        // Fills the session directly instead of going through a login.
        TwBaseInfo.gSessionObj.uname = uname;
        TwBaseInfo.gSessionObj.uid = uid;
        game.showFloatWindow();
        FloatWindowPopup.getInstance().getContentView().findViewById(TwUtils.addRInfo(game, "id", "img_floatwindows")).performClick();
        return (HomeMenuController) shown(game, "HomeMenuDialogFragment");
    }

    /**
     * The menu's open page, or null.
     */
    public static Fragment page(HomeMenuController menu) {
        // Idles first so pending fragment transactions commit before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getChildFragmentManager().findFragmentById(TwUtils.addRInfo(menu.getActivity(), "id", "eltator_fl_menu_page"));
    }

    /**
     * Whether the SDK's loading view shows.
     */
    public static boolean loading() {
        // Any ProgressDialog that is showing counts, not only LoadingHelper's.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The system's answer to the activity's last permission request.
     */
    public static void answer(Activity activity, String permission, int result) {
        // Robolectric records a permission request as a started activity. This replies to the next
        // one with one permission name and one result in matching arrays.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    public static Fragment shown(Activity activity, String tag) {
        // Idles first so pending transactions commit; returns null when no fragment has the tag.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Runs the main thread's tasks until the condition holds; fails after five seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep each give about five seconds, plus the time the idling
        // takes.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives other threads time to post their replies to the looper.
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * Lets answers already on their way arrive.
     */
    public static void settle() throws InterruptedException {
        // 30 rounds of 10 ms, about 0.3 s with no condition to check, so it never fails.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
