/*
 * Loads the personal center configuration for the home menu dialog. The loading indicator is
 * switched on before the request and off when either result arrives, and then the config or the
 * error is shown.
 */
package com.eltator.ui;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;

public class PersonalCenterViewModel extends AbsViewModel<HomeMenuDialogFragment> {

    public PersonalCenterViewModel(HomeMenuDialogFragment dialog) {
        super(dialog);
    }

    public void loadPersonalCenterConfig() {
        // The view is used here without an isActive check, so this must be called while the dialog
        // is alive.
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadPersonalCenterConfig(new Contract.GetPersonalCenterConfigCallback() {
            @Override
            public void onPersonalCenterConfigSuccess(PersonalCenterConfig personalCenterConfig) {
                if (PersonalCenterViewModel.this.isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showPersonalCenterConfig(personalCenterConfig);
                }

            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
                if (PersonalCenterViewModel.this.isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(errorCode, errorMessage, requestId);
                }

            }
        });

    }

    @Override
    public boolean isActive() {
        // Active here means currently visible, so results that arrive while the dialog is hidden
        // are dropped and the indicator stays on.
        return view.get() != null && view.get().isVisible();
    }

}
