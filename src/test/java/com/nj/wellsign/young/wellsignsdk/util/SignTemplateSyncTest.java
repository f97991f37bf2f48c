package com.nj.wellsign.young.wellsignsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nj.wellsign.young.wellsignsdk.bean.SignUser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/**
 * What the sign pad rests on after a signature is saved: the saved signatures are handed to the host's
 * template listener as one string, and restored from it on another device.
 */
@RunWith(RobolectricTestRunner.class)
public class SignTemplateSyncTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String received;

    @After
    public void reset() {
        SignState.currentUser = null;
        SignState.templateListener = null;
    }

    private static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        FileUtils2.writeFile(file.getAbsolutePath(), text);
        return file;
    }

    @Test
    public void savedSignaturesTravelToTheListenerAndBack() throws Exception {
        File saved = folder.newFolder("addsigndata");
        String json = "{\"id\":\"20240102030405006\",\"signSnap\":\"\"}";
        write(saved, "20240102030405006", json);
        // The picture and the text copy of the same signature are not templates.
        write(saved, "20240102030405006.txt", "{\"id\":\"x\"}");
        write(saved, "20240102030405006.png", "png");
        SignState.currentUser = new SignUser("u1", "User", "cert");
        SignState.templateListener = text -> received = text;

        FileUtils2.notifyTemplateChanged(saved.getAbsolutePath());

        assertNotNull(received);
        File restored = folder.newFolder("restored");
        write(restored, "old", "{\"id\":\"old\"}");
        FileUtils2.restoreTemplates(restored.getAbsolutePath(), received);
        assertEquals(Arrays.asList("20240102030405006"), Arrays.asList(restored.list()));
        assertEquals(json, FileUtils2.readFile(new File(restored, "20240102030405006")).toString());
    }

    @Test
    public void nothingIsSentWithoutASigner() throws Exception {
        File saved = folder.newFolder("addsigndata");
        write(saved, "1", "{\"id\":\"1\",\"signSnap\":\"\"}");
        SignState.templateListener = text -> received = text;

        FileUtils2.notifyTemplateChanged(saved.getAbsolutePath());

        assertEquals(null, received);
    }

    @Test
    public void restoreKeepsTemplatesOnBadInputAndSkipsIdsOutsideTheFolder() throws Exception {
        File dir = folder.newFolder("restored");
        write(dir, "keep", "{\"id\":\"keep\"}");

        FileUtils2.restoreTemplates(dir.getAbsolutePath(), "not a template list");
        assertTrue(new File(dir, "keep").exists());

        String escaping = TemplateCodec.encode("[\"{\\\"id\\\":\\\"../evil\\\",\\\"signSnap\\\":\\\"\\\"}\"]");
        FileUtils2.restoreTemplates(dir.getAbsolutePath(), escaping);
        assertFalse(new File(dir.getParentFile(), "evil").exists());
        assertEquals(0, dir.list().length);

        // a snapshot that is not Base64 costs its picture only, not the templates after it
        FileUtils2.restoreTemplates(dir.getAbsolutePath(), TemplateCodec.encode(
                "[\"{\\\"id\\\":\\\"a\\\",\\\"signSnap\\\":\\\"A\\\"}\",\"{\\\"id\\\":\\\"b\\\",\\\"signSnap\\\":\\\"\\\"}\"]"));
        assertTrue(new File(dir, "a").exists() && new File(dir, "b").exists());

        write(dir, "again", "{}");
        FileUtils2.restoreTemplates(dir.getAbsolutePath(), "");
        assertEquals(0, dir.list().length);
    }
}
