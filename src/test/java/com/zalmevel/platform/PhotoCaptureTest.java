package com.zalmevel.platform;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.talrilia.imkit.ImTestSupport;
import com.zalmevel.platform.xmpp.server.MessageServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.CreateDiscussionActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new group's icon taken with the camera is kept at most 640 wide, uploaded, and becomes the group's icon. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class PhotoCaptureTest {

    @Test
    public void aTakenPhotoIsKeptAtMost640WideAndBecomesTheGroupsIcon() throws Exception {
        CreateDiscussionActivity group = AppTestSupport.startGroup(ImTestSupport.launchAndLogIn("zhangsan", "Zs123456"), "李四", "王五").get();
        TextView create = group.findViewById(R.id.create_discussion);
        assertTrue(ImTestSupport.waitFor(() -> create.getText().length() > 0, 10));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        group.findViewById(R.id.iv_group_icon).performClick();
        AppTestSupport.clickInDialog(LanguageUtil.getText(group, "camera_capture_btn"));

        // the phone's camera app takes a 1280x960 photo into the file it was given, and answers OK
        ShadowActivity.IntentForResult camera = shadowOf(group).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = output.getAuthority();
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        Bitmap photo = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (OutputStream out = group.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(group).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // the group screen uploads the kept photo and takes it as the icon
        java.lang.reflect.Field icon = com.talrilia.imkit.fragment.CreateDiscussionFragment.class.getDeclaredField("newIconId");
        icon.setAccessible(true);
        Object screen = group.getSupportFragmentManager().findFragmentById(R.id.fr_create_fragment);
        assertTrue("the photo is uploaded", ImTestSupport.waitFor(() -> icon.get(screen) != null, 10));

        create.performClick();
        ConversationActivity chat = AppTestSupport.openStarted(ConversationActivity.class, 10).get();
        JSONObject made = MessageServer.start().group(chat.getIntent().getData().getQueryParameter("targetId"));
        String media = made.getString("groupIconUrl");
        assertEquals(icon.get(screen), media);
        byte[] uploaded = CompanyServer.shared().mediaBytes(media);
        assertNotNull(uploaded);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, size);
        assertTrue(size.outWidth + "x" + size.outHeight, size.outWidth > 0 && size.outWidth <= 640);
    }
}
