/*
 * Fires two kinds of log posts through TwHttpUtils and discards their outcomes. Both are plain
 * form posts carrying the common params plus their own fields. The shared Ignored callback
 * swallows both replies and errors, so a failed report is neither retried nor surfaced.
 */
package com.eltator.gamesdk.logreport;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.service.BaseService;

/**
 * Reports login errors and screen events to the server; their answers are not read.
 */
public class LogReportUtils {
    private static LogReportUtils instance;

    public static LogReportUtils getDefault() {
        if (instance == null) {
            instance = new LogReportUtils();
        }
        return instance;
    }

    /**
     * type and errorCode go as decimal strings; null strings are sent as empty values by
     * TwHttpUtils' form encoding.
     */
    public void onLoginErrorReport(int type, int errorCode, String errorMessage, String url, String params) {
        TwHttpUtils.getInstance().postV2().url(BaseService.API_LOG_LOGIN_ERROR())
                .addParams("type", String.valueOf(type))
                .addParams("error_code", String.valueOf(errorCode))
                .addParams("error_message", errorMessage)
                .addParams("url", url)
                .addParams("params", params)
                .build().execute(new Ignored());
    }

    public void onIntervalReport(String event) {
        TwHttpUtils.getInstance().postV2().url(BaseService.API_LOG_EVENT())
                .addParams("event", event)
                .build().execute(new Ignored());
    }

    /**
     * Parses the reply as BaseDataV2 only to satisfy BaseCallback; both outcomes are dropped.
     */
    private static class Ignored extends BaseCallback<BaseDataV2> {
        Ignored() {
            super(BaseDataV2.class);
        }

        @Override
        public void onNext(BaseDataV2 model) {
        }

        @Override
        public void onError(int code, String message, String url, String params) {
        }
    }
}
