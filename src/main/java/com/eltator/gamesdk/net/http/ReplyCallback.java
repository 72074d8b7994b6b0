/*
 * Adapts BaseCallback into two outcomes for replies that extend BaseDataV2.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseDataV2;

/**
 * A reply with error code 0 goes to onSuccess; another code and a transport error go to onFail
 * with the message and the request id.
 */
public abstract class ReplyCallback<T extends BaseDataV2> extends BaseCallback<T> {

    public ReplyCallback(Class<T> clazz) {
        super(clazz);
    }

    public abstract void onSuccess(T model);

    public abstract void onFail(int errorCode, String errorMessage, String requestId);

    @Override
    public void onNext(T model) {
        // A reply parsed with, say, errorCode 2 goes to onFail(2, its message, its request id),
        // even though the HTTP exchange itself succeeded.
        if (model.getErrorCode() == 0) {
            onSuccess(model);
        } else {
            onFail(model.getErrorCode(), model.getErrorMessage(), model.getRequestId());
        }
    }

    @Override
    public void onError(int code, String message, String url, String params) {
        // requestId is the field TwHttpUtils sets only after parsing a reply, so for a new
        // callback that hits a transport error it is null.
        onFail(code, message, requestId);
    }
}
