/*
 * Callback interfaces through which BusinessRepository reports results; each pairs one success
 * method with onDataNotAvailable, which carries an error code, a message and a request id.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;

public interface Contract {

    interface GetPersonalCenterConfigCallback {
        void onPersonalCenterConfigSuccess(PersonalCenterConfig responseBean);

        /**
         * The parameters are named error, msg and tag here, but they carry the same error code,
         * message and request id that BusinessRepository passes to every failure.
         */
        void onDataNotAvailable(int error, String msg, String tag);
    }

    interface GetDataCommonCallBack {
        void onDataNotAvailable(int errorCode, String errorMessage, String requestId);

        /**
         * Receives the bare BaseDataV2 reply of any of the five encrypted account requests, so the
         * data alone does not say which request it answers.
         */
        void onSuccess(BaseDataV2 data);
    }

    interface GetRechargeRecordCallBack {
        void onRechargeRecordLoad(PayRecordBean payRecordBean);

        void onDataNotAvailable(int errorCode, String errorMessage, String requestId);
    }

    interface GetAnnouncementListCallback {
        void onAnnouncementListLoad(AnnouncementListBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage, String requestId);
    }
}
