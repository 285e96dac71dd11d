/*
 * Runs an HTTP server on loopback port 18080 whose one /api context parses each JSON body, records
 * it in requests, and answers by the body's "m". handle asks answer for a map unless refuseCode is
 * set; a null from answer (an unknown "m") becomes code 1 with empty data, any other result code 0
 * with its JSON encrypted by encrypt. answer keeps per-user state in users, keyed by
 * commonInfo.userId or a top-level userId and made empty on first sight, while register makes a
 * fresh id each time; J_PP raises the level and stores a pending reward under its extData, which
 * one later J_PR with that extData claims and removes, else it pays 0.01. start builds and starts
 * the server, and stop frees the port; received and hasEvent let tests query what arrived.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game's server, which can't be had (see README): a plain HTTP server on loopback,
 * at the app's api_url. It answers each request's "m" with data computed from the request and kept
 * per user, in the envelope {"code":0,"msg":"","data":…}, data being the JSON encrypted the way the
 * app's CryptoHelper.decrypt reads it (AES-GCM with the key of the app's crypto_key setting,
 * all zeros here, the 12-byte IV first, Base64).
 */
public class GameServerStub {

    public static final int PORT = 18080;
    /** Each amount on the withdraw page; rule i asks for (i+1)*10 levels. */
    public static final String[] AMOUNTS = {"10", "20", "50", "100", "200", "500"};
    public static final String[] LOCATIONS = {"reward", "interstitial", "reward2"};

    public static class User {
        public double balance;
        public int level;
        public final Map<String, Double> pendingRewards = new HashMap<>();
    }

    public final Gson gson = new Gson();
    public final HttpServer http;
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final AtomicInteger lastUserId = new AtomicInteger();
    /** Every request received, in order (the register call's "m" is ""). */
    public final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<>());
    /** Every event's extendParam, in order. */
    public final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<>());
    /** While non-zero, every request is refused with this code. */
    public volatile int refuseCode;

    public GameServerStub() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.createContext("/api", this::handle);
    }

    public static GameServerStub start() throws IOException {
        GameServerStub server = new GameServerStub();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public User user(String userId) {
        return users.computeIfAbsent(userId == null ? "" : userId, id -> new User());
    }

    /** The requests received with this "m". */
    public List<JsonObject> received(String m) {
        synchronized (requests) {
            return requests.stream().filter(r -> m.equals(text(r, "m"))).collect(Collectors.toList());
        }
    }

    public boolean hasEvent(String event, String eventMsg) {
        synchronized (events) {
            return events.stream().anyMatch(e -> event.equals(e.get("event")) && eventMsg.equals(e.get("eventMsg")));
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        JsonObject request = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        String m = text(request, "m");
        requests.add(request);
        Map<String, Object> answer = new HashMap<>();
        answer.put("msg", "");
        if (refuseCode != 0) {
            answer.put("code", refuseCode);
            answer.put("msg", "refused");
        } else {
            Object data = answer(m, request);
            answer.put("code", data == null ? 1 : 0);
            answer.put("data", data == null ? "" : encrypt(gson.toJson(data)));
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    Object answer(String m, JsonObject request) {
        JsonObject common = request.has("commonInfo") ? request.getAsJsonObject("commonInfo") : request;
        User user = user(text(common, "userId"));
        Map<String, Object> data = new HashMap<>();
        switch (m) {
            case "": // register (DeviceRequest)
                String userId = "u" + lastUserId.incrementAndGet();
                users.put(userId, new User());
                data.put("userId", userId);
                data.put("registerTime", request.get("requestTime").getAsLong());
                data.put("rules", Map.of("responseParams", List.of(Map.of("key", "ad_cpm_min", "value", "2.5"))));
                return data;
            case "J_L":
                data.put("conf", Map.of("audit", false, "mergeNum", 3));
                return data;
            case "J_WDI":
                List<Object> amounts = new ArrayList<>();
                for (int i = 0; i < AMOUNTS.length; i++) {
                    Map<String, Object> rule = Map.of("rule_title", "<b>Pass levels</b>",
                            "rule_content", "Pass <font color='#FF8C00'>" + (i + 1) * 10 + "</font> levels",
                            "rule_require", (i + 1) * 10, "rule_progress", user.level);
                    amounts.add(Map.of("amount", AMOUNTS[i], "ruleGroup", Map.of("group_title", "Withdraw " + AMOUNTS[i],
                            "btn_toast", "Pass " + (i + 1) * 10 + " levels to withdraw " + AMOUNTS[i], "rules", List.of(rule))));
                }
                data.put("amounts", amounts);
                data.put("level", user.level);
                // fall through: the account too
            case "J_ACI":
                data.put("accountDollar", money(user.balance));
                return data;
            case "J_PP": // the next level's reward: a new player's first, an ad every second level
                user.level++;
                double reward = 0.05 * user.level;
                String extData = "level-" + user.level;
                user.pendingRewards.put(extData, reward);
                data.put("rewardDollar", money(reward));
                data.put("isNew", user.level == 1 ? 1 : 0);
                data.put("showAdv", user.level % 2 == 0 ? 1 : 0);
                data.put("extData", extData);
                return data;
            case "J_PR": // claims a reward from J_PP, else the default reward
                JsonObject claim = request.getAsJsonObject("data");
                Double claimed = user.pendingRewards.remove(text(claim, "extData"));
                double amount = claimed == null ? 0.01 : claimed;
                user.balance += amount;
                data.put("rewardDollar", money(amount));
                data.put("accountDollar", money(user.balance));
                return data;
            case "B":
                List<Object> locations = new ArrayList<>();
                for (String code : LOCATIONS) locations.add(Map.of("adLocationCode", code));
                data.put("locationInfoList", locations);
                data.put("appInfo", Map.of("enAdjust", true));
                data.put("healthIntervalTime", 60);
                return data;
            case "S":
                String code = text(request, "adLocationCode");
                data.put("sourceInfoList", List.of(Map.of("id", code + "-source", "codeId", "unit-" + code,
                        "sourceType", code.equals("interstitial") ? "FULL_SCREEN_VIDEO" : "REWARDED_VIDEO")));
                data.put("target", Map.of("locationCode", code));
                return data;
            case "J": // attribution
                return data;
            case "E": // an event: kept
                events.add(gson.fromJson(request.get("extendParam"), Map.class));
                return data;
            default:
                return null;
        }
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static String encrypt(String json) {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
