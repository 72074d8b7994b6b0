/*
 * A dialog without a window title, built from a layout resource, with one confirm view whose click
 * handling the caller supplies.
 */
package com.eltator.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * A title, a message and one confirm button.
 */
public class TwCommomDialog extends Dialog {
    /**
     * Kept as a field because its listener is set after construction.
     */
    private final TextView confirmView;

    public TwCommomDialog(Context context, String title, String content, String confirmText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView must run before the findViewById calls; every resource id is got from
        // TwUtils.addRInfo by type and name.
        setContentView(TwUtils.addRInfo(context, "layout", "eltator_dialog_common"));
        ((TextView) findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_common_title"))).setText(title);
        ((TextView) findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_common_content"))).setText(content);
        confirmView = (TextView) findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_common_confirm"));
        confirmView.setText(confirmText);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // Until this is called, tapping confirm does nothing, not even closing the dialog.
        confirmView.setOnClickListener(listener);
    }
}
