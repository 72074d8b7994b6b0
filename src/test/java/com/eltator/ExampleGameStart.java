package com.eltator;

import com.eltator.example.ExampleGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the example game under Robolectric with the server stand-in. It uses the SDK's
 * calls in turn; the game prints what the SDK reports to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameStart {

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        ActivityController<ExampleGameActivity> controller = TestSupport.startGame();
        ExampleGameActivity game = controller.get();
        TestSupport.settle();
        game.login();
        game.submitRole("30");
        game.pay("order-1", 6.5);
        game.logout();
        game.exit();
        controller.pause().stop().destroy();
        TestSupport.settle();
    }
}
