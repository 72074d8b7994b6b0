/*
 * Shows a small label over an activity and, on tap, moves that activity's task behind the others.
 * Only one label exists at a time: createFloat removes any previous label before adding a new one,
 * and destroyLinkFloat takes the label off its parent and forgets it.
 */
package com.eltator.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The float a deep link shows over the game: a tap sends the game to the back, so the player
 * returns to the app that opened the link.
 */
public class TwDeeplinkFloat {
    private static TwDeeplinkFloat instance;
    /**
     * The label now shown, or null; kept so the next createFloat or destroyLinkFloat can remove
     * it.
     */
    private TextView linkView;

    public static TwDeeplinkFloat getInstance() {
        if (instance == null) {
            instance = new TwDeeplinkFloat();
        }
        return instance;
    }

    public void createFloat(final Activity activity) {
        destroyLinkFloat();
        linkView = new TextView(activity);
        linkView.setText("< 返回");
        linkView.setTextColor(Color.WHITE);
        linkView.setBackgroundColor(0xCC333333);
        // Padding values are pixels, so the label's size on screen varies with display density.
        linkView.setPadding(24, 12, 24, 12);
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true lets the task go back even when this activity is not the task's root.
                activity.moveTaskToBack(true);
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(linkView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void destroyLinkFloat() {
        if (linkView != null) {
            ((ViewGroup) linkView.getParent()).removeView(linkView);
            linkView = null;
        }
    }
}
