package com.zalmevel.platform.fragment;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.TextView;

import com.calvivik.view.VoiceActivity;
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

import java.time.Duration;
import java.util.concurrent.Callable;

import weaver.fw.com.NFCActivity;
import weaver.fw.com.PicPagerActivity;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs reached from a company page through the JS bridge: 2.9 floating app ball, 12.6 image gallery, 12.7 voice clip. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJsApiTest {

    private WebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("server", "http://127.0.0.1:1/emp");
        intent.putExtra("url", url);
        intent.putExtra("title", "Leave");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The answer the page got for its call callbackId (the last one sent to it). */
    private static JSONObject lastAnswer(BridgeWebView webView, String callbackId) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String call = "WeaverJSBridgeCallback(";
        JSONArray args = new JSONArray("[" + script.substring(script.lastIndexOf(call) + call.length(), script.lastIndexOf(')')) + "]");
        assertEquals(callbackId, args.getString(0));
        return new JSONObject(args.getString(1));
    }

    @Test
    public void anEmptyGalleryIsRefusedAndACancelledRecordingSaysSo() throws Exception {
        WebViewActivity activity = open("http://127.0.0.1:1/app/index.html");
        BridgeWebView webView = activity.getWebViewFragment().webView;
        webView.dispatch("previewImage", "{\"urls\":[]}", "cb1");
        assertEquals(-1, lastAnswer(webView, "cb1").getInt("errCode"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        webView.dispatch("startRecord", "{}", "cb2");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("record", started.getStringExtra("flag"));
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(-2, lastAnswer(webView, "cb2").getInt("errCode"));
    }

    private static boolean waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void aMinimisedAppComesBackFromItsFloatingBall() throws Exception {
        WebViewActivity activity = open("http://127.0.0.1:1/leave/index.html");
        activity.getWebViewFragment().webView.dispatch("minimizeWindow", "{}", "cb1");
        assertTrue(activity.isFinishing());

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/leave/index.html", back.getStringExtra("url"));
        assertEquals("Leave", back.getStringExtra("title"));
        assertTrue(back.getBooleanExtra("isfromSus", false));
        SuspensionManager.getInstance().remobeSuspension();
    }

    @Test
    public void previewImageOpensTheGalleryAtTheCurrentPicture() throws Exception {
        WebViewActivity activity = open("http://127.0.0.1:1/app/index.html");
        activity.getWebViewFragment().webView.dispatch("previewImage",
                "{\"urls\":[\"http://127.0.0.1:1/a.png\",\"http://127.0.0.1:1/b.png\",\"http://127.0.0.1:1/c.png\"],"
                        + "\"current\":\"http://127.0.0.1:1/b.png\"}", "cb1");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicPagerActivity.class.getName(), started.getComponent().getClassName());

        final PicPagerActivity gallery = Robolectric.buildActivity(PicPagerActivity.class, started).setup().get();
        final TextView page = gallery.findViewById(R.id.pageNumber);
        assertTrue(waitFor(() -> "2/3".contentEquals(page.getText())));
    }

    @Test
    public void startRecordAnswersThePageWithTheRecordedMp3() throws Exception {
        WebViewActivity activity = open("http://127.0.0.1:1/app/index.html");
        BridgeWebView webView = activity.getWebViewFragment().webView;
        webView.dispatch("startRecord", "{\"flag\":\"record\"}", "cb7");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VoiceActivity.class.getName(), started.getComponent().getClassName());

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
        final VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, started).setup().get();
        Button startStop = voice.findViewById(R.id_2.audio_record_startstop);
        startStop.performClick();
        Thread.sleep(300);
        voice.findViewById(R.id_2.audio_record_sure).performClick();
        assertTrue(waitFor(voice::isFinishing));
        ShadowAudioRecord.clearSource();

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        JSONObject answer = lastAnswer(webView, "cb7");
        assertEquals(0, answer.getInt("errCode"));
        byte[] mp3 = android.util.Base64.decode(answer.getString("mp3base64"), android.util.Base64.DEFAULT);
        assertTrue(mp3.length > 0);
    }

    /** Job 7.6 from a page: the NFC screen reads a tag and the page gets its payload. */
    @Test
    public void readNFCAnswersThePageWithTheTag() throws Exception {
        WebViewActivity activity = open("http://127.0.0.1:1/app/index.html");
        BridgeWebView webView = activity.getWebViewFragment().webView;
        webView.dispatch("readNFC", "{}", "cb1");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NFCActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<NFCActivity> nfc = Robolectric.buildActivity(NFCActivity.class, started).setup();
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{
                new NdefMessage(NdefRecord.createMime("text/plain", "desk-42".getBytes()))});
        nfc.newIntent(tag);
        assertTrue(nfc.get().isFinishing());
        shadowOf(activity).receiveResult(started, shadowOf(nfc.get()).getResultCode(), shadowOf(nfc.get()).getResultIntent());
        JSONObject answer = lastAnswer(webView, "cb1");
        assertEquals(0, answer.getInt("errCode"));
        assertEquals("desk-42", answer.getString("nfc_payload"));
    }

    /** Job 9.1 from a page: the countersign screen gets the page's data, and its signed file is the page's answer. */
    @Test
    public void wellSignAnswersThePageWithTheSignedFile() throws Exception {
        WebViewActivity activity = open("http://127.0.0.1:1/app/index.html");
        BridgeWebView webView = activity.getWebViewFragment().webView;
        webView.dispatch("wellSign", "{\"wellSign\":{\"title\":\"合同\"}}", "cb1");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("weaver.fw.com.WellSignVerticalActivity", started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1", started.getStringExtra("webviewIP"));
        assertEquals("合同", new JSONObject(started.getStringExtra("wellSignData")).getJSONObject("wellSign").getString("title"));

        // the screen's answer after a signing (WellSignVerticalActivity, result 9013)
        shadowOf(activity).receiveResult(started, 9013, new Intent().putExtra("path", "/sdcard/signed.pdf")
                .putExtra("params", "{}").putExtra("fileUploadUrl", "/upload"));
        JSONObject answer = lastAnswer(webView, "cb1");
        assertEquals(0, answer.getInt("errCode"));
        assertEquals("/sdcard/signed.pdf", answer.getString("path"));
    }

    /** Job 15.3 from a page: without the camera the face check can't run; the page is told and the user stays signed in. */
    @Test
    public void faceVerifyWithoutCameraTellsThePage() throws Exception {
        WebViewActivity activity = open("http://127.0.0.1:1/app/index.html");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        BridgeWebView webView = activity.getWebViewFragment().webView;
        webView.dispatch("faceVerify", "{}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-2, lastAnswer(webView, "cb1").getInt("errCode"));
        assertTrue(!activity.isFinishing());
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
    }

    /** Job 13.1 from a page: the picker starts at the page's point, lists the places the device's geocoder knows there, and the page gets the one picked. */
    @Test
    @org.robolectric.annotation.Config(shadows = DeviceGeocoder.class)
    public void chooseLocationAnswersThePageWithThePickedPlace() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.location.Address place = new android.location.Address(java.util.Locale.CHINA);
        place.setFeatureName("市民中心");
        place.setAddressLine(0, "广东省深圳市福田区福中三路");
        place.setAdminArea("广东省");
        place.setLocality("深圳市");
        place.setSubLocality("福田区");
        place.setLatitude(22.543);
        place.setLongitude(114.059);
        DeviceGeocoder.places = java.util.Collections.singletonList(place);

        WebViewActivity activity = open("http://127.0.0.1:1/app/index.html");
        BridgeWebView webView = activity.getWebViewFragment().webView;
        webView.dispatch("chooseLocation", "{\"latitude\":22.54,\"longitude\":114.06}", "cb1");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WeaverLocationActivity.class.getName(), started.getComponent().getClassName());

        final WeaverLocationActivity picker = Robolectric.buildActivity(WeaverLocationActivity.class, started).setup().get();
        final android.widget.ListView places = picker.findViewById(R.id_2.pois_list);
        assertTrue(waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0));
        places.performItemClick(null, 0, 0);
        picker.findViewById(R.id_2.btn_rtc).performClick();
        assertTrue(waitFor(picker::isFinishing));

        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JSONObject answer = lastAnswer(webView, "cb1");
        assertEquals(0, answer.getInt("errCode"));
        assertEquals("市民中心", answer.getString("address"));
        assertEquals(22.543, answer.getDouble("latitude"), 1e-9);
    }

    /** Jobs 3.20, 11.1 and a file edited for a page: each screen opens as a page asks, and its answer (in the screen's own form) is the page's answer. */
    @Test
    public void videoSealAndFileScreensAnswerThePage() throws Exception {
        WebViewActivity activity = open("http://127.0.0.1:1/app/index.html");
        BridgeWebView webView = activity.getWebViewFragment().webView;

        webView.dispatch("recordVideo", "{\"fieldid\":\"field7\"}", "cb1");
        Intent video = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(video.getBooleanExtra("isFromWeb", false));
        // VideoRecordActivity's answer to a web caller: the photo's file and the fieldid
        shadowOf(activity).receiveResult(video, Activity.RESULT_OK, new Intent()
                .setData(android.net.Uri.parse("file:///sdcard/photo.jpg")).putExtra("fieldid", "field7"));
        assertEquals("/sdcard/photo.jpg", lastAnswer(webView, "cb1").getString("path"));
        assertEquals("field7", lastAnswer(webView, "cb1").getString("fieldid"));

        webView.dispatch("useSeal", "{\"sealId\":\"S-1\",\"businessId\":\"B-9\"}", "cb2");
        Intent seal = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.lorsalia.sdk.ui.LorsaLiaActivity", seal.getComponent().getClassName());
        assertEquals("B-9", seal.getStringExtra("businessId"));
        // LorsaLiaActivity.finishSealUsage
        shadowOf(activity).receiveResult(seal, Activity.RESULT_OK, new Intent().putExtra("sealNo", seal.getStringExtra("sealId")));
        assertEquals("S-1", lastAnswer(webView, "cb2").getString("sealNo"));

        webView.dispatch("editFile", "{\"url\":\"http://127.0.0.1:1/a.docx\",\"filename\":\"a.docx\"}", "cb3");
        Intent file = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(file.getBooleanExtra("jsapiEditFile", false));
        // FileDownLoadActivity after a save: result 5566 with the saved file
        shadowOf(activity).receiveResult(file, 5566, new Intent().putExtra("officePath", "/sdcard/a.docx"));
        assertEquals("/sdcard/a.docx", lastAnswer(webView, "cb3").getString("path"));
    }
}
