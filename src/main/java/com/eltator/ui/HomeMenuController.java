package com.eltator.ui;

/**
 * The menu under the name the float button opens.
 */
public class HomeMenuController extends HomeMenuDialogFragment {
}
