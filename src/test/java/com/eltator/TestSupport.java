package com.eltator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltator.example.ExampleGameActivity;
import com.eltator.stub.SdkServer;
import com.microvirt.xysdk.XYSDK;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the server stand-in, resets the SDK's singletons and the stand-ins' switches, and waits
 * for answers that come back on the main thread.
 */
public class TestSupport {

    public static void reset() throws Exception {
        SdkServer.start();
        SdkServer.lyTqSwitch = 0;
        SdkServer.showBuoy = 1;
        SdkServer.useMixSdk = 0;
        SdkServer.passportCheck = 0;
        XYSDK.realNameAuth = false;
        XYSDK.payAnswer = 203;
        XYSDK.lastPayment = null;
        XYSDK.floatCreated = false;
        XYSDK.floatShown = false;
        for (String name : new String[]{"com.sdk.channel.Tsdk:mInstance", "com.eltator.game.sdk.TWSDK:instance",
                "com.eltator.game.sdk.connect.TwConnectSDK:instance"}) {
            java.lang.reflect.Field field = Class.forName(name.split(":")[0]).getDeclaredField(name.split(":")[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static ActivityController<ExampleGameActivity> startGame() {
        return Robolectric.buildActivity(ExampleGameActivity.class).setup();
    }

    /**
     * Runs the main thread's tasks until the condition holds; fails after five seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * Lets answers already on their way arrive.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
