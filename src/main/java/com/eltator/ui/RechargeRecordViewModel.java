/*
 * Requests the recharge records for a user and app between a start time and an end time, then
 * delivers them or an error to the recharge record page, clearing its loading indicator either
 * way.
 */
package com.eltator.ui;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.PayRecordBean;

public class RechargeRecordViewModel extends AbsViewModel<RechargeRecordFragment> {

    public RechargeRecordViewModel(RechargeRecordFragment fragment) {
        super(fragment);

    }

    public void loadRechargeRecord(String username,String uid, String appId, String startTime,String endTime){
        // Called without an isActive check, so the fragment must still be alive when loading
        // starts.
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadRechargeRecord(username,uid, appId, startTime,endTime, new Contract.GetRechargeRecordCallBack() {
            @Override
            public void onRechargeRecordLoad(PayRecordBean payRecordBean) {
                if (RechargeRecordViewModel.this.isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showRechargeRecord(payRecordBean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
                if (RechargeRecordViewModel.this.isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(errorCode, errorMessage, requestId);
                }
            }
        });
    }



    @Override
    public boolean isActive() {
        // Results are dropped once the fragment is null or destroyed, so nothing further is
        // updated on it.
        return view.get() != null && !view.get().isDestroyed();
    }
}
