/*
 * Sends the two payment requests through TwHttpUtils and turns each reply into a Contract
 * callback. ReplyCallback splits the parsed reply: error code 0 reaches onPayInfoResult or
 * onResultLoaded, while any other code and any transport error reach onDataNotAvailable, all on
 * the main thread. The instance holds no state, so provide() only avoids allocating it again.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.http.ReplyCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.net.service.BaseService;

/**
 * The pay requests: the server's pay page for an order, and whether an order is paid.
 */
public class PaymentRepository {
    private static PaymentRepository instance;

    public static PaymentRepository provide() {
        if (instance == null) {
            instance = new PaymentRepository();
        }
        return instance;
    }

    /**
     * The request is encrypted, so all params, the common ones included, travel as the single data
     * field. uid and username here replace the common params of the same keys and keep their first
     * position in the map. money is String.valueOf of getPrice(), so its text form follows that
     * getter's type.
     */
    public void requestWapPayment(String uid, String username, String roleId, TWPayParams payParams, final Contract.GetPayCallBack callback) {
        TwHttpUtils.getInstance().postV2().url(BaseService.API_WAP_PAY()).setEncrypt(true)
                .addParams("uid", uid).addParams("username", username).addParams("role_id", roleId)
                .addParams("order_id", payParams.getOrderID()).addParams("money", String.valueOf(payParams.getPrice()))
                .addParams("product_id", payParams.getProductId()).addParams("product_name", payParams.getProductName())
                .addParams("server_id", payParams.getServerId()).build()
                .execute(new ReplyCallback<RechargeWebJavaBean>(RechargeWebJavaBean.class) {
                    @Override
                    public void onSuccess(RechargeWebJavaBean model) {
                        callback.onPayInfoResult(model);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, String requestId) {
                        // A reply with a nonzero error code and a failed request both land here,
                        // as ReplyCallback routes them.
                        callback.onDataNotAvailable(errorCode, errorMessage, requestId);
                    }
                });
    }

    /**
     * Unlike the pay request, this is sent as a plain form, with order_id added after the common
     * params.
     */
    public void query(String orderNumber, final Contract.QueryCallback callback) {
        TwHttpUtils.getInstance().postV2().url(BaseService.API_QUERY_ORDER()).addParams("order_id", orderNumber).build()
                .execute(new ReplyCallback<QueryOrderResultBean>(QueryOrderResultBean.class) {
                    @Override
                    public void onSuccess(QueryOrderResultBean model) {
                        callback.onResultLoaded(model);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, String requestId) {
                        callback.onDataNotAvailable(errorCode, errorMessage, requestId);
                    }
                });
    }
}
