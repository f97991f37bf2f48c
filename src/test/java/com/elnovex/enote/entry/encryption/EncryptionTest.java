package com.elnovex.enote.entry.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovex.enote.shared.R;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;

/** Job 10.6: set, verify and change a note password; the encrypted note reads back only with it. */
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

    @Test(expected = IOException.class)
    public void anEncryptedNoteDoesNotReadWithAWrongPassword() throws Exception {
        File locked = new File(tmp.getRoot(), "b.drft");
        EncryptionHelper.encrypt(draft("a.drft"), locked, "123456");
        read(locked, "111111");
    }

    @Test
    public void verifyPasswordViewReturnsTheRightPasswordAndRejectsWrongOnes() throws Exception {
        File locked = new File(tmp.getRoot(), "b.drft");
        EncryptionHelper.encrypt(draft("a.drft"), locked, "123456");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyPasswordView view = new VerifyPasswordView(activity, null);
        activity.setContentView(view);
        view.initElement("dialog_of_validate", locked.getPath(), 2, activity);
        EditText edit = (EditText) view.findViewById(R.id.pwd_edit_text);

        edit.setText("12345");
        view.findViewById(R.id.ok_button).performClick();
        assertEquals(activity.getString(R.string.password_length_less_min), String.valueOf(edit.getError()));

        edit.setText("654321");
        view.findViewById(R.id.ok_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        TextView tips = (TextView) view.findViewById(R.id.pwd_input_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(activity.getString(R.string.book_verify_password_hint_error), tips.getText().toString());
        assertEquals("", edit.getText().toString());
        assertFalse(activity.isFinishing());

        edit.setText("123456");
        view.findViewById(R.id.ok_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertNotNull(result);
        assertEquals("123456", result.getStringExtra("password"));
        assertTrue(activity.isFinishing());
    }
}
