// Stand-in for the certificate-usage record server of the signing service (the address the calling
// app gives as DaoActivity's "recordUrl"), which can't be had: a small HTTP server on loopback that
// takes each posted usage record (form fields) and answers {"result":"0","return":"ok"}, or
// {"result":"1",...} while it refuses. It keeps the records it took.
package com.alderel.umplus.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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

public class RecordServerStandIn {

    private final HttpServer server;
    private final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile boolean refuse;

    public RecordServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/record/upload", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/record/upload";
    }

    public void setRefuse(boolean refuse) {
        this.refuse = refuse;
    }

    public List<Map<String, String>> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public void shutdown() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
        }
        String answer;
        if (refuse) {
            answer = "{\"result\":\"1\",\"return\":\"refused\"}";
        } else {
            Map<String, String> fields = new HashMap<>();
            for (String pair : body.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            records.add(fields);
            answer = "{\"result\":\"0\",\"return\":\"ok\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
