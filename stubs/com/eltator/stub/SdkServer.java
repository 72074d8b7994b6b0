// Stand-in for the SDK's server: a small HTTP server on loopback, at the address of the setting
// twsdk.host, started by the tests and the start. Each path of BaseService answers in the shape
// the beans read, computed from the request and a small in-memory store. Orders stay unpaid
// unless a test's own call marks them paid.
package com.eltator.stub;

import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mrljdx.security.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class SdkServer {
    /** The init reply's switches. */
    public static int lyTqSwitch;
    public static int showBuoy = 1;
    public static int useMixSdk;
    public static int passportCheck;
    /** Every request received, as path and params, newest last. */
    public static final List<Map<String, String>> requests = new ArrayList<>();

    private static HttpServer server;
    private static String host;
    private static final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();

    static {
        routes.put("/v2022/sdk/init", p -> ok(init()));
        routes.put("/v2022/sdk/init_before", p -> ok(initBefore()));
        routes.put("/v2022/ly/tianqiong_pay_pull", SdkServer::tianQiongPayPull);
        routes.put("/v2022/log/login_error", p -> ok(null));
        routes.put("/v2022/log/event", p -> ok(null));
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            host = System.getProperty("twsdk.host");
            URI uri = URI.create(host);
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext("/", SdkServer::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (params.containsKey("data")) {
            String json = SecurityUtils.nativeAes(params.remove("data"), TwHttpUtils.ENCRYPT_KEY, 1);
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                params.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        String path = exchange.getRequestURI().getPath();
        params.put("path", path);
        Function<Map<String, String>, JsonObject> route = routes.get(path);
        JsonObject reply;
        synchronized (SdkServer.class) {
            requests.add(params);
            reply = route == null ? null : route.apply(params);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        reply.addProperty("requestId", UUID.randomUUID().toString());
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The params of the last request to path, or null. */
    public static synchronized Map<String, String> last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (path.equals(requests.get(i).get("path"))) {
                return requests.get(i);
            }
        }
        return null;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject reply = fail(0, "");
        reply.add("data", data);
        return reply;
    }

    static JsonObject fail(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", code);
        reply.addProperty("errorMessage", message);
        return reply;
    }

    private static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static JsonObject init() {
        return object(
                "payConfig", object("lyTqSwitch", lyTqSwitch, "lyTqAppId", "tq_app", "lyTqClientSecret", "tq_secret", "lyTqPayId", "1"),
                "uiConfig", object("useMixSdk", useMixSdk, "mixSdkUrl", host + "/mix", "showBuoy", showBuoy,
                        "passportCheck", passportCheck, "passportCheckStr", "请确认本人操作"),
                "customer", object("onkf", host + "/kf", "gzh_url", host + "/gzh.png", "gzh", "eltator_game", "follow_tips", "关注公众号领取礼包"));
    }

    private static JsonObject initBefore() {
        JsonArray keyword = new JsonArray();
        keyword.add(object("name", "《用户服务协议》", "url", host + "/agreement/service"));
        keyword.add(object("name", "《隐私政策》", "url", host + "/agreement/privacy"));
        return object("userOnceDetail", object("keyword", keyword));
    }

    private static JsonObject tianQiongPayPull(Map<String, String> p) {
        double money = p.get("money") == null ? 0 : Double.parseDouble(p.get("money"));
        if (money <= 0 || p.get("order_id") == null || p.get("order_id").isEmpty()) {
            return fail(40001, "订单参数错误");
        }
        JsonObject payData = object("amount", Math.round(money * 100), "tradeno", "tq" + p.get("order_id"), "customInfo", p.get("order_id"));
        return ok(object("payData", payData.toString()));
    }
}
