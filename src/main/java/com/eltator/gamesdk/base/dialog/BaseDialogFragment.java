/*
 * Base dialog that drops the title bar, widens its window and inflates its layout from a resource
 * name. Subclasses give the name through getLayoutId and bind the views in initView.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * A dialog without a title whose layout is found by name; initView binds it.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected DisplayMetrics mDisplayMetrics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 keeps the default theme; only the title bar is dropped.
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * The screen's width: without a title the window would shrink to its content. A dialog that sizes
     * itself does so after this.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read again each time the view is made, so subclasses sizing from the screen see the
        // current metrics.
        mDisplayMetrics = getResources().getDisplayMetrics();
        // getLayoutId gives a name string, which TwUtils.addRInfo turns, under type "layout", into
        // the id that inflate needs.
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", getLayoutId()), container, false);
        // initView runs before the view is returned, so widgets are bound before onStart sizes the
        // window.
        initView(view);
        return view;
    }

    public abstract String getLayoutId();

    public abstract void initView(View view);
}
