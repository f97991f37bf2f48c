package com.zalmevel.platform.OkHttp;

import com.sun.net.httpserver.HttpServer;
import com.zalmevel.platform.exception.RedircetException;
import com.zalmevel.platform.listener.DownLoadListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The company server's client: the session token on every call, JSON replies and the error paths callers branch on. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpHelperTest {

    private HttpServer server;
    private String base;
    private final List<String> queries = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            queries.add(exchange.getRequestURI().getRawQuery());
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body;
            int code = 200;
            if (path.equals("/moved")) {
                exchange.getResponseHeaders().add("Location", "https://elsewhere/x");
                code = 302;
                body = new byte[0];
            } else if (path.equals("/missing")) {
                code = 404;
                body = "no".getBytes(StandardCharsets.UTF_8);
            } else {
                body = "{\"errcode\":\"0\",\"tourl\":\"http://x/y\"}".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        OkHttpHelper.getInstance(RuntimeEnvironment.getApplication()).setAccess_token(null);
        server.stop(0);
    }

    @Test
    public void everyCallCarriesTheTokenUntilLogout() throws Exception {
        OkHttpHelper helper = OkHttpHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.setAccess_token("tok-1");
        JSONObject json = helper.getAndGetJson(base + "/api/a?x=1");
        assertEquals("0", json.getString("errcode"));
        assertEquals("x=1&access_token=tok-1", queries.get(0));

        Map<String, Object> params = new HashMap<>();
        params.put("corpid", "c1");
        helper.postJsonAndGetJson(base + "/api/b", params);
        assertEquals("access_token=tok-1", queries.get(1));
        assertEquals("c1", new JSONObject(bodies.get(1)).getString("corpid"));

        helper.setAccess_token(null);
        helper.getAndGetJson(base + "/api/c");
        assertNull(queries.get(2));
    }

    @Test
    public void errorsReachTheCaller() throws Exception {
        OkHttpHelper helper = OkHttpHelper.getInstance(RuntimeEnvironment.getApplication());
        try {
            helper.getAndGetJson(base + "/missing");
            fail("404 must throw");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("404"));
        }
        try {
            helper.getAndGetJsonForbidRedicet(base + "/moved");
            fail("a redirect must throw");
        } catch (RedircetException expected) {
            assertEquals("https://elsewhere/x", expected.getLocation());
        }
        // a failed download (its success is tested elsewhere) tells the listener and leaves no file behind
        final Object[] outcome = new Object[1];
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d/missing.bin");
        try {
            helper.downLoadFile(base + "/missing", missing, new DownLoadListener() {
                @Override
                public void success(Object result) {
                }

                @Override
                public void failed(Exception e) {
                    outcome[0] = e;
                }

                @Override
                public void onDownLoading(long p) {
                }
            });
            fail("404 must throw");
        } catch (IOException expected) {
            assertTrue(outcome[0] instanceof IOException);
            assertFalse(missing.exists());
            assertFalse(new File(missing.getPath() + ".tmp").exists());
        }
    }
}
