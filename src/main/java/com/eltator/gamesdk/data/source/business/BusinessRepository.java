/*
 * Singleton that sends the menu's requests through TwHttpUtils and passes each reply to a business
 * Contract callback. Verification codes, phone binding, the real-name check and account deletion
 * are encrypted and share one handler that forwards the bare BaseDataV2 reply. The settings,
 * recharge records and announcements each parse their own model. Success and failure are split by
 * ReplyCallback, so this class never inspects error codes itself.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.net.http.ReplyCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.net.service.BaseService;

/**
 * The menu's requests: its settings, verification codes, records, announcements and the account's
 * phone, real name and deletion.
 */
public class BusinessRepository {
    private static BusinessRepository instance;

    public static BusinessRepository provide() {
        if (instance == null) {
            instance = new BusinessRepository();
        }
        return instance;
    }

    /**
     * Sends no parameters and is not encrypted; the parsed PersonalCenterConfig goes straight to
     * the callback.
     */
    public void loadPersonalCenterConfig(final Contract.GetPersonalCenterConfigCallback callback) {
        TwHttpUtils.getInstance().postV2().url(BaseService.API_PERSONAL_CENTER()).build()
                .execute(new ReplyCallback<PersonalCenterConfig>(PersonalCenterConfig.class) {
                    @Override
                    public void onSuccess(PersonalCenterConfig model) {
                        callback.onPersonalCenterConfigSuccess(model);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, String requestId) {
                        callback.onDataNotAvailable(errorCode, errorMessage, requestId);
                    }
                });
    }

    /**
     * Sends a code to phone, or to the bound phone of username when phone is null.
     */
    public void sendVerifyCode(String username, String type, String phone, Contract.GetDataCommonCallBack callback) {
        // username, type and phone are passed as given, with no checking here.
        common(TwHttpUtils.getInstance().postV2().url(BaseService.API_SEND_VERIFY_CODE()).setEncrypt(true)
                .addParams("username", username).addParams("type", type).addParams("phone", phone), callback);
    }

    public void checkVerifyCode(String code, String type, String phone, Contract.GetDataCommonCallBack callback) {
        // Sends the code, type and phone but no username, unlike sendVerifyCode.
        common(TwHttpUtils.getInstance().postV2().url(BaseService.API_CHECK_VERIFY_CODE()).setEncrypt(true)
                .addParams("code", code).addParams("type", type).addParams("phone", phone), callback);
    }

    public void bindPhone(String phone, String code, String type, Contract.GetDataCommonCallBack callback) {
        // The phone comes first here, and the code second.
        common(TwHttpUtils.getInstance().postV2().url(BaseService.API_BIND_PHONE()).setEncrypt(true)
                .addParams("phone", phone).addParams("code", code).addParams("type", type), callback);
    }

    public void realNameAuth(String name, String idCard, Contract.GetDataCommonCallBack callback) {
        common(TwHttpUtils.getInstance().postV2().url(BaseService.API_REAL_NAME()).setEncrypt(true)
                .addParams("name", name).addParams("id_card", idCard), callback);
    }

    public void deleteAccount(Contract.GetDataCommonCallBack callback) {
        // Adds no parameters of its own; it is the only request in this class with nothing added.
        common(TwHttpUtils.getInstance().postV2().url(BaseService.API_DELETE_ACCOUNT()).setEncrypt(true), callback);
    }

    /**
     * Shared by the five encrypted account requests, so all of them report through
     * GetDataCommonCallBack's onSuccess and onDataNotAvailable.
     */
    private void common(TwHttpUtils.PostBuilder request, final Contract.GetDataCommonCallBack callback) {
        request.build().execute(new ReplyCallback<BaseDataV2>(BaseDataV2.class) {
            @Override
            public void onSuccess(BaseDataV2 model) {
                callback.onSuccess(model);
            }

            @Override
            public void onFail(int errorCode, String errorMessage, String requestId) {
                callback.onDataNotAvailable(errorCode, errorMessage, requestId);
            }
        });
    }

    public void loadRechargeRecord(String username, String uid, String appId, String startTime, String endTime, final Contract.GetRechargeRecordCallBack callback) {
        // Not encrypted, unlike the account requests; the start and end times are sent as strings,
        // in whatever format the caller uses.
        TwHttpUtils.getInstance().postV2().url(BaseService.API_RECHARGE_RECORD())
                .addParams("username", username).addParams("uid", uid).addParams("appid", appId)
                .addParams("start_time", startTime).addParams("end_time", endTime).build()
                .execute(new ReplyCallback<PayRecordBean>(PayRecordBean.class) {
                    @Override
                    public void onSuccess(PayRecordBean model) {
                        callback.onRechargeRecordLoad(model);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, String requestId) {
                        callback.onDataNotAvailable(errorCode, errorMessage, requestId);
                    }
                });
    }

    public void loadAnnouncementList(final Contract.GetAnnouncementListCallback callback) {
        // Takes no parameters and is not encrypted; the parsed list goes to
        // onAnnouncementListLoad.
        TwHttpUtils.getInstance().postV2().url(BaseService.API_ANNOUNCEMENT_LIST()).build()
                .execute(new ReplyCallback<AnnouncementListBean>(AnnouncementListBean.class) {
                    @Override
                    public void onSuccess(AnnouncementListBean model) {
                        callback.onAnnouncementListLoad(model);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, String requestId) {
                        callback.onDataNotAvailable(errorCode, errorMessage, requestId);
                    }
                });
    }
}
