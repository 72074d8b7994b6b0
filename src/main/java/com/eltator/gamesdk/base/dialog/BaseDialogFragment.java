package com.eltator.gamesdk.base.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * A dialog whose layout is found by name; initView binds it.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected DisplayMetrics mDisplayMetrics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDisplayMetrics = getResources().getDisplayMetrics();
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    public abstract String getLayoutId();

    public abstract void initView(View view);
}
