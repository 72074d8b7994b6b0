/*
 * Two callbacks with no arguments; the implementer decides what each one does.
 */
package com.eltator.ui;

/**
 * What a player does with the current login: leave it, or sign in again with the saved account.
 */
public interface LoginAction {
    void onLogout();

    void onAutoLogin();
}
