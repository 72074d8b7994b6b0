/*
 * Asks the SDK server for a TianQiong order for one game payment and hands the answer to the Tsdk
 * singleton. The request is sent encrypted and carries the order, product, server, role and
 * TianQiong ids. Its callback either starts the channel payment with the returned pay data or
 * reports a pay failure.
 */
package com.sdk.channel;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LyTianQiongBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;

public class TianQiongPayManager {


    /**
     * 天穹计费接口
     */
    public void requestTianQiongOrder( final TWPayParams twParams , String lyTqAppId , String lyTqClientSecret,  String lyTqPayId ){
        // Apart from pay_type, every parameter comes from the caller; money is the price's
        // String.valueOf text in getPrice's own units, not turned into cents as Tsdk.pay does.
        TwHttpUtils.getInstance()
                .postV2()
                .url(BaseService.HOST_SDKAPI +"/v2022/ly/tianqiong_pay_pull")
                .setEncrypt(true)
                .addParams("order_id", twParams.getOrderID())
                .addParams("pay_type","tianqiongThirdPay")
                .addParams("money", String.valueOf(twParams.getPrice()))
                .addParams("product_id", twParams.getProductId())
                .addParams("product_name", twParams.getProductName())
                .addParams("product_desc", twParams.getProductDesc())
                .addParams("tq_app_id", lyTqAppId)
                .addParams("server_id", twParams.getServerId())
                .addParams("server_name", twParams.getServerName())
                .addParams("role_id", twParams.getRoleId())
                .addParams("role_name", twParams.getRoleName())
                .addParams("tq_pay_id", lyTqPayId)
                .build()
                .execute(new BaseCallback<LyTianQiongBean>(LyTianQiongBean.class) {
                    // Results go to the Tsdk singleton, whichever BaseChannelSDK instance created
                    // this manager.
                    @Override
                    public void onNext(LyTianQiongBean model) {
                        // Only error code 0 passes the returned pay data on to the Tsdk singleton.
                        // Any other code shows the server message as a toast, no payment starts
                        // and the game hears a pay failure.
                        if (model.getErrorCode() == 0) {
                            Tsdk.getInstance().tianQionOrderPay(twParams, model.getData().getPayData());
                        }else{
                            ToastUtils.toastShow(TwConnectSDK.getInstance().getActivity(), model.getErrorMessage());
                            Tsdk.getInstance().payFail();
                        }
                    }

                    // A transport or server error also ends in a pay failure, with no toast.
                    @Override
                    public void onError(int code, String message, String url, String params) {
                        Tsdk.getInstance().payFail();
                    }
                });
    }
}
