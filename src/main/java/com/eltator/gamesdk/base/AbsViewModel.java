package com.eltator.gamesdk.base;

import java.lang.ref.WeakReference;

/**
 * A screen's logic. The screen is held weakly; isActive tells whether results may still reach it.
 */
public abstract class AbsViewModel<V> {
    /**
     * Weak, so a closed screen can be collected while a request still holds this model; get() then
     * returns null.
     */
    protected WeakReference<V> view;

    public AbsViewModel(V view) {
        this.view = new WeakReference<>(view);
    }

    public abstract boolean isActive();
}
