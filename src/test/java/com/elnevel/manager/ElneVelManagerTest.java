package com.elnevel.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.elnevel.impl.QysConnectListener;
import com.elnevel.impl.QysReadSealListener;
import com.elnevel.impl.QysSignResultListener;
import com.elnevel.impl.QysVerifyPinListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Connect the bluetooth uKey, verify its PIN, sign, read its seal. No key is in reach. */
@RunWith(RobolectricTestRunner.class)
public class ElneVelManagerTest {

    private final String[] got = new String[3];

    @Test
    public void withNoKeyInReachConnectFailsAndEveryStepReportsTheKeyDisconnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ElneVelManager.init(app);
        ElneVelManager manager = ElneVelManager.getInstance();

        CountDownLatch connected = new CountDownLatch(1);
        manager.startConnect("ES-0001", new QysConnectListener() {
            @Override public void onConnected() { got[0] = "connected"; connected.countDown(); }
            @Override public void onConnectFaild(String message) { got[0] = message; connected.countDown(); }
        });
        assertTrue(connected.await(5, TimeUnit.SECONDS));
        assertEquals("蓝牙连接失败", got[0]);
        assertEquals("", manager.getConnectDeviceSn());

        CountDownLatch verified = new CountDownLatch(1);
        manager.verifyPin("123456", new QysVerifyPinListener() {
            @Override public void onVerifySuccess() { got[1] = "ok"; verified.countDown(); }
            @Override public void onVerifyFaild(String code, String msg) { got[1] = code + " " + msg; verified.countDown(); }
            @Override public void onVerifyFaild(String code, String msg, String retry) { got[1] = code + " " + retry; verified.countDown(); }
        });
        assertTrue(verified.await(5, TimeUnit.SECONDS));
        assertEquals("103 Ukey已经断开连接", got[1]);

        CountDownLatch signed = new CountDownLatch(1);
        manager.signature("AAEC", new QysSignResultListener() {
            @Override public void onSignResult(String p7) { got[2] = "p7"; signed.countDown(); }
            @Override public void onSignError(String code, String msg) { got[2] = code; signed.countDown(); }
        });
        assertTrue(signed.await(5, TimeUnit.SECONDS));
        assertEquals("103", got[2]);
    }

    @Test
    public void aSealReadEarlierFromTheSameKeyComesFromTheCacheWithItsSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ElneVelManager.init(app);
        Bitmap seal = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        seal.compress(Bitmap.CompressFormat.PNG, 100, png);
        QysCacheManager.savaUkeyDiskCache(app, "ES-0002", "seal.png", png.toByteArray());

        CountDownLatch connected = new CountDownLatch(1);
        ElneVelManager manager = ElneVelManager.getInstance();
        manager.startConnect("ES-0002", new QysConnectListener() {
            @Override public void onConnected() { connected.countDown(); }
            @Override public void onConnectFaild(String message) { connected.countDown(); }
        });
        assertTrue(connected.await(5, TimeUnit.SECONDS));

        final int[] size = new int[2];
        CountDownLatch read = new CountDownLatch(1);
        manager.readUkeySeal(new QysReadSealListener() {
            @Override public void onReadSuccess(String base64, int width, int height) { size[0] = width; size[1] = height; read.countDown(); }
            @Override public void onReadFaild(String code, String msg) { read.countDown(); }
        });
        assertTrue(read.await(5, TimeUnit.SECONDS));
        assertEquals(120, size[0]);
        assertEquals(80, size[1]);
    }
}
