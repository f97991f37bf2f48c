package com.lornevan.enote.notepad.logic.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.StrokeNode;
import com.elnovex.enote.shared.data_loader.EnoteSafeDataLoader;
import com.elnovex.util.EoxmlHelper;
import com.lornevan.enote.notepad.app.DeviceInfo;
import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.app.PathDef;
import com.lornevan.enote.notepad.logic.model.been.BookInfo;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.lornevan.enote.notepad.utils.crypto.CryptoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A page's ink is saved and loaded safely with the book password; thumbnails are encrypted. */
@RunWith(RobolectricTestRunner.class)
public class PageStorageTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DeviceInfo.init(context);
        GDef.setBookName("book" + System.nanoTime());
        GDef.setPassword("123456");
        GDef.prepare(context, new BookInfo(0, 0, null, null), null);
        EnoteSafeDataLoader.setToastForbidFlag(true);
    }

    private static PageInfo page(float x, String title) {
        PageInfo info = new PageInfo();
        info.setPagePath(BookFilesManager.findFile(1).getPath());
        info.setPageNumber(1);
        info.setPageTitle(title);
        info.setSpecialMark(1);
        RootGraphicsNode root = new RootGraphicsNode();
        root.addChild(new StrokeNode(new float[] {x, 20, x + 30, 40}, Color.BLUE, 3f));
        info.setRootNode(root);
        return info;
    }

    @Test
    public void savesAnEncryptedPageAndLoadsItBackOnlyWithThePassword() {
        assertTrue(SafePageWriter.savePage(context, page(10, "Monday"), true));
        File file = BookFilesManager.findFile(1);
        assertTrue(EoxmlHelper.isEncrypt(file.getPath()));
        assertEquals(1, BookFilesManager.calcPageCount());

        // saving over the page goes through a temporary copy that replaces it
        assertTrue(SafePageWriter.savePage(context, page(50, "Tuesday"), false));
        assertEquals(1, file.getParentFile().listFiles(File::isFile).length);

        PageInfo loaded = SafePageLoader.loadPageData(context, 1);
        assertTrue(loaded.isDataNormal());
        assertEquals("Tuesday", loaded.getPageTitle());
        assertEquals(1, loaded.getSpecialMark());
        StrokeNode stroke = (StrokeNode) loaded.getRootNode().getChildren().get(0);
        assertArrayEquals(new float[] {50, 20, 80, 40}, stroke.getPoints(), 0.001f);
        assertEquals(Color.BLUE, stroke.getColor());

        GDef.setPassword("000000");
        PageInfo denied = SafePageLoader.loadPageData(context, 1);
        assertFalse(denied.isDataNormal());
        assertNull(denied.getRootNode());
        assertTrue(file.exists());
    }

    @Test
    public void thumbnailsAreStoredEncryptedAndShownDecrypted() {
        PageInfo info = page(10, null);
        assertTrue(SafePageWriter.savePage(context, info, true));
        ThumbManager.createThumb(info);
        File thumb = PathDef.getRelatedThumbFile(BookFilesManager.findFile(1));
        assertTrue(thumb.exists());
        assertFalse(CryptoUtils.isNormalPng(thumb));

        Bitmap shown = ThumbManager.getThumb(context, 1);
        assertNotNull(shown);
        assertFalse(CryptoUtils.isNormalPng(thumb));
        assertEquals(GDef.getBackground().getWidth(), shown.getWidth());
    }
}
