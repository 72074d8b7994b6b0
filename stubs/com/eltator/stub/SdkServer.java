// Stand-in for the SDK's server: a small HTTP server on loopback, at the address of the setting
// twsdk.host, started by the tests and the start. Each path of BaseService answers in the shape
// the beans read, computed from the request and a small in-memory store; images are QR codes of
// their own URL. Orders stay unpaid unless a test's own call marks them paid.
package com.eltator.stub;

import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mrljdx.security.SecurityUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class SdkServer {
    /** The init reply's switches. */
    public static int lyTqSwitch;
    public static int showBuoy = 1;
    public static int useMixSdk;
    public static int passportCheck;
    /** Whether logins answer that the anti-addiction rules apply, and the menu's icon URL. */
    public static boolean fcm;
    public static String hdIcon = "";
    /** The codes sent, by phone or by account name. */
    public static final Map<String, String> codes = new HashMap<>();
    /** Every request received, as path and params, newest last. */
    public static final List<Map<String, String>> requests = new ArrayList<>();

    private static HttpServer server;
    private static String host;
    private static final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Set<String> checked = new HashSet<>();
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private static final Random random = new Random();

    private static class Account {
        String password;
        long uid;
        String phone = "";
        boolean deleting;

        Account(String password) {
            this.password = password;
            this.uid = 10000 + accounts.size();
        }
    }

    static {
        accounts.put("demo_player", new Account("demo123"));
        routes.put("/v2022/sdk/init", p -> ok(init()));
        routes.put("/v2022/sdk/init_before", p -> ok(initBefore()));
        routes.put("/v2022/ly/tianqiong_pay_pull", SdkServer::tianQiongPayPull);
        routes.put("/v2022/log/login_error", p -> ok(null));
        routes.put("/v2022/log/event", p -> ok(null));
        routes.put("/v2022/user/phone_code", SdkServer::phoneCode);
        routes.put("/v2022/user/phone_login", p -> p.get("phone").equals(sessions.get(p.get("sessionid"))) && p.get("code").equals(codes.get(p.get("phone")))
                ? login(phoneAccount(p.get("phone"))) : fail(30010001, "验证码错误"));
        routes.put("/v2022/user/login", p -> {
            String name = accounts.containsKey(p.get("username")) ? p.get("username") : findByPhone(p.get("username"));
            return name != null && accounts.get(name).password.equals(p.get("password")) ? login(name) : fail(30010002, "账号或密码错误");
        });
        routes.put("/v2022/user/one_login", p -> isEmpty(p.get("token")) || isEmpty(p.get("authcode"))
                ? fail(30010003, "一键登录失败") : login(phoneAccount(p.get("token"))));
        routes.put("/v2022/user/filter", p -> {
            if (isEmpty(p.get("user_list"))) {
                return fail(30010009, "没有可筛选的账号");
            }
            JsonArray kept = new JsonArray();
            for (String name : p.get("user_list").split(",")) {
                if (accounts.containsKey(name)) {
                    kept.add(name);
                }
            }
            return ok(object("userList", kept));
        });
        routes.put("/v2022/user/register", p -> {
            if (isEmpty(p.get("username")) || isEmpty(p.get("password"))) {
                return fail(30010006, "用户名或密码为空");
            }
            if (accounts.containsKey(p.get("username"))) {
                return fail(30010004, "用户名已存在");
            }
            accounts.put(p.get("username"), new Account(p.get("password")));
            return ok(null);
        });
        routes.put("/v2022/user/upgrade", SdkServer::upgrade);
        routes.put("/v2022/user/personal_center", p -> ok(object("hdConfig", object("icon", hdIcon))));
        routes.put("/v2022/user/send_code", p -> {
            codes.put(isEmpty(p.get("phone")) ? p.get("username") : p.get("phone"), String.valueOf(100000 + random.nextInt(900000)));
            return ok(null);
        });
        routes.put("/v2022/user/check_code", p -> {
            if (!p.get("code").equals(codes.get(isEmpty(p.get("phone")) ? p.get("username") : p.get("phone")))) {
                return fail(30010001, "验证码错误");
            }
            checked.add(p.get("username"));
            return ok(null);
        });
        routes.put("/v2022/user/bind_phone", p -> {
            if (!p.get("code").equals(codes.get(p.get("phone"))) || !accounts.containsKey(p.get("username"))) {
                return fail(30010001, "验证码错误");
            }
            accounts.get(p.get("username")).phone = p.get("phone");
            return ok(null);
        });
        routes.put("/v2022/user/real_name", p -> p.get("id_card").matches("\\d{17}[\\dXx]") ? ok(null) : fail(30010007, "身份证号错误"));
        routes.put("/v2022/user/delete", p -> {
            accounts.get(p.get("username")).deleting = true;
            return ok(null);
        });
        routes.put("/v2022/pay/wap", p -> {
            if (Double.parseDouble(p.get("money")) <= 0) {
                return fail(40001, "订单参数错误");
            }
            String orderId = "tw" + (orders.size() + 1);
            orders.put(orderId, object("uid", p.get("uid"), "productName", p.get("product_name"), "money", p.get("money"),
                    "time", String.valueOf(System.currentTimeMillis() / 1000), "paid", false));
            return ok(object("url", host + "/pay/page?order=" + orderId, "orderId", orderId));
        });
        routes.put("/v2022/pay/query", p -> orders.containsKey(p.get("order_id"))
                ? ok(object("success", orders.get(p.get("order_id")).get("paid").getAsBoolean())) : fail(40004, "订单不存在"));
        routes.put("/v2022/pay/record", p -> {
            if (isEmpty(p.get("uid"))) {
                return fail(30010010, "请先登录");
            }
            JsonArray records = new JsonArray();
            for (JsonObject order : orders.values()) {
                if (order.get("uid").getAsString().equals(p.get("uid"))) {
                    records.add(object("productName", order.get("productName"), "money", order.get("money"), "time", order.get("time"),
                            "status", order.get("paid").getAsBoolean() ? "已支付" : "未支付", "icon", host + "/img/record.png"));
                }
            }
            return ok(records);
        });
        routes.put("/v2022/notice/list", p -> {
            JsonArray notices = new JsonArray();
            notices.add(object("title", "开服公告", "url", host + "/notice/1", "content", ""));
            notices.add(object("title", "维护公告", "url", "", "content", "<p>今晚维护</p>"));
            return ok(notices);
        });
    }

    /** A test's own call: the order is paid. */
    public static synchronized void markPaid(String orderId) {
        orders.get(orderId).addProperty("paid", true);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static JsonObject phoneCode(Map<String, String> p) {
        if (!p.get("phone").matches("1\\d{10}")) {
            return fail(30010008, "手机号错误");
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, p.get("phone"));
        codes.put(p.get("phone"), String.valueOf(100000 + random.nextInt(900000)));
        JsonObject reply = ok(null);
        reply.addProperty("sessionid", sessionId);
        return reply;
    }

    /** A test's own call: an account the server keeps. */
    public static synchronized void addAccount(String username, String password) {
        accounts.put(username, new Account(password));
    }

    private static String findByPhone(String phone) {
        for (Map.Entry<String, Account> entry : accounts.entrySet()) {
            if (entry.getValue().phone.equals(phone)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The account bound to phone, made when there is none. */
    private static String phoneAccount(String phone) {
        if (findByPhone(phone) != null) {
            return findByPhone(phone);
        }
        Account account = new Account(UUID.randomUUID().toString().substring(0, 8));
        account.phone = phone;
        accounts.put("p" + phone, account);
        return "p" + phone;
    }

    private static JsonObject login(String username) {
        Account account = accounts.get(username);
        JsonObject data = object("uname", username, "uid", account.uid, "pwd", account.password, "bindPhone", account.phone.isEmpty() ? 0 : 1,
                "cancelResetLogin", 0, "cancelResetMsg", "", "fcm", fcm, "dialog", "该账号正在注销中，继续登录将撤销注销");
        if (account.deleting) {
            JsonObject reply = fail(30050020, "账号注销中");
            reply.add("data", data);
            return reply;
        }
        return ok(data);
    }

    private static JsonObject upgrade(Map<String, String> p) {
        if (!checked.contains(p.get("username"))) {
            return fail(30010005, "请先验证手机");
        }
        if (accounts.containsKey(p.get("new_username"))) {
            return fail(30010004, "用户名已存在");
        }
        Account account = accounts.remove(p.get("username"));
        account.password = p.get("new_password");
        accounts.put(p.get("new_username"), account);
        return ok(null);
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
                if (!entry.getValue().isJsonNull()) {
                    params.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/") || path.endsWith(".png") || path.endsWith(".gif")) {
            image(exchange, host + path, path.endsWith(".gif") ? "gif" : "png");
            return;
        }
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

    /** Images: a PNG, or for a .gif path a GIF, of the QR code of the image's own URL. */
    private static void image(HttpExchange exchange, String text, String format) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
            BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 120 * 120; i++) {
                image.setRGB(i % 120, i / 120, matrix.get(i % 120, i / 120) ? 0 : 0xFFFFFF);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, format, bytes);
            exchange.getResponseHeaders().add("Content-Type", "image/" + format);
            exchange.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = exchange.getResponseBody()) {
                bytes.writeTo(out);
            }
        } catch (WriterException e) {
            throw new IOException(e);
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
