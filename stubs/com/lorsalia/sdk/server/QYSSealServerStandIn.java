// Stand-in for the QYS seal server (the host that QYSHostConfig sets), which can't be had: a small
// HTTP server on loopback that answers the seal SDK's calls in the server's envelope
// {"code":0,"message":"SUCCESS","result":...}. It keeps each seal authorisation's left count, takes
// uploads, and records every request (path, query, x-qys-* headers) so a run can be checked.
package com.lorsalia.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QYSSealServerStandIn {

    /** One request as it arrived. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final int bodyLength;

        Request(String method, String path, Map<String, String> params, Map<String, String> headers, int bodyLength) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.bodyLength = bodyLength;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, JSONObject> auths = new HashMap<>();
    private String accessToken;

    public QYSSealServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The host to give QYSHostConfig. */
    public String getHost() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** Only requests with this x-qys-accesstoken are answered; others get code 401. */
    public void setAccessToken(String token) {
        accessToken = token;
    }

    /** Authorises a seal usage: `count` stamps for sealId within businessId. */
    public void addAuth(String businessId, String sealId, String authId, int count, String deviceType) {
        addAuth(businessId, sealId, authId, count, deviceType, "QYS-" + sealId);
    }

    /** The same, for a seal whose device has the given bluetooth number. */
    public void addAuth(String businessId, String sealId, String authId, int count, String deviceType, String bluetooth) {
        try {
            JSONObject seal = new JSONObject().put("id", sealId).put("name", "公章").put("bluetooth", bluetooth)
                    .put("deviceType", deviceType).put("allowConfigNetwork", false).put("junctionSealOnceTime", 5);
            auths.put(businessId + "/" + sealId, new JSONObject().put("id", authId).put("businessId", businessId)
                    .put("totalCount", count).put("leftCount", count).put("useType", "NORMAL").put("seal", seal));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void shutdown() {
        server.stop(0);
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        Map<String, String> headers = new HashMap<>();
        for (String name : new String[]{"x-qys-signature", "x-qys-accesstoken", "x-qys-timestamp"}) {
            headers.put(name, exchange.getRequestHeaders().getFirst(name));
        }
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(exchange.getRequestMethod(), path, params, headers, body.length));

        JSONObject answer;
        try {
            if (accessToken != null && !accessToken.equals(headers.get("x-qys-accesstoken"))) {
                answer = envelope(401, "未授权", null);
            } else {
                answer = route(path, params, body);
            }
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject route(String path, Map<String, String> params, byte[] body) throws JSONException {
        switch (path) {
            case "/seal/auth": {
                JSONObject auth = auths.get(params.get("businessId") + "/" + params.get("sealId"));
                return auth == null ? envelope(1001, "无用印授权", null) : envelope(0, "SUCCESS", auth);
            }
            case "/seal/uselog": {
                JSONObject auth = authById(params.get("sealAuthId"));
                if (auth == null) {
                    return envelope(1002, "授权不存在", null);
                }
                auth.put("leftCount", Integer.parseInt(params.get("leftCount")));
                auth.put("using", true);
                return envelope(0, "SUCCESS", null);
            }
            case "/seal/photo":
            case "/seal/zhangin/video":
            case "/seal/monitor/audit":
                return body.length == 0 ? envelope(1003, "文件为空", null) : envelope(0, "SUCCESS", null);
            case "/seal/watermark/verify":
                return envelope(0, "SUCCESS", body.length > 0);
            case "/seal/monitor/detail":
                return envelope(0, "SUCCESS", new org.json.JSONArray());
            case "/seal/record/url":
                return envelope(0, "SUCCESS", new JSONObject().put("url", getHost() + "record/" + params.get("businessId")));
            case "/seal/info": {
                for (JSONObject auth : auths.values()) {
                    JSONObject seal = auth.getJSONObject("seal");
                    if (seal.getString("id").equals(params.get("sealId"))) {
                        return envelope(0, "SUCCESS", new JSONObject().put("entityName", seal.getString("name"))
                                .put("bluetooth", seal.getString("bluetooth")).put("deviceType", seal.getString("deviceType")));
                    }
                }
                return envelope(1004, "印章不存在", null);
            }
            case "/seal/complete":
            case "/seal/longpress":
            case "/seal/exception":
            case "/seal/zhangin/exception":
            case "/seal/monitor/refresh":
            case "/seal/device/bind":
                return envelope(0, "SUCCESS", null);
            default:
                return envelope(404, "未知接口 " + path, null);
        }
    }

    private JSONObject authById(String authId) throws JSONException {
        for (JSONObject auth : auths.values()) {
            if (auth.getString("id").equals(authId)) {
                return auth;
            }
        }
        return null;
    }

    private static JSONObject envelope(int code, String message, Object result) throws JSONException {
        JSONObject json = new JSONObject().put("code", code).put("message", message);
        if (result != null) {
            json.put("result", result);
        }
        return json;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
