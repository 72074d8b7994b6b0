/*
 * The base of every callback TwHttpUtils takes; the class given to the constructor is what Gson
 * parses the reply body into.
 */
package com.eltator.gamesdk.net.http;

/**
 * A request's answer, on the main thread: the reply read as T, or a transport error.
 */
public abstract class BaseCallback<T> {
    /**
     * Package-private, so only code in net.http, where TwHttpUtils reads it, can use it.
     */
    final Class<T> clazz;
    /**
     * The reply's request id, set before onNext or onError.
     */
    public String requestId;

    public BaseCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract void onNext(T model);

    public abstract void onError(int code, String message, String url, String params);
}
