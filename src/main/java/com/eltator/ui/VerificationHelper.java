/*
 * Reads the init response cached under "INITLOGINDATA" and, when its UI config sets passport check
 * to 1, shows one VerificationDialog tagged "verificationDialog" on the UI thread. The caller's
 * VerifyCallback and the config's check string are handed to that dialog, which owns the outcome;
 * this helper only decides whether to show it.
 */
package com.eltator.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

public class VerificationHelper {

    private final   Activity       activity;
    private final   VerifyCallback verifyListener; // Callback for verification result.

    private final boolean isVerified = false;

    public VerificationHelper(Activity mActivity, VerifyCallback verifyAfterListern) {
        activity = mActivity;
        verifyListener = verifyAfterListern;
    }

    /**
     * Verifies if required based on the initialization response.
     */
    public void verifyIfRequired() {
        // Early return if activity is null
        if (activity == null) {
            return;
        }
        // With the empty default, a missing cache entry skips verification entirely.
        String data = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");

        // Parse the data and check if passport check is required
        if (!TextUtils.isEmpty(data)) {
            final InitBean initBean = JsonUtils.fromJson(data, InitBean.class);
            // Any value other than 1 skips the dialog. Once parsing succeeds, getData and
            // getUiConfig are dereferenced without null checks.
            if (initBean == null ||
                    initBean.getData().getUiConfig().getPassportCheck() != 1) {
                return;
            }
            // Show the verification dialog on the UI thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showVerificationDialog(initBean);
                }
            });
        }
    }

    private void showVerificationDialog(InitBean initBean) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Looking up by tag keeps a second call from stacking another dialog.
        VerificationDialog existingDialog = (VerificationDialog) fragmentManager.findFragmentByTag("verificationDialog");

        // A dialog found by tag keeps its earlier callback and check string; these are set only on
        // a freshly created instance.
        if (existingDialog == null) {
            existingDialog = new VerificationDialog();
            existingDialog.setVerifyCallback(verifyListener);
            existingDialog.setCheckStr(initBean.getData().getUiConfig().getPassportCheckStr());
        }

        // Display the dialog only if it hasn't been added or isn't being shown
        if (!existingDialog.isAdded() && !existingDialog.isVisible() && !existingDialog.isRemoving()) {
            // Safe handling for state loss issues on Android N and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and above the add runs synchronously. The older branch commits and
                // then executes pending transactions for the same immediate effect, so a call
                // right after finds the tag.
                fragmentManager.beginTransaction()
                        .add(existingDialog, "verificationDialog")
                        .commitNowAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction()
                        .add(existingDialog, "verificationDialog")
                        .commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
    }

    public interface VerifyCallback {
        void onVerifySuccess();

        void onVerifyFailure();
    }
}
