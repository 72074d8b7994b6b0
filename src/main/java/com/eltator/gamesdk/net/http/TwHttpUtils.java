/*
 * Builds and sends form-encoded POSTs and delivers the parsed replies. postV2 returns a
 * PostBuilder already filled with getCommonParams; callers set the url, optionally turn on
 * encryption, add params, then call execute. execute fixes the body on the calling thread, opens
 * the connection on a cached thread pool, parses the body with Gson into the callback's class, and
 * posts onNext or onError to the main looper. One executor and one main-thread handler serve all
 * requests through the singleton.
 */
package com.eltator.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.google.gson.Gson;
import com.mrljdx.security.SecurityUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form posts to the SDK's server. Requests run off the main thread and answer on it; an encrypted
 * request sends its params as one AES field, data.
 */
public class TwHttpUtils {

    public static final String ENCRYPT_KEY = "abcdefghijklmnop";
    private static TwHttpUtils instance;
    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TwHttpUtils getInstance() {
        if (instance == null) {
            instance = new TwHttpUtils();
        }
        return instance;
    }

    public PostBuilder postV2() {
        return new PostBuilder();
    }

    /**
     * Sent with every request: the game, the device, the channel's ids, the SDK's version and the
     * signed-in player.
     */
    public Map<String, String> getCommonParams() {
        // Insertion order is kept, so the common keys come first in a plain body. TWSDK's context
        // and TwBaseInfo.gSessionObj are dereferenced here, so both must be set before postV2 is
        // called.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appid", TwBaseInfo.gAppId);
        params.put("uuid", Util.getDeviceParams(TWSDK.getInstance().getContext()));
        params.put("agent_id", CommonFunctionUtils.getAgentId(TWSDK.getInstance().getContext()));
        params.put("site_id", CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext()));
        params.put("version", String.valueOf(TwVersion.getVersionCode()));
        params.put("uid", TwBaseInfo.gSessionObj.getUid());
        params.put("username", TwBaseInfo.gSessionObj.getUname());
        return params;
    }

    public class PostBuilder {
        private String url;
        private boolean encrypt;
        /**
         * Filled when the builder is made, so the common values are those at postV2 time.
         * addParams with a common key, such as uid, replaces that value but keeps its first
         * position.
         */
        private final Map<String, String> params = getCommonParams();

        public PostBuilder url(String url) {
            // The URL is opened only on the worker thread, so a null or malformed one surfaces as
            // onError with code -1.
            this.url = url;
            return this;
        }

        public PostBuilder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public PostBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Returns the same builder, since every setting is already stored.
         */
        public PostBuilder build() {
            return this;
        }

        public <T> void execute(final BaseCallback<T> callback) {
            // Built before the hand-off, so a later addParams on this builder cannot change a
            // request already sent. When encrypted, the params become JSON, pass through
            // SecurityUtils.nativeAes with ENCRYPT_KEY, and are URL-encoded as the single field
            // data; otherwise form() joins them.
            final String body = encrypt ? "data=" + encode(SecurityUtils.nativeAes(new JSONObject(params).toString(), ENCRYPT_KEY, 0)) : form(params);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            // The body goes as UTF-8 bytes, and the stream is closed before the
                            // response code is read.
                            out.write(body.getBytes("UTF-8"));
                        }
                        final int status = connection.getResponseCode();
                        // Any status other than 200, including other 2xx codes, goes to onError
                        // with that status and the server's reason phrase.
                        if (status != HttpURLConnection.HTTP_OK) {
                            post(callback, null, status, connection.getResponseMessage(), body);
                            return;
                        }
                        // Gson fills callback.clazz; an empty body parses to null, which post()
                        // delivers through onError with code 0 and a null message.
                        final T model = new Gson().fromJson(read(connection.getInputStream()), callback.clazz);
                        if (model instanceof BaseDataV2) {
                            // Set on the worker before posting, so the callback sees it both in
                            // onNext and in ReplyCallback's onFail.
                            callback.requestId = ((BaseDataV2) model).getRequestId();
                        }
                        post(callback, model, 0, null, body);
                    } catch (Exception e) {
                        // URL, network and parse failures all map to code -1; String.valueOf turns
                        // a null exception message into "null".
                        post(callback, null, -1, String.valueOf(e.getMessage()), body);
                    }
                }
            });
        }

        /**
         * Passes the outcome to the main thread: a non-null model goes to onNext, otherwise
         * onError receives the request's url and, as params, the body, which is encrypted when the
         * request was.
         */
        private <T> void post(final BaseCallback<T> callback, final T model, final int code, final String message, final String body) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (model != null) {
                        callback.onNext(model);
                    } else {
                        callback.onError(code, message, url, body);
                    }
                }
            });
        }
    }

    /**
     * Joins params as key=value pairs with &, each side URL-encoded as UTF-8; for example, {a=1,
     * b=null, c="x y"} gives a=1&b=&c=x+y.
     */
    private static String form(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            // null becomes the empty string, so a missing value is sent as key= rather than
            // dropped.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        // try-with-resources closes the connection's stream even when reading fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Collects every chunk and decodes the whole body as UTF-8 only at the end, so a
            // multi-byte character split across two buffers stays intact.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
