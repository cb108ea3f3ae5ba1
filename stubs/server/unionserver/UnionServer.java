/*
 * Stand-in for the union server (the maker's account and pay server), for the test side only: a
 * small working replacement on loopback (the JDK's com.sun.net.httpserver), started by the tests
 * and the example at the address that the manifest's ZK_SERVER_URL names.
 */
package unionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every answer is {"code": 0 or an error code, "msg": ..., "data": {...}}. Activation records the
 * device. Login checks the sign and open_id and issues a fresh authorize_code, which the stand-in
 * also accepts as an access token (the code-for-token exchange is the game server's). is-purchase
 * and order check the sign and the token; is-purchase answers the setting the server was started
 * with; order stores the order and answers a fresh order_no.
 */
public class UnionServer {
    private static final int BAD_SIGN = 1001;
    private static final int MISSING_FIELD = 1002;
    private static final int BAD_TOKEN = 1003;

    private final HttpServer server;
    private final String appKey;
    private final boolean purchase;
    private final List<String> devices = new ArrayList<>();
    /** Issued codes outlive a restart of the stand-in, as a real server's store would. */
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger();

    private UnionServer(String baseUrl, String appKey, boolean purchase) throws IOException {
        URI uri = URI.create(baseUrl);
        this.appKey = appKey;
        this.purchase = purchase;
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/account/active", new Call() {
            JSONObject answer(JSONObject request) throws Refused, JSONException {
                need(request, "app_id", "action_type");
                synchronized (devices) {
                    devices.add(request.optString("clientid") + " " + request.optJSONObject("extra"));
                }
                return new JSONObject();
            }
        });
        server.createContext("/account/login", new Call() {
            JSONObject answer(JSONObject request) throws Refused, JSONException {
                checkSign(request);
                need(request, "open_id");
                String code = UUID.randomUUID().toString();
                tokens.add(code);
                return new JSONObject().put("authorize_code", code);
            }
        });
        server.createContext("/pay/is_purchase", new Call() {
            JSONObject answer(JSONObject request) throws Refused, JSONException {
                checkSign(request);
                checkToken(request);
                need(request, "total_charge");
                return new JSONObject().put("is_purchase", UnionServer.this.purchase);
            }
        });
        server.createContext("/pay/order", new Call() {
            JSONObject answer(JSONObject request) throws Refused, JSONException {
                checkSign(request);
                checkToken(request);
                need(request, "order");
                JSONObject order = request.getJSONObject("order");
                need(order, "out_trade_no", "total_charge", "product_id");
                String orderNo = "ZK" + System.currentTimeMillis() + "-" + orderCount.incrementAndGet();
                orders.put(orderNo, order);
                return new JSONObject().put("order_no", orderNo);
            }
        });
        server.start();
    }

    /**
     * Listens at baseUrl (http://host:port) and signs with appKey; purchase is is-purchase's answer.
     */
    public static UnionServer start(String baseUrl, String appKey, boolean purchase) throws IOException {
        return new UnionServer(baseUrl, appKey, purchase);
    }

    public void stop() {
        server.stop(0);
    }

    public int getActivations() {
        synchronized (devices) {
            return devices.size();
        }
    }

    public JSONObject getOrder(String orderNo) {
        return orders.get(orderNo);
    }

    private static void need(JSONObject request, String... fields) throws Refused {
        for (String field : fields) {
            if (request.isNull(field) || request.opt(field).toString().isEmpty()) {
                throw new Refused(MISSING_FIELD, "missing " + field);
            }
        }
    }

    /**
     * The sign is the MD5 of the plain (non-object) values but "sign", sorted by key and joined as
     * k=v&k=v, followed by the app key.
     */
    private void checkSign(JSONObject request) throws Refused {
        need(request, "sign");
        Map<String, Object> plain = new TreeMap<>();
        for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("sign") && !(request.opt(key) instanceof JSONObject)) {
                plain.put(key, request.opt(key));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : plain.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            if (!String.format("%032x", new BigInteger(1, digest)).equals(request.optString("sign"))) {
                throw new Refused(BAD_SIGN, "bad sign");
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void checkToken(JSONObject request) throws Refused {
        if (!tokens.contains(request.optString("access_token"))) {
            throw new Refused(BAD_TOKEN, "invalid access_token");
        }
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private abstract static class Call implements HttpHandler {
        abstract JSONObject answer(JSONObject request) throws Refused, JSONException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            JSONObject reply = new JSONObject();
            try {
                try {
                    reply.put("code", 0).put("msg", "ok").put("data", answer(new JSONObject(read(exchange.getRequestBody()))));
                } catch (Refused refused) {
                    reply.put("code", refused.code).put("msg", refused.getMessage());
                }
            } catch (JSONException e) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
