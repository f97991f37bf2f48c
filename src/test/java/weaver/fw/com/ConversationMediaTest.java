package weaver.fw.com;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.talrilia.imkit.ImTestSupport;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.SelectOnePictureActivity;
import com.talrilia.imkit.activity.WeaverLocationActivity;
import com.talrilia.imkit.widget.provider.EncrptyFileInputProvider;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.TextMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher and the login screen into the chat with a colleague (his card's
 * send message), with 李四 as his own client: what the "+" board and hold-to-speak send reaches him as content
 * he can fetch, a location shows once, and a text he sent can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ConversationMediaTest {

    private ConversationActivity chat;
    private String me;
    private String peer;
    private org.jivesoftware.smack.tcp.XMPPTCPConnection lisi;
    private final List<org.jivesoftware.smack.packet.Message> inbox = new CopyOnWriteArrayList<>();

    /** The phone's microphone: what the recorder records (Robolectric's recorder writes no file). */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static final byte[] SOUND = {'#', '!', 'A', 'M', 'R', '\n', 0x3c, 0x48, 0x77};

        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                Files.write(new File(getOutputPath()).toPath(), SOUND);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** 张三 logs in from the launcher and opens the chat with 李四 from his card; 李四 is logged in as his own client. */
    private void chatWithLisi() throws Exception {
        MainActivity main = ImTestSupport.launchAndLogIn("zhangsan", "Zs123456");
        me = RongIMClient.getInstance().getCurrentUserId();
        peer = ImTestSupport.imUser("lisi", "Ls123456")[0];
        lisi = ImTestSupport.peer(com.zalmevel.platform.xmpp.server.MessageServer.start(), "lisi", "Ls123456", inbox);
        com.zalmevel.platform.util.ActivityUtil.openMessage(main, peer.split("\\|")[0], "李四", "");
        chat = Robolectric.buildActivity(ConversationActivity.class, AppTestSupport.nextStartedOf(ConversationActivity.class, 10)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() throws Exception {
        if (lisi != null) {
            lisi.disconnect();
        }
        if (chat != null) {
            chat.finish();
        }
    }

    private static TextInputProvider.ViewHolder bar() {
        return (TextInputProvider.ViewHolder) ((TextInputProvider) RongContext.getInstance().getPrimaryInputProvider()).mInputView.getTag();
    }

    /** Taps "+" and the plugin of this title; returns the screen it starts for a result that is of the kind. */
    private ShadowActivity.IntentForResult plugin(String titleKey, Predicate<ShadowActivity.IntentForResult> kind) {
        if (bar().mExtendBoard.getVisibility() != View.VISIBLE) {
            bar().mPlus.performClick();
        }
        View title = AppTestSupport.findText(bar().mExtendBoard, LanguageUtil.getText(chat, titleKey));
        assertNotNull("the \"+\" board offers " + titleKey, title);
        ((View) title.getParent()).performClick();
        return started(kind);
    }

    /** The next screen the chat started for a result that is of the kind. */
    private ShadowActivity.IntentForResult started(Predicate<ShadowActivity.IntentForResult> kind) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(chat).getNextStartedActivityForResult();
        } while (next != null && !kind.test(next));
        assertNotNull("the screen is started", next);
        return next;
    }

    private static Predicate<ShadowActivity.IntentForResult> screen(Class<?> type) {
        return r -> r.intent.getComponent() != null && type.getName().equals(r.intent.getComponent().getClassName());
    }

    /** The body of the next message of this kind that 李四's client gets. */
    private JSONObject received(String objectName) throws Exception {
        JSONObject[] got = new JSONObject[1];
        assertTrue("李四's client gets a " + objectName, ImTestSupport.waitFor(() -> {
            for (org.jivesoftware.smack.packet.Message m : inbox) {
                JSONObject body = new JSONObject(m.getBody());
                if (objectName.equals(body.optString("objectName"))) {
                    inbox.remove(m);
                    got[0] = body;
                    return true;
                }
            }
            return false;
        }, 20));
        return got[0];
    }

    /** What an address of the company server answers, fetched as 李四's client does. */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String media(String id) {
        return RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + id;
    }

    private static void png(OutputStream out, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** A text 李四 sent is deleted by a long-press on it: out of the chat and the store. */
    @Test
    public void receivedTextCanBeDeleted() throws Exception {
        chatWithLisi();
        ImTestSupport.sendText(lisi, me, false, "see you at 3");
        View[] bubble = new View[1];
        assertTrue(ImTestSupport.waitFor(() -> (bubble[0] = AppTestSupport.findText(chat.getWindow().getDecorView(), "see you at 3")) != null, 10));
        assertTrue(bubble[0].performLongClick());
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        com.chad.library.adapter.base.BaseQuickAdapter actions = (com.chad.library.adapter.base.BaseQuickAdapter) grid.getAdapter();
        int delete = -1;
        for (int i = 0; i < actions.getData().size(); i++) {
            if (LanguageUtil.getText(chat, "delete").equals(((com.example.base.view.popmenu.MenuItem) actions.getData().get(i)).getItemTitle())) {
                delete = i;
            }
        }
        actions.getOnItemClickListener().onItemClick(actions, bubble[0], delete);

        assertTrue("gone from the chat", ImTestSupport.waitFor(() -> AppTestSupport.findText(chat.getWindow().getDecorView(), "see you at 3") == null, 5));
        for (io.rong.imlib.model.Message m : RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, peer, 10)) {
            assertTrue("gone from the store", !(m.getContent() instanceof TextMessage) || !"see you at 3".equals(((TextMessage) m.getContent()).getContent()));
        }
    }

    /** "+" → 图片 sends the picked picture, "+" → 拍照 the confirmed photo; 李四 fetches each from the server. */
    @Test
    public void pictureAndPhotoReachThePeerAsMedia() throws Exception {
        chatWithLisi();
        File beach = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "beach.png");
        png(new FileOutputStream(beach), Color.BLUE);
        ShadowActivity.IntentForResult gallery = plugin("picture", r -> Intent.ACTION_GET_CONTENT.equals(r.intent.getAction()));
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(beach)));
        JSONObject picture = received("RC:ImgMsg");
        assertArrayEquals(Files.readAllBytes(beach.toPath()), fetch(media(picture.getString("imageUri"))));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult camera = plugin("camera_capture_btn", r -> MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction()));
        // the camera app saves its photo where it is asked to
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        android.content.pm.ProviderInfo provider = new android.content.pm.ProviderInfo();
        provider.authority = output.getAuthority();
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(android.support.v4.content.FileProvider.class).create(provider);
        png(chat.getContentResolver().openOutputStream(output), Color.GREEN);
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult confirm = started(screen(SelectOnePictureActivity.class));
        SelectOnePictureActivity select = Robolectric.buildActivity(SelectOnePictureActivity.class, confirm.intent).setup().get();
        select.findViewById(R.id.picture_send).performClick();
        shadowOf(chat).receiveResult(confirm.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        JSONObject photo = received("RC:ImgMsg");
        File taken = new File(confirm.intent.getStringArrayListExtra("Urilist").get(0));
        assertArrayEquals(Files.readAllBytes(taken.toPath()), fetch(media(photo.getString("imageUri"))));
    }

    /** Hold-to-speak sends the recording, "+" → 加密文件 the picked file; both reach 李四 with their content. */
    @Test
    @Config(shadows = Microphone.class)
    public void voiceAndEncryptedFileReachThePeerWithTheirContent() throws Exception {
        chatWithLisi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        bar().mVoice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View hold = bar().mVoiceBoard.findViewById(R.id.image);
        long now = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        hold.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        JSONObject voice = received("RC:VcMsg");
        assertArrayEquals(Microphone.SOUND, android.util.Base64.decode(voice.getString("content"), android.util.Base64.NO_WRAP));
        assertEquals(2, voice.getInt("duration"));

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File plan = new File(downloads, "secret-plan.txt");
        Files.write(plan.toPath(), "the secret plan".getBytes());
        ShadowActivity.IntentForResult picker = plugin("encryption_file",
                r -> r.requestCode == EncrptyFileInputProvider.EncrptyFileInputProvider_Open_req);
        AppTestSupport.pickFile(chat, picker.intent, plan);
        JSONObject file = received("FW:attachmentMsg");
        assertEquals("secret-plan.txt", file.getString("content"));
        assertArrayEquals(Files.readAllBytes(plan.toPath()), fetch(media(new JSONObject(file.getString("extra")).getString("fileid"))));
    }

    /** "+" → 位置 sends the place picked on the map: 李四 gets it, and it shows once in the chat. */
    @Test
    public void locationShowsOnceAndReachesThePeer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        chatWithLisi();

        ShadowActivity.IntentForResult map = plugin("rc_plugins_location", screen(WeaverLocationActivity.class));
        WeaverLocationActivity place = Robolectric.buildActivity(WeaverLocationActivity.class, map.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        place.findViewById(R.id.btn_rtc).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf(chat).receiveResult(map.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());

        JSONObject location = received("RC:LBSMsg");
        assertEquals(22.54, location.getDouble("latitude"), 1e-9);
        int shown = 0;
        com.talrilia.imkit.widget.adapter.MessageListAdapter list = RongContext.getInstance().getMessageListAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            shown += list.getItem(i).getContent() instanceof LocationMessage ? 1 : 0;
        }
        assertEquals(1, shown);
        int stored = 0;
        for (io.rong.imlib.model.Message m : RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, peer, 10)) {
            stored += m.getContent() instanceof LocationMessage ? 1 : 0;
        }
        assertEquals(1, stored);
    }
}
