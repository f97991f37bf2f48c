package com.talrilia.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A picked picture is edited (a stroke drawn on a copy), saved, and returned as the picked picture. Nothing in
 * the tree opens the picture screen in its edit mode (it reads edit_mode, SelectOnePictureActivity.java:53; the chat's
 * camera opens it without, CameraInputProvider.java:75), so the test opens it with the extras it reads; the editor's
 * own result goes back to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class SelectOnePictureActivityTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void editedCopyIsReturnedAsThePickedPicture() throws Exception {
        WeaverApplication.config = new weaver.fw.com.bean.Config();
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap white = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        white.eraseColor(0xFFFFFFFF);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectOnePictureActivity.class)
                .putStringArrayListExtra("Urilist", picked).putExtra("edit_mode", true);
        SelectOnePictureActivity select = Robolectric.buildActivity(SelectOnePictureActivity.class, intent).setup().get();

        select.findViewById(R.id.ll_edit).performClick();
        Intent edit = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(AnnotationWithZoneActivity.class.getName(), edit.getComponent().getClassName());
        String copy = AnnotationWithZoneActivity.PATH;
        assertNotEquals(picture.getAbsolutePath(), copy);

        AnnotationWithZoneActivity editor = Robolectric.buildActivity(AnnotationWithZoneActivity.class, edit).setup().get();
        // a stroke across the middle of the picture (the editor opens in edit mode)
        View palette = editor.findViewById(R.id.palette);
        int w = palette.getWidth();
        float y = palette.getHeight() / 2f;
        touch(palette, MotionEvent.ACTION_DOWN, w * 0.2f, y);
        for (int i = 3; i <= 8; i++) {
            touch(palette, MotionEvent.ACTION_MOVE, w * i / 10f, y);
        }
        touch(palette, MotionEvent.ACTION_UP, w * 0.8f, y);
        editor.findViewById(R.id.btn_rtc).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        Bitmap saved = BitmapFactory.decodeFile(copy);
        int marked = 0;
        for (int x = 0; x < saved.getWidth(); x += 2) {
            for (int yy = 0; yy < saved.getHeight(); yy += 2) {
                if ((saved.getPixel(x, yy) & 0xFF) < 0x80) {
                    marked++;
                }
            }
        }
        assertTrue("the stroke is in the saved copy", marked > 0);

        shadowOf(select).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        select.findViewById(R.id.sure).performClick();
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(copy, result.getStringArrayListExtra("Urilist").get(0));
        assertTrue(result.getBooleanExtra("isPictureOriginal", false));
    }

    /** With drawing over other apps allowed (the editor shows its floating dot): the editor opened to edit a picture stays in edit mode, also when the user comes back to it. */
    @Test
    public void editorOpenedToEditStaysInEditModeWithItsFloatingDot() throws Exception {
        WeaverApplication.config = new weaver.fw.com.bean.Config();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AnnotationWithZoneActivity.class)
                .putExtra("path", picture.getAbsolutePath()).putExtra("shouldAddToBitmap", true).putExtra("isFromPicEdit", true);
        org.robolectric.android.controller.ActivityController<AnnotationWithZoneActivity> editor =
                Robolectric.buildActivity(AnnotationWithZoneActivity.class, edit).setup();
        String editing = weaver.fw.com.util.LanguageUtil.getText(editor.get(), "edit");
        android.widget.TextView title = editor.get().findViewById(R.id.tv_title);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(editing, title.getText().toString());
        editor.pause().stop().restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(editing, title.getText().toString());
    }
}
