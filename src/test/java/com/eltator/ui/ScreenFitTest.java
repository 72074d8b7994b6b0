/*
 * Layout checks on a phone. One test opens the login, menu and pay-result dialogs on a wide, short
 * landscape screen and passes each named control to assertWhole. The other opens each menu page in
 * turn and taps where the delete and switch buttons lie beneath it. Each dialog or page is closed
 * before the next one opens.
 */
package com.eltator.ui;

import static com.eltator.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.eltator.TestSupport;
import com.eltator.example.ExampleGameActivity;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.stub.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The screens on a phone: every control shows whole, and a menu page takes the taps on its area.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenFitTest {
    private ExampleGameActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        game = TestSupport.startGame().get();
    }

    /**
     * No title band shows above the dialog, and each view shows whole once its form is scrolled to it.
     */
    private void assertWhole(DialogFragment dialog, View... views) throws Exception {
        View title = dialog.getDialog().getWindow().getDecorView().findViewById(android.R.id.title);
        assertTrue(title == null || !title.isShown());
        for (View view : views) {
            // Every ScrollView above the view is scrolled so that the view's top sits at the
            // scroll view's top; the empty Rect, offset into the scroll view's coordinates, gives
            // that top.
            for (View parent = view; parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
                if (parent instanceof ScrollView) {
                    Rect rect = new Rect();
                    ((ScrollView) parent).offsetDescendantRectToMyCoords(view, rect);
                    parent.scrollTo(0, rect.top);
                }
            }
            // Lets layout catch up with the scroll before measuring.
            TestSupport.settle();
            Rect shown = new Rect();
            // A visible height equal to the full height means nothing is clipped, and height > 0
            // keeps a zero-size view from passing.
            assertTrue(view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        }
    }

    @Test
    @Config(qualifiers = "w851dp-h393dp-land")
    public void landscapeDialogsShowEveryButton() throws Exception {
        for (String name : new String[]{"acct_one", "acct_two"}) {
            SdkServer.addAccount(name, "pwd");
            // Two saved accounts give the list two rows, so the fit of the second row is checked
            // too.
            AccountStore.saveAccount(game, name, "pwd", "", "");
        }
        game.openLogin();
        XGameLoginDialog login = (XGameLoginDialog) TestSupport.shown(game, "XGameLoginDialog");
        ListView accounts = find(login, "eltator_lv_accounts");
        TestSupport.await(() -> accounts.getChildCount() == 2);
        assertWhole(login, find(login, "eltator_btn_account_login"), find(login, "eltator_btn_register"), accounts.getChildAt(1),
                find(login, "eltator_tv_agreement"));
        login.dismissAllowingStateLoss();
        HomeMenuController menu = TestSupport.openMenu(game, "acct_one", "1");
        assertWhole(menu, find(menu, "eltator_btn_menu_customer"), find(menu, "eltator_btn_menu_switch"));
        menu.dismissAllowingStateLoss();
        new PayResultConfirmDialog().show(game.getFragmentManager(), "confirm");
        PayResultConfirmDialog confirm = (PayResultConfirmDialog) TestSupport.shown(game, "confirm");
        assertWhole(confirm, find(confirm, "eltator_tv_not_pay"), find(confirm, "eltator_tv_pay_finish"));
    }

    @Test
    public void aMenuPageTakesTheTapsOnItsArea() throws Exception {
        HomeMenuController menu = TestSupport.openMenu(game, "acct_page", "1");
        View decor = menu.getDialog().getWindow().getDecorView();
        for (String page : new String[]{"eltator_btn_menu_bind_phone", "eltator_btn_menu_upgrade", "eltator_btn_menu_announcement", "eltator_btn_menu_agreement"}) {
            find(menu, page).performClick();
            TestSupport.page(menu);
            for (String under : new String[]{"eltator_btn_menu_delete", "eltator_btn_menu_switch"}) {
                int[] at = new int[2];
                find(menu, under).getLocationInWindow(at);
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    // Down and up go through the decor view as a real tap would, 5 pixels inside
                    // the button's top-left corner; a page that let them through would click the
                    // button under it.
                    decor.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] + 5, at[1] + 5, 0));
                }
                TestSupport.settle();
            }
            // Neither did the delete dialog appear nor did the session switch away from acct_page.
            assertNull(TestSupport.shown(game, "DeleteAccountDialog"));
            assertEquals("acct_page", TwBaseInfo.gSessionObj.getUname());
            // Closes the page so the next one opens from the bare menu.
            menu.getChildFragmentManager().popBackStackImmediate();
        }
    }
}
