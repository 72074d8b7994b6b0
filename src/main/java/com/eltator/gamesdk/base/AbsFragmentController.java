/*
 * Base for the menu's page fragments. Each page supplies its view model through provide, can show
 * or hide the shared loading view, and can report its shown-events once its view has been laid
 * out.
 */
package com.eltator.gamesdk.base;

import android.app.Fragment;
import android.view.View;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.ui.LoadingHelper;

/**
 * A page of the menu, with its view model, a loading view and its shown-events.
 */
public abstract class AbsFragmentController extends Fragment {
    private boolean destroyed;

    public abstract AbsViewModel provide();

    /**
     * Reports each event once the view is laid out.
     */
    public void addViewInflateFinishReport(View view, final String[] events) {
        // view.post defers the loop until the view's queued layout has run, so the events go out
        // after the view is drawn rather than during inflation.
        view.post(new Runnable() {
            @Override
            public void run() {
                for (String event : events) {
                    LogReportUtils.getDefault().onIntervalReport(event);
                }
            }
        });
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
        // Never reset, so a view model can check isDestroyed before delivering a late result.
        destroyed = true;
    }
}
