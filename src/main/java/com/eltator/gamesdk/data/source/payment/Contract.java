/*
 * Two callback types that PaymentRepository answers on the main thread: one receives a pay page's
 * details, one an order's state, and each has a failure path carrying a code, a message and a
 * request id.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;

public interface Contract {

    interface GetPayCallBack {
        void onDataNotAvailable(int errorCode, String errorMessage, String requestId);

        void onPayInfoResult(RechargeWebJavaBean result);
    }

    interface QueryCallback {
        void onDataNotAvailable(int errorCode, String errorMessage, String requestId);

        void onResultLoaded(QueryOrderResultBean result);
    }
}
