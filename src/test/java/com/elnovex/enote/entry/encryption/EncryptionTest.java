package com.elnovex.enote.entry.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elnovex.enote.draft.ENoteWriterActivity;
import com.elnovex.enote.draft.content.EnoteFactory;
import com.elnovex.enote.draft.content.EnoteLayout;
import com.elnovex.enote.draft.input.WriterTest;
import com.elnovex.enote.shared.encryption.utils.EncryptInfo;

import com.elnovex.enote.shared.R;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;
import com.lornevan.enote.notepad.utils.crypto.Crypto;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Lock a note, reopen it in the writer with its password (a wrong one refused); it is never saved in plain text. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File draft(String name) throws IOException {
        File f = new File(tmp.getRoot(), name);
        EoxmlWriter w = EoxmlFactory.getWriter(f, "edraft");
        w.write("ink/document.xml", "<doc>hello</doc>".getBytes("UTF-8"));
        w.close();
        return f;
    }

    private static byte[] read(File f, String pwd) throws IOException {
        EoxmlReader r = EoxmlFactory.getReader(f);
        try {
            r.setPassword(pwd);
            return r.read("ink/document.xml");
        } finally {
            r.close();
        }
    }

    @Test
    public void encryptValidateChangeAndDecryptANote() throws Exception {
        File plain = draft("a.drft");
        File locked = new File(tmp.getRoot(), "b.drft");
        assertFalse(EncryptionHelper.isEncrypted(plain));
        assertTrue(EncryptionHelper.encrypt(plain, locked, "123456"));
        assertTrue(EncryptionHelper.isEncrypted(locked));
        assertTrue(EncryptionHelper.validate(locked, "123456"));
        assertFalse(EncryptionHelper.validate(locked, "654321"));

        File changed = new File(tmp.getRoot(), "c.drft");
        assertFalse(EncryptionHelper.changePassword(locked, "000000", changed, "999999"));
        assertTrue(EncryptionHelper.changePassword(locked, "123456", changed, "999999"));
        assertTrue(EncryptionHelper.validate(changed, "999999"));

        File open = new File(tmp.getRoot(), "d.drft");
        assertTrue(EncryptionHelper.decrypt(changed, open, "999999"));
        assertFalse(EncryptionHelper.isEncrypted(open));
        assertArrayEquals("<doc>hello</doc>".getBytes("UTF-8"), read(open, null));
    }

    private static byte[] stored(File f, String name) throws IOException {
        try (ZipFile zip = new ZipFile(f)) {
            return zip.getInputStream(zip.getEntry(name)).readAllBytes();
        }
    }

    /** The RC4 stream of the password alone over the bytes, as containers were locked before they kept a salt. */
    private static byte[] stream(String pwd, byte[] data) throws IOException {
        byte[] key = pwd.getBytes("UTF-8");
        Crypto rc4 = new Crypto(key, key.length);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ rc4.nextByte());
        }
        return out;
    }

    @Test
    public void aNoteLockedTwiceWithOnePasswordIsStoredDifferentlyAndOneLockedBeforeStillOpens() throws Exception {
        File plain = draft("a.drft");
        File one = new File(tmp.getRoot(), "b.drft");
        File two = new File(tmp.getRoot(), "c.drft");
        assertTrue(EncryptionHelper.encrypt(plain, one, "123456"));
        assertTrue(EncryptionHelper.encrypt(plain, two, "123456"));
        assertFalse(Arrays.equals(stored(one, "ink/document.xml"), stored(two, "ink/document.xml")));
        assertArrayEquals("<doc>hello</doc>".getBytes("UTF-8"), read(two, "123456"));

        File before = new File(tmp.getRoot(), "before.drft");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(before))) {
            zip.putNextEntry(new ZipEntry("ink/document.xml"));
            zip.write(stream("123456", "<doc>hello</doc>".getBytes("UTF-8")));
            zip.putNextEntry(new ZipEntry("META-INF/eoxml.properties"));
            StringBuilder check = new StringBuilder();
            for (byte b : stream("123456", "eoxml-password-check".getBytes("UTF-8"))) {
                check.append(String.format("%02x", b & 0xff));
            }
            zip.write(("type=edraft\nmethod=99\ncheck=" + check + "\n").getBytes("UTF-8"));
        }
        assertTrue(EncryptionHelper.validate(before, "123456"));
        assertArrayEquals("<doc>hello</doc>".getBytes("UTF-8"), read(before, "123456"));
    }

    @Test(expected = IOException.class)
    public void anEncryptedNoteDoesNotReadWithAWrongPassword() throws Exception {
        File locked = new File(tmp.getRoot(), "b.drft");
        EncryptionHelper.encrypt(draft("a.drft"), locked, "123456");
        read(locked, "111111");
    }

    private static String firstParagraph(ENoteWriterActivity writer) {
        return writer.getEditor().getParagraph(0).getTextEditable().toString();
    }

    /** The password screen that the intent starts, as the system would resolve it. */
    private static EncryptionActivity passwordScreen(Activity from, Intent intent) {
        ResolveInfo found = from.getPackageManager().resolveActivity(intent, 0);
        assertEquals(EncryptionActivity.class.getName(), found.activityInfo.name);
        // a copy: building the screen names its class in the Intent, which the starter's record keeps unnamed
        return Robolectric.buildActivity(EncryptionActivity.class, new Intent(intent)).setup().get();
    }

    /** Types the password into the field and taps the field's OK button. */
    private static void enter(Activity screen, int field, int ok, String password) {
        ((EditText) screen.findViewById(field)).setText(password);
        screen.findViewById(ok).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /** Opens the writer as a file manager does while the writer's task is on top, as on a device. */
    private static ActivityController<ENoteWriterActivity> openOnTop(Activity from, File file) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(from, ENoteWriterActivity.class);
        Shadows.shadowOf(from.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        return Robolectric.buildActivity(ENoteWriterActivity.class,
                new Intent(Intent.ACTION_EDIT, Uri.fromFile(file))).setup();
    }

    @Test
    public void aLockedNoteReopensOnlyWithItsPasswordAndIsSavedLocked() throws Exception {
        File file = new File(tmp.getRoot(), "secret.drft");
        ActivityController<ENoteWriterActivity> first = WriterTest.open(file);
        WriterTest.type(first.get(), "\u5bc6\u8bed");
        first.pause().stop().destroy();
        assertFalse(EncryptionHelper.isEncrypted(file));

        // Locked as the note list does (the list is not in the app, nothing else shows the dialog):
        // the confirm dialog starts the password screen.
        Activity list = Robolectric.setupActivity(Activity.class);
        EncryptionConfirmDialog confirm = new EncryptionConfirmDialog(list, list,
                EncryptInfo.DIALOG_OF_ENCRYPTION, file.getPath(), EncryptInfo.BROWSER_ITEM_CATEGORY_DRFT);
        confirm.show();
        confirm.findViewById(R.id.ok_button).performClick();
        final EncryptionActivity lock = passwordScreen(list, Shadows.shadowOf(list).getNextStartedActivityForResult().intent);
        enter(lock, R.id.pwd_edit_text_copy, R.id.ok_button_copy, "123456");
        enter(lock, R.id.pwd_edit_text_validate, R.id.ok_button_validate, "654321");
        assertFalse(lock.isFinishing());
        enter(lock, R.id.pwd_edit_text_validate, R.id.ok_button_validate, "123456");
        WriterTest.waitUntil(() -> lock.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(lock).getResultCode());
        assertTrue(EncryptionHelper.validate(file, "123456"));

        // Reopened, the writer hides the note and asks for the password; a wrong one is refused.
        ActivityController<ENoteWriterActivity> controller = openOnTop(list, file);
        ENoteWriterActivity writer = controller.get();
        assertEquals(View.INVISIBLE, writer.findViewById(android.R.id.content).getVisibility());
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(writer).getNextStartedActivityForResult();
        assertEquals(EncryptInfo.ACTION_OF_VALIDATE, asked.intent.getAction());
        EncryptionActivity verify = passwordScreen(writer, asked.intent);
        enter(verify, R.id.pwd_edit_text, R.id.ok_button, "654321");
        assertEquals(View.VISIBLE, verify.findViewById(R.id.pwd_input_tips).getVisibility());
        assertFalse(verify.isFinishing());
        enter(verify, R.id.pwd_edit_text, R.id.ok_button, "123456");
        assertTrue(verify.isFinishing());

        // The right one opens the note; what is written into it is saved locked.
        controller.pause();
        Shadows.shadowOf(writer).receiveResult(asked.intent, Shadows.shadowOf(verify).getResultCode(), Shadows.shadowOf(verify).getResultIntent());
        controller.resume();
        WriterTest.waitUntil(() -> ReflectionHelpers.<Boolean>getField(writer, "mIsEditorLoaded"));
        assertEquals(View.VISIBLE, writer.findViewById(android.R.id.content).getVisibility());
        assertEquals("\u5bc6\u8bed", firstParagraph(writer));
        WriterTest.type(writer, "\u4e66");
        controller.pause();
        assertTrue(EncryptionHelper.validate(file, "123456"));
        EnoteLayout saved = EnoteFactory.createEnoteLayout(600, 800);
        saved.openFile(writer, file.getPath(), "123456");
        assertEquals("\u5bc6\u8bed\u4e66", saved.getParagraphs().getParagraph(0).getTextEditable().toString());
    }

    @Test
    public void aLockedNoteOpenedWithoutItsPasswordIsNeverSavedInPlainText() throws Exception {
        File file = new File(tmp.getRoot(), "secret.drft");
        ActivityController<ENoteWriterActivity> first = WriterTest.open(file);
        WriterTest.type(first.get(), "\u5bc6");
        first.pause().stop().destroy();
        File locked = new File(tmp.getRoot(), "locked.drft");
        assertTrue(EncryptionHelper.encrypt(file, locked, "123456"));
        byte[] before = Files.readAllBytes(locked.toPath());

        // With no task list the writer asks for no password and shows an empty note.
        ENoteWriterActivity writer = Robolectric.buildActivity(ENoteWriterActivity.class,
                new Intent(Intent.ACTION_EDIT, Uri.fromFile(locked))).setup().get();
        WriterTest.type(writer, "\u660e");
        writer.getActionBar().getCustomView().findViewById(com.elnovex.enote.draft.R.id.actionbar_save).performClick();
        WriterTest.waitUntil(() -> ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(writer, "mSaveTask")
                .getStatus() == AsyncTask.Status.FINISHED);
        assertArrayEquals(before, Files.readAllBytes(locked.toPath()));
    }
}
