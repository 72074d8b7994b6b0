/*
 * One static flag shared across the process; it starts false until code assigns it.
 */
package com.eltator.ui;

/**
 * Whether a player is signed in to the SDK's own account.
 */
public class LoginState {
    public static boolean isLoggedIn;
}
