package com.lorsalia.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorsalia.sdk.net.QYSRouter;
import com.lorsalia.sdk.net.retrofit.QYSRetrofitRouter;
import com.lorsalia.sdk.net.retrofit.constant.Body;
import com.lorsalia.sdk.server.QYSSealServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

/** The host app configures the seal SDK (host, secret, token); calls then carry it. */
@RunWith(RobolectricTestRunner.class)
public class QYSHostConfigTest {

    private QYSSealServerStandIn server;

    @After
    public void stop() {
        if (server != null) {
            server.shutdown();
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void builderStoresHostAndSignsEveryCallWithTokenSecretAndTimestamp() throws Exception {
        server = new QYSSealServerStandIn();
        server.setAccessToken("token-1");
        Application app = RuntimeEnvironment.getApplication();
        String host = server.getHost();

        new QYSHostConfig.Builder(app)
                .setHost(host.substring(0, host.length() - 1))
                .setSecret("secret-1")
                .setToken("token-1")
                .build();

        Map<String, String> header = QYSHostConfig.getInstance().getHeader();
        String timestamp = header.get("x-qys-timestamp");
        assertEquals("token-1", header.get("x-qys-accesstoken"));
        assertEquals(md5("token-1" + "secret-1" + timestamp), header.get("x-qys-signature"));
        assertTrue(QYSRouter.getInstance() instanceof QYSRetrofitRouter);

        final Body[] answer = new Body[1];
        QYSRetrofitRouter.getInstance().sendSealLongPress("auth-9").subscribe(b -> answer[0] = b);
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Body body = answer[0];
        assertTrue(body.isSuccess());
        QYSSealServerStandIn.Request request = server.getRequests().get(0);
        assertEquals("/seal/longpress", request.path);
        assertEquals("auth-9", request.params.get("sealAuthId"));
        assertEquals(header.get("x-qys-signature"), request.headers.get("x-qys-signature"));
        assertEquals(timestamp, request.headers.get("x-qys-timestamp"));
    }
}
