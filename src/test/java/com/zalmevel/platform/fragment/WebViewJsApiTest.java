package com.zalmevel.platform.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvivik.view.VoiceActivity;
import com.lorsalia.sdk.server.QYSSealServerStandIn;
import com.lorsalia.sdk.ui.LorsaLiaActivity;
import com.talrilia.imkit.activity.WeaverLocationActivity;
import com.talrilia.imkit.widget.TouchDotView;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.jsbridge.BridgeWebView;
import com.zalmevel.platform.util.SuspensionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.UUID;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.MainActivity;
import weaver.fw.com.NFCActivity;
import weaver.fw.com.PicPagerActivity;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs reached from a company page (a workbench tile after the login) through the JS bridge: 2.9 floating app ball, 3.20 photo, 7.6 NFC, 9.1 countersign, 12.6 image gallery, 12.7 voice clip, 13.1 location, 15.3 face, 15.5 QYS auth, 11.1 seal, a file edited. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJsApiTest {

    /** The answer the page got for its call callbackId (the last one sent to it). */
    private static JSONObject lastAnswer(BridgeWebView webView, String callbackId) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String call = "WeaverJSBridgeCallback(";
        JSONArray args = new JSONArray("[" + script.substring(script.lastIndexOf(call) + call.length(), script.lastIndexOf(')')) + "]");
        assertEquals(callbackId, args.getString(0));
        return new JSONObject(args.getString(1));
    }

    /** Signs in from the launcher and opens the workbench's "公告" app, whose page then calls the bridge. */
    private static WebViewActivity openNoticePage() throws Exception {
        AppTestSupport.startServer();
        MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
        return AppTestSupport.openWorkbenchApp(main, "公告").get();
    }

    private static boolean answered(BridgeWebView webView, String callbackId) {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        return script != null && script.contains("WeaverJSBridgeCallback(\"" + callbackId + "\"");
    }

    /** The screen of this class that the page's call started, opened from the Intent the app started. */
    private static <T extends Activity> ActivityController<T> started(Class<T> screen) throws Exception {
        Intent intent = AppTestSupport.nextStartedOf(screen, 10);
        assertNotNull(screen.getSimpleName() + " is not started", intent);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The screen has closed: its own result goes back to the page, as the system hands it on. */
    private static void backTo(WebViewActivity page, ActivityController<? extends Activity> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        shadowOf(page).receiveResult(screen.get().getIntent(), shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        screen.pause().stop().destroy();
    }

    /** A loopback server that answers every path with this document. */
    private static com.sun.net.httpserver.HttpServer serve(String document) throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = document.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** From a page: the page minimised to a floating ball comes back at the same page when the ball is tapped. */
    @Test
    public void aMinimisedAppComesBackFromItsFloatingBall() throws Exception {
        WebViewActivity page = openNoticePage();
        page.getWebViewFragment().webView.dispatch("minimizeWindow", "{}", "cb1");
        assertTrue(page.isFinishing());

        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        TouchDotView dot = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof TouchDotView) {
                dot = (TouchDotView) v;
            }
        }
        assertNotNull(dot);
        long now = SystemClock.uptimeMillis();
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent back = AppTestSupport.nextStartedOf(WebViewActivity.class, 2);
        assertEquals(page.getIntent().getStringExtra("url"), back.getStringExtra("url"));
        assertEquals("公告", back.getStringExtra("title"));
        assertTrue(back.getBooleanExtra("isfromSus", false));
        SuspensionManager.getInstance().remobeSuspension();
        BridgeWebView again = Robolectric.buildActivity(WebViewActivity.class, back).setup().get().getWebViewFragment().webView;
        assertTrue(shadowOf(again).getLastLoadedUrl().endsWith("/notice/index.html"));
    }

    /** From a page: a call without pictures is refused and opens nothing; the gallery opens at the page's current picture. */
    @Test
    public void previewImageOpensTheGalleryAtTheCurrentPicture() throws Exception {
        WebViewActivity page = openNoticePage();
        BridgeWebView webView = page.getWebViewFragment().webView;
        webView.dispatch("previewImage", "{\"urls\":[]}", "cb0");
        assertEquals(-1, lastAnswer(webView, "cb0").getInt("errCode"));
        assertNull(AppTestSupport.nextStartedOf(PicPagerActivity.class, 1));

        webView.dispatch("previewImage", "{\"urls\":[\"http://127.0.0.1:1/a.png\",\"http://127.0.0.1:1/b.png\",\"http://127.0.0.1:1/c.png\"],"
                + "\"current\":\"http://127.0.0.1:1/b.png\"}", "cb1");
        TextView number = started(PicPagerActivity.class).get().findViewById(R.id.pageNumber);
        assertTrue(AppTestSupport.waitFor(() -> "2/3".contentEquals(number.getText()), 10));
    }

    /** From a page: the voice screen closed without a recording is a cancel; a recording confirmed there comes to the page as MP3. */
    @Test
    public void startRecordAnswersThePageWithTheRecordedMp3() throws Exception {
        WebViewActivity page = openNoticePage();
        BridgeWebView webView = page.getWebViewFragment().webView;
        webView.dispatch("startRecord", "{}", "cb1");
        ActivityController<VoiceActivity> voice = started(VoiceActivity.class);
        voice.get().findViewById(R.id.audio_record_close).performClick();
        backTo(page, voice);
        assertEquals(-2, lastAnswer(webView, "cb1").getInt("errCode"));

        // a microphone that gives a tone in real time (16 kHz)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(i * 0.17));
                }
                SystemClock.sleep(Math.max(1, size / 16));
                return size;
            }
        });
        webView.dispatch("startRecord", "{\"flag\":\"record\"}", "cb2");
        voice = started(VoiceActivity.class);
        voice.get().findViewById(R.id.audio_record_startstop).performClick();
        Thread.sleep(300);
        voice.get().findViewById(R.id.audio_record_sure).performClick();
        assertTrue(AppTestSupport.waitFor(voice.get()::isFinishing, 10));
        ShadowAudioRecord.clearSource();
        backTo(page, voice);
        JSONObject answer = lastAnswer(webView, "cb2");
        assertEquals(0, answer.getInt("errCode"));
        assertTrue(android.util.Base64.decode(answer.getString("mp3base64"), android.util.Base64.DEFAULT).length > 0);
    }

    /** From a page: the NFC screen reads the tag the phone is held to and the page gets its payload. */
    @Test
    public void readNFCAnswersThePageWithTheTag() throws Exception {
        WebViewActivity page = openNoticePage();
        BridgeWebView webView = page.getWebViewFragment().webView;
        webView.dispatch("readNFC", "{}", "cb1");
        ActivityController<NFCActivity> nfc = started(NFCActivity.class);
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{
                new NdefMessage(NdefRecord.createMime("text/plain", "desk-42".getBytes()))});
        nfc.newIntent(tag);
        backTo(page, nfc);
        JSONObject answer = lastAnswer(webView, "cb1");
        assertEquals(0, answer.getInt("errCode"));
        assertEquals("desk-42", answer.getString("nfc_payload"));
    }

    /** The device's geocoder: it knows these places around any point. */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class DeviceGeocoder {
        static java.util.List<android.location.Address> places;

        @org.robolectric.annotation.Implementation
        protected static boolean isPresent() {
            return true;
        }

        @org.robolectric.annotation.Implementation
        protected java.util.List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            return places;
        }

        @org.robolectric.annotation.Implementation
        protected java.util.List<android.location.Address> getFromLocationName(String name, int max, double lowerLeftLatitude,
                double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
            return places;
        }
    }

    /** From a page: the picker starts at the page's point, lists the places the device's geocoder knows there, and the page gets the one picked. */
    @Test
    @org.robolectric.annotation.Config(shadows = DeviceGeocoder.class)
    public void chooseLocationAnswersThePageWithThePickedPlace() throws Exception {
        android.location.Address place = new android.location.Address(java.util.Locale.CHINA);
        place.setFeatureName("市民中心");
        place.setAddressLine(0, "广东省深圳市福田区福中三路");
        place.setAdminArea("广东省");
        place.setLocality("深圳市");
        place.setSubLocality("福田区");
        place.setLatitude(22.543);
        place.setLongitude(114.059);
        DeviceGeocoder.places = java.util.Collections.singletonList(place);

        WebViewActivity page = openNoticePage();
        BridgeWebView webView = page.getWebViewFragment().webView;
        webView.dispatch("chooseLocation", "{\"latitude\":22.54,\"longitude\":114.06}", "cb1");
        ActivityController<WeaverLocationActivity> picker = started(WeaverLocationActivity.class);
        android.widget.ListView places = picker.get().findViewById(R.id.pois_list);
        assertTrue(AppTestSupport.waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0, 10));
        places.performItemClick(null, 0, 0);
        picker.get().findViewById(R.id.btn_rtc).performClick();
        assertTrue(AppTestSupport.waitFor(picker.get()::isFinishing, 10));
        backTo(page, picker);
        JSONObject answer = lastAnswer(webView, "cb1");
        assertEquals(0, answer.getInt("errCode"));
        assertEquals("市民中心", answer.getString("address"));
        assertEquals(22.543, answer.getDouble("latitude"), 1e-9);
    }

    /** The phone's back camera: Robolectric's camera takes empty pictures, this one a 64x48 JPEG. */
    @org.robolectric.annotation.Implements(android.hardware.Camera.class)
    public static class BackCamera extends org.robolectric.shadows.ShadowCamera {
        @org.robolectric.annotation.Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
                android.hardware.Camera.PictureCallback jpeg) {
            java.io.ByteArrayOutputStream picture = new java.io.ByteArrayOutputStream();
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, picture);
            jpeg.onPictureTaken(picture.toByteArray(), null);
        }
    }

    /** From a page: the camera screen takes a photo and the page gets its file and fieldid. */
    @Test
    @org.robolectric.annotation.Config(shadows = BackCamera.class)
    public void recordVideoAnswersThePageWithThePhotoTaken() throws Exception {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        WebViewActivity page = openNoticePage();
        BridgeWebView webView = page.getWebViewFragment().webView;
        webView.dispatch("recordVideo", "{\"fieldid\":\"field7\"}", "cb1");
        ActivityController<com.talrilia.imkit.activity.VideoRecordActivity> camera = started(com.talrilia.imkit.activity.VideoRecordActivity.class);
        // the preview's surface is created once the screen shows; then the shutter is pressed and released, and the photo saved
        android.view.SurfaceView preview = camera.get().findViewById(R.id.surfaceview);
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        View shutter = camera.get().findViewById(R.id.shoot_button);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        camera.get().findViewById(R.id.save_button).performClick();
        backTo(page, camera);
        JSONObject answer = lastAnswer(webView, "cb1");
        assertEquals("field7", answer.getString("fieldid"));
        assertTrue(new java.io.File(answer.getString("path")).length() > 0);
    }

    /** A file edited for a page: the file screen downloads the page's document; with no WPS editor on the phone it says so, and leaving it is a cancel. */
    @Test
    public void editFileWithoutAnEditorIsACancel() throws Exception {
        com.sun.net.httpserver.HttpServer documents = serve("PK document");
        try {
            WebViewActivity page = openNoticePage();
            BridgeWebView webView = page.getWebViewFragment().webView;
            webView.dispatch("editFile", "{\"url\":\"http://127.0.0.1:" + documents.getAddress().getPort() + "/a.docx\",\"filename\":\"a.docx\"}", "cb1");
            ActivityController<com.talrilia.imkit.activity.FileDownLoadActivity> file = started(com.talrilia.imkit.activity.FileDownLoadActivity.class);
            assertTrue(AppTestSupport.waitFor(() -> "请安装企业版WPS".equals(AppTestSupport.lastToast()), 10));
            file.get().findViewById(R.id.iv_back).performClick();
            backTo(page, file);
            assertEquals(-2, lastAnswer(webView, "cb1").getInt("errCode"));
        } finally {
            documents.stop(0);
        }
    }

    /** From a page: the page gets what the QYS auth page gave when it closed; leaving the auth page without a result is a cancel. */
    @Test
    public void qysAuthAnswersWhatTheAuthPageGave() throws Exception {
        WebViewActivity page = openNoticePage();
        BridgeWebView webView = page.getWebViewFragment().webView;
        webView.dispatch("qysAuth", "{}", "cb1");
        Intent authPage = AppTestSupport.nextStartedOf(WebViewActivity.class, 10);
        assertTrue(authPage.getBooleanExtra("isQYSAuth", false));
        assertFalse("no answer before the auth", answered(webView, "cb1"));
        ActivityController<WebViewActivity> auth = Robolectric.buildActivity(WebViewActivity.class, authPage).setup();
        // the auth page's 确认认证 button
        auth.get().getWebViewFragment().webView.dispatch("closeWindow", "{\"errCode\":0,\"errMsg\":\"qysAuth:ok\"}", "qys-auth");
        assertTrue(auth.get().isFinishing());
        auth.pause().stop().destroy();
        assertEquals("qysAuth:ok", lastAnswer(webView, "cb1").getString("errMsg"));

        webView.dispatch("qysAuth", "{}", "cb2");
        auth = Robolectric.buildActivity(WebViewActivity.class, AppTestSupport.nextStartedOf(WebViewActivity.class, 10)).setup();
        auth.get().onBackPressed();
        auth.pause().stop().destroy();
        assertEquals(-2, lastAnswer(webView, "cb2").getInt("errCode"));
    }

    /** From a page: a face check that can't run (no camera, then the face SDK refusing its licence) is a failure for the page; the user stays signed in. */
    @Test
    public void faceVerifyThatCannotRunIsAFailureForThePage() throws Exception {
        WebViewActivity page = openNoticePage();
        BridgeWebView webView = page.getWebViewFragment().webView;
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        webView.dispatch("faceVerify", "{}", "cb1");
        assertTrue(AppTestSupport.waitFor(() -> answered(webView, "cb1"), 5));
        assertEquals(-1, lastAnswer(webView, "cb1").getInt("errCode"));

        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        webView.dispatch("faceVerify", "{}", "cb2");
        assertTrue(AppTestSupport.waitFor(() -> answered(webView, "cb2"), 5));
        assertEquals(-1, lastAnswer(webView, "cb2").getInt("errCode"));
        assertFalse(lastAnswer(webView, "cb2").getBoolean("isSuccess"));
        assertFalse(page.isFinishing());
        assertNull("still signed in", AppTestSupport.nextStartedOf(weaver.fw.com.LoginActivity.class, 1));
    }

    /** Opens the seal screen that the page's useSeal started, once it shows the usage the seal server authorised. */
    private static ActivityController<LorsaLiaActivity> openSeal() throws Exception {
        ActivityController<LorsaLiaActivity> seal = started(LorsaLiaActivity.class);
        TextView left = seal.get().findViewById(com.lorsalia.sdk.R.id.qys_left_count);
        assertTrue(AppTestSupport.waitFor(() -> left.getText().length() > 0, 10));
        return seal;
    }

    /** The seal in reach (bluetooth, location and permissions on): the screen connects it, and the seal reports one stamp. */
    private static void stampWithTheSeal(LorsaLiaActivity seal, String address) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.CAMERA, android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
        seal.findViewById(com.lorsalia.sdk.R.id.qys_start_connect).performClick();
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic channel = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(channel);
        shadowOf(gatt).addDiscoverableService(service);
        final android.bluetooth.BluetoothGattCallback connecter = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new android.bluetooth.BluetoothGattCallback() {
            // as the system's Bluetooth stack does, a connection change is reported after the call that made it
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                new android.os.Handler(Looper.getMainLooper()).post(() -> connecter.onConnectionStateChange(g, status, state));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                connecter.onServicesDiscovered(g, status);
            }
        });
        shadowOf(gatt).notifyConnection(address);
        shadowOf(Looper.getMainLooper()).idle();
        channel.setValue("#SOXEAG=2$");
        connecter.onCharacteristicChanged(gatt, channel);
    }

    /** From a page: the seal screen opens configured with the page's seal server; back without a stamp is a cancel, after a stamp the page gets the seal. */
    @Test
    public void useSealSucceedsOnlyAfterAStamp() throws Exception {
        QYSSealServerStandIn seals = new QYSSealServerStandIn();
        try {
            seals.setAccessToken("seal-token");
            seals.addAuth("B-9", "S-1", "auth-1", 3, "QUNJE_THREE", "a1b2c3d4e5f6");
            WebViewActivity page = openNoticePage();
            BridgeWebView webView = page.getWebViewFragment().webView;
            String call = "{\"businessId\":\"B-9\",\"sealId\":\"S-1\",\"deviceNo\":\"QJ-01\",\"account\":\"zhangsan\","
                    + "\"host\":\"" + seals.getHost() + "\",\"token\":\"seal-token\",\"secret\":\"s\"}";
            webView.dispatch("useSeal", "{\"businessId\":\"B-9\",\"sealId\":\"S-1\"}", "cb0");
            assertEquals("useSeal:no seal server", lastAnswer(webView, "cb0").getString("errMsg"));

            webView.dispatch("useSeal", call, "cb1");
            ActivityController<LorsaLiaActivity> seal = openSeal();
            assertEquals("剩余3/3次", ((TextView) seal.get().findViewById(com.lorsalia.sdk.R.id.qys_left_count)).getText().toString());
            seal.get().onBackPressed();
            backTo(page, seal);
            assertEquals(-2, lastAnswer(webView, "cb1").getInt("errCode"));

            webView.dispatch("useSeal", call, "cb2");
            seal = openSeal();
            stampWithTheSeal(seal.get(), "A1:B2:C3:D4:E5:F6");
            assertTrue(AppTestSupport.waitFor(() -> seals.getRequests().stream().anyMatch(r -> "/seal/uselog".equals(r.path)), 10));
            seal.get().onBackPressed();
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            backTo(page, seal);
            assertEquals(0, lastAnswer(webView, "cb2").getInt("errCode"));
            assertEquals("S-1", lastAnswer(webView, "cb2").getString("sealNo"));
        } finally {
            seals.shutdown();
        }
    }

    /** From a page: the countersign screen downloads the page's document; the signing library holds no licence, so it closes and the page is told. */
    @Test
    public void wellSignWithoutTheLibrarysLicenceIsACancel() throws Exception {
        com.sun.net.httpserver.HttpServer documents = serve("%PDF-1.4\n%%EOF\n");
        try {
            String base = "http://127.0.0.1:" + documents.getAddress().getPort();
            WebViewActivity page = openNoticePage();
            BridgeWebView webView = page.getWebViewFragment().webView;
            webView.dispatch("wellSign", "{\"wellSign\":{\"title\":\"合同\",\"signpdfList\":[{\"fileName\":\"contract.pdf\","
                    + "\"fileDownloadUrl\":\"" + base + "/contract.pdf\",\"fileUploadUrl\":\"" + base + "/upload?requestid=12&imagefileid=34&nodeid=5\"}]}}", "cb1");
            ActivityController<weaver.fw.com.WellSignVerticalActivity> sign = started(weaver.fw.com.WellSignVerticalActivity.class);
            assertTrue(AppTestSupport.waitFor(sign.get()::isFinishing, 10));
            assertEquals("好签授权码校验失败", AppTestSupport.lastToast());
            backTo(page, sign);
            assertEquals(-2, lastAnswer(webView, "cb1").getInt("errCode"));
        } finally {
            documents.stop(0);
        }
    }

    /** From a page: where the document cannot be fetched, the countersign screen says so. */
    @Test
    public void wellSignTellsWhenTheDocumentDownloadFails() throws Exception {
        com.sun.net.httpserver.HttpServer documents = serve("%PDF-1.4\n%%EOF\n");
        String base = "http://127.0.0.1:" + documents.getAddress().getPort();
        documents.stop(0);
        WebViewActivity page = openNoticePage();
        page.getWebViewFragment().webView.dispatch("wellSign", "{\"wellSign\":{\"title\":\"合同\",\"signpdfList\":[{\"fileName\":\"contract.pdf\","
                + "\"fileDownloadUrl\":\"" + base + "/contract.pdf\",\"fileUploadUrl\":\"" + base + "/upload?requestid=12&imagefileid=34&nodeid=5\"}]}}", "cb1");
        started(weaver.fw.com.WellSignVerticalActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> "网络异常，请稍后重试".equals(AppTestSupport.lastToast()), 10));
    }

    /** From a page: the picker's search rows read the place's names, also where the geocoder knows no city. */
    @Test
    @org.robolectric.annotation.Config(shadows = DeviceGeocoder.class)
    public void locationSearchRowsReadTheNames() throws Exception {
        android.location.Address place = new android.location.Address(java.util.Locale.CHINA);
        place.setFeatureName("市民中心");
        place.setAddressLine(0, "福中三路");
        place.setAdminArea("广东省");
        place.setSubLocality("福田区");
        place.setLatitude(22.543);
        place.setLongitude(114.059);
        DeviceGeocoder.places = java.util.Collections.singletonList(place);
        openNoticePage().getWebViewFragment().webView.dispatch("chooseLocation", "{\"latitude\":22.54,\"longitude\":114.06}", "cb1");
        WeaverLocationActivity picker = started(WeaverLocationActivity.class).get();
        android.widget.EditText search = picker.findViewById(R.id.condition_text);
        search.setText("市民中心");
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        android.widget.ListView rows = picker.findViewById(R.id.search_list);
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter() != null && AppTestSupport.findText(rows, "广东省福田区福中三路") != null, 10));
    }
}
