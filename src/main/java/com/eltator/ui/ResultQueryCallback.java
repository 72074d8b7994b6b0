/*
 * A standalone QueryCallback with the same handling as the anonymous callback in
 * PayViewModel.queryOrder. The order id and loading flag are kept in final fields instead of
 * captured locals. It reaches the fragment through PayViewModel.viewOf and acts only while the
 * view model's isActive() holds.
 */
package com.eltator.ui;

import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;

public class ResultQueryCallback implements Contract.QueryCallback {
    public final boolean      isShowLoading;
    public final String       orderId;
    public final PayViewModel payViewModel;

    public ResultQueryCallback(PayViewModel payViewModel, boolean isShowLoading, String orderId) {
        this.payViewModel = payViewModel;
        this.isShowLoading = isShowLoading;
        this.orderId = orderId;
    }

    @Override
    public void onDataNotAvailable(int errorCode, String errorMessage, String requestId) {
        if (payViewModel.isActive()) {
            if (isShowLoading) {
                // The indicator is turned off only when this query turned it on, as in queryOrder.
                PayViewModel.viewOf(payViewModel).get().setLoadingIndicator(false);
            }
            PayViewModel.viewOf(payViewModel).get().onOrderUnpaid(errorCode, errorMessage, orderId, requestId);
        }
    }

    @Override
    public void onResultLoaded(QueryOrderResultBean result) {
        if (payViewModel.isActive()) {
            if (isShowLoading) {
                PayViewModel.viewOf(payViewModel).get().setLoadingIndicator(false);
            }
            //支付成功
            if (result.getData() != null && result.getData().isSuccess()) {
                PayViewModel.viewOf(payViewModel).get().onOrderPaid(result);
            } else {
                // A null data or an unsuccessful result is reported as unpaid with code -1.
                PayViewModel.viewOf(payViewModel).get().onOrderUnpaid(-1, "尚未支付", orderId, result.getRequestId());
            }
        }
    }
}
