/*
 * Relays the result of the announcement-list request to the announcement page registered on a
 * CustomerServiceDialog, and touches that page only while it is alive.
 */
package com.eltator.ui;

import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.AnnouncementListBean;

public class AnnouncementCallback implements Contract.GetAnnouncementListCallback {

    public final CustomerServiceDialog dialog;

    public AnnouncementCallback(CustomerServiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnnouncementListLoad(AnnouncementListBean bean) {
        if (dialog.isActive()) {
            // The page is read again through the weak reference for each call; isActive has just
            // confirmed that it is non-null.
            CustomerServiceDialog.agreementFragmentOf(dialog).get().setLoadingIndicator(false);
            CustomerServiceDialog.agreementFragmentOf(dialog).get().showAnnouncements(bean);
        }
    }

    @Override
    public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
        // A failure only clears the loading indicator, and no error is shown to the user.
        if (dialog.isActive()) {
            CustomerServiceDialog.agreementFragmentOf(dialog).get().setLoadingIndicator(false);
        }
    }
}
