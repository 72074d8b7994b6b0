/*
 * Base for the SDK's dialog screens: it adds itself to an activity by tag, toggles the shared
 * loading view and records when it has been destroyed.
 */
package com.eltator.gamesdk.base;

import android.app.Activity;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.ui.LoadingHelper;

/**
 * A dialog screen: shown on an activity, with a loading view, and destroyed for good once closed.
 */
public abstract class AbsDialogFragmentViewController extends BaseDialogFragment {
    private boolean destroyed;

    public void show(Activity activity, String tag) {
        // commitAllowingStateLoss lets show run even after the activity has saved its state, at
        // the cost of the add being lost if that state is restored.
        activity.getFragmentManager().beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public void setLoadingIndicator(boolean active) {
        if (active) {
            LoadingHelper.show(getActivity());
        } else {
            LoadingHelper.hide();
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy and never reset, so late results can check isDestroyed before
        // touching the dialog.
        destroyed = true;
    }
}
