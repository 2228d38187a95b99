package com.evdalio.stub;

import android.content.Context;

import com.sp.sdk.utils.XCommUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the platform's two servers: the SP login/billing server (prefix from SP_SERVER) and the
 * Unicorn login/order/find-password server (prefix from UNICORN_SERVER). It runs in-process on the host and
 * port of SP_SERVER in assets/game_config.properties and keeps all state in memory. Billing answers unpaid:
 * a balance is 0 unless a test's own {@link #credit} call adds coins.
 * Test hooks are static (so {@code PlatformServer.start(ctx).credit(...)} works too).
 */
public class PlatformServer {

    private static final int RATIO = 10;
    private static PlatformServer instance;

    // All state below is guarded by the class lock (static synchronized methods).
    private static final Map<String, Integer> sensitiveArea = new HashMap<>();
    private static final Map<String, Integer> paySys = new HashMap<>();
    private static final Map<String, Integer> balances = new HashMap<>();      // openID -> coins
    private static final Map<String, Boolean> certified = new HashMap<>();
    private static final Map<String, String[]> spLogins = new HashMap<>();     // username -> {token, timestamp}
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();       // session_id -> username
    private static final Map<String, String[]> accounts = new HashMap<>();     // username -> {password, phone, question, answer}
    private static final Map<String, String[]> fpSessions = new HashMap<>();   // fp_sid -> {username, code, verified}
    private static final Map<String, String> codes = new HashMap<>();          // username -> last code sent
    private static final Random random = new Random();
    private static long seq;

    private static String spBase;

    private static class Order {
        final int gameCoin;
        boolean paid;

        Order(int gameCoin) {
            this.gameCoin = gameCoin;
        }
    }

    public static synchronized PlatformServer start(Context context) {
        if (instance == null) {
            Map<String, String> config = XCommUtil.getAssetPropConfig(context, "game_config.properties");
            try {
                instance = new PlatformServer(config.get("SP_SERVER").trim(), config.get("UNICORN_SERVER").trim());
            } catch (IOException e) {
                throw new IllegalStateException("PlatformServer: " + e, e);
            }
        }
        return instance;
    }

    private PlatformServer(String spServer, String unicornServer) throws IOException {
        URL sp = new URL(spServer);
        final String spPath = trimSlash(sp.getPath());
        final String unicornPath = trimSlash(new URL(unicornServer).getPath());
        HttpServer server = HttpServer.create(new InetSocketAddress(sp.getHost(), sp.getPort()), 0);
        spBase = sp.getProtocol() + "://" + sp.getHost() + ":" + server.getAddress().getPort() + spPath;
        server.createContext(spPath + "/", ex -> handle(ex, spPath, true));
        server.createContext(unicornPath + "/", ex -> handle(ex, unicornPath, false));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "PlatformServer");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread so the dispatcher thread is a daemon too and never keeps the JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- test hooks ----

    public static synchronized void setSensitiveArea(String gameId, int n) {
        sensitiveArea.put(gameId, n);
    }

    public static synchronized void setPaySys(String gameId, int n) {
        paySys.put(gameId, n);
    }

    public static synchronized void credit(String openID, int coins) {
        balances.put(openID, intOf(balances, openID) + coins);
    }

    public static synchronized void setCertified(String username, boolean value) {
        certified.put(username, value);
    }

    /** phone, question and answer may be null (none). */
    public static synchronized void addAccount(String username, String password, String phone, String question, String answer) {
        accounts.put(username, new String[]{password, phone, question, answer});
    }

    public static synchronized String lastCode(String username) {
        return codes.get(username);
    }

    public static synchronized String password(String username) {
        String[] account = accounts.get(username);
        return account == null ? null : account[0];
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex, String prefix, boolean isSp) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath().substring(prefix.length());
            Object answer;
            try {
                answer = isSp ? sp(path, p) : unicorn(ex, path, p);
            } catch (RuntimeException e) {
                answer = json("status", 1, "msg", "参数错误: " + e.getMessage());
            }
            int code = 200;
            if (answer == null) {
                code = 404;
                answer = json("status", 1, "msg", "not found: " + path);
            }
            boolean html = answer instanceof String;
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
            ex.sendResponseHeaders(code, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } finally {
            ex.close();
        }
    }

    private static synchronized Object sp(String path, Map<String, String> p) {
        String user = p.get("username");
        switch (path) {
            case "/config":
                return json("status", 0, "data", json("examining", "0", "sensitive_area", intOf(sensitiveArea, p.get("game_id"))));
            case "/login": {
                if (isEmpty(user) || isEmpty(p.get("accessToken"))) {
                    return json("status", 1, "msg", "缺少用户名或令牌");
                }
                boolean first = !spLogins.containsKey(user);
                long now = Instant.now().getEpochSecond();
                String token = newToken();
                spLogins.put(user, new String[]{token, String.valueOf(now)});
                return json("status", 0, "msg", "ok", "data", json("username", user, "token", token, "timestamp", now,
                        "query", spBase + "/coin/query", "is_register", first));
            }
            case "/paysys":
                return json("status", intOf(paySys, p.get("game_id")));
            case "/order": {
                if (!spLogins.containsKey(user)) {
                    return json("status", 1, "msg", "用户不存在");
                }
                BigDecimal price = new BigDecimal(p.get("price"));
                String id = nextId("SP");
                Order order = new Order(price.multiply(BigDecimal.valueOf(RATIO)).intValue());
                orders.put(id, order);
                return json("status", 0, "order_id", id, "amount", price.doubleValue(), "game_coin", order.gameCoin,
                        "callback", spBase + "/coin/pay");
            }
            case "/coin/query":
                return json("status", 0, "msg", "", "balance", intOf(balances, openID(p)), "ratio", RATIO);
            case "/coin/pay": {
                String id = p.get("extra");
                Order order = id == null ? null : orders.get(id);
                if (order == null || order.paid) {
                    return json("status", 1, "msg", order == null ? "订单不存在" : "订单已支付");
                }
                String openID = openID(p);
                int balance = intOf(balances, openID);
                if (balance < order.gameCoin) {
                    return json("status", 1, "msg", "余额不足");
                }
                balances.put(openID, balance - order.gameCoin);
                order.paid = true;
                return json("status", 0, "msg", "支付成功", "order_id", id);
            }
            case "/certification":
                if (!spLogins.containsKey(user)) {
                    return json("status", 1, "msg", "用户不存在");
                }
                return json("status", 0, "data", json("certified", Boolean.TRUE.equals(certified.get(user))));
            case "/thirdpay": {
                String id = nextId("SP");
                orders.put(id, new Order(new BigDecimal(p.get("price")).multiply(BigDecimal.valueOf(RATIO)).intValue()));
                return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                        + "<p>订单号：" + id + "</p><p>商品：" + esc(p.get("product_name")) + "</p>"
                        + "<p>金额：" + esc(p.get("price")) + " 元</p><p>状态：未支付</p></body></html>";
            }
            default:
                return null;
        }
    }

    private static synchronized Object unicorn(HttpExchange ex, String path, Map<String, String> p) {
        String user = p.get("username");
        switch (path) {
            case "/login": {
                String[] issued = user == null ? null : spLogins.get(user);
                if (issued == null || !issued[0].equals(p.get("token")) || !issued[1].equals(p.get("timestamp"))) {
                    return json("status", 1, "msg", "登录验证失败");
                }
                String sid = newToken();
                sessions.put(sid, user);
                return json("status", 0, "data", json("username", user, "session_id", sid,
                        "token", newToken(), "timestamp", Instant.now().getEpochSecond()));
            }
            case "/order":
                if (p.get("session_id") == null || !sessions.containsKey(p.get("session_id"))) {
                    return json("status", 1, "msg", "会话无效");
                }
                return json("status", 0, "data", json("orderid", nextId("U"), "money", p.get("money"),
                        "productid", p.get("product_id"), "productname", p.get("product_name")));
            case "/findpwd":
                return findPassword(ex, p);
            case "/kefu":
            case "/kefu_special":
                return "<html><head><meta charset=\"utf-8\"><title>客服</title></head><body><p>"
                        + (path.equals("/kefu") ? "在线客服" : "专属客服") + "</p></body></html>";
            default:
                return null;
        }
    }

    private static JSONObject findPassword(HttpExchange ex, Map<String, String> p) {
        if ("answer".equals(p.get("do"))) {
            String[] account = accounts.get(p.get("username"));
            if (account == null || account[2] == null || !account[2].equals(p.get("question"))
                    || account[3] == null || !account[3].equals(p.get("answer"))) {
                return json("status", "1", "msg", "密保问题或答案错误");
            }
            return setPassword(account, p.get("password"), p.get("password1"));
        }
        if (!"cellphone".equals(p.get("do")) || p.get("step") == null) {
            return json("status", "1", "msg", "参数错误");
        }
        String sid = cookie(ex, "fp_sid");
        String[] session = sid == null ? null : fpSessions.get(sid);
        switch (p.get("step")) {
            case "2": {
                String user = p.get("username");
                String[] account = user == null ? null : accounts.get(user);
                if (account == null || isEmpty(account[1])) {
                    return json("status", "1", "msg", "没有绑定手机号");
                }
                sid = newToken();
                fpSessions.put(sid, new String[]{user, null, null});
                ex.getResponseHeaders().add("Set-Cookie", "fp_sid=" + sid + "; Path=/");
                return json("status", "0", "msg", "ok");
            }
            case "3": {
                if (session == null) {
                    return json("status", "1", "msg", "请先输入用户名");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                session[1] = code;
                session[2] = null;
                codes.put(session[0], code);
                return json("status", "0", "msg", "发送成功");
            }
            case "4":
                if (session == null || session[1] == null || !session[1].equals(p.get("captcha"))) {
                    return json("status", "1", "msg", "验证码错误");
                }
                session[2] = "1";
                return json("status", "0");
            case "6": {
                if (session == null || session[2] == null) {
                    return json("status", "1", "msg", "请先验证手机");
                }
                JSONObject answer = setPassword(accounts.get(session[0]), p.get("password"), p.get("password2"));
                if ("0".equals(answer.optString("status"))) {
                    fpSessions.remove(sid);
                }
                return answer;
            }
            default:
                return json("status", "1", "msg", "参数错误");
        }
    }

    private static JSONObject setPassword(String[] account, String password, String again) {
        if (isEmpty(password) || !password.equals(again)) {
            return json("status", "1", "msg", "两次密码不一致");
        }
        account[0] = password;
        return json("status", "0", "msg", "修改成功");
    }

    // ---- helpers ----

    private static String openID(Map<String, String> p) {
        try {
            return new JSONObject(p.get("data")).optString("openID");
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("data");
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // Instant, not System.currentTimeMillis(): Robolectric fakes the latter in instrumented classes.
    private static String nextId(String prefix) {
        return prefix + Instant.now().toEpochMilli() + (++seq);
    }

    private static int intOf(Map<String, Integer> map, String key) {
        Integer value = key == null ? null : map.get(key);
        return value == null ? 0 : value;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String trimSlash(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (isEmpty(s)) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
