package com.lornevan.enote.notepad.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlWriter;
import com.lornevan.enote.notepad.EditActivity;
import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.editor.audio.AudioUtil;
import com.lornevan.enote.notepad.logic.data.BookFilesManager;
import com.lornevan.enote.notepad.logic.data.SafeRecordLoader;
import com.lornevan.enote.notepad.service.AudioService;
import com.lornevan.enote.notepad.service.IAudioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * An audio note of a page, from the editor's 录音 menu, records, pauses, stops, plays and
 * is exported where the file manager says; a page's recording shows as a note when the editor opens
 * it, only with the book's password. Nothing in the app opens the notepad's editor: it is opened as
 * its page browser opens it (PageUtils), with the book, its password and a page.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioNoteTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the system binds the notepad's audio service
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class), service.onBind(null));
    }

    /** The editor on page 1 of the book, unlocked with the password. */
    private static ActivityController<EditActivity> openEditor(String book, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra(GDef.KEY_BOOK_NAME, book).putExtra(GDef.KEY_PASSWORD, password).putExtra(GDef.KEY_PAGE_NUMBER, 1);
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, intent).setup();
        idle(Duration.ZERO);
        return editor;
    }

    private static InkBrowser page(EditActivity editor) {
        return (InkBrowser) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    /** What the microphone recorded (Robolectric's recorder writes no file), 5 s long. */
    private static void recorded(String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        out.close();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void recordsPausesStopsPlaysAndExportsANote() throws Exception {
        EditActivity editor = openEditor("audio" + System.nanoTime(), "2468").get();
        InkBrowser browser = page(editor);
        assertTrue(shadowOf(editor).clickMenuItem(1));
        idle(Duration.ZERO);
        IAudioService audio = browser.getService();
        AudioNodeItemView note = (AudioNodeItemView) browser.getChildAt(0);
        assertTrue(audio.isRecording());
        String path = audio.getPath();
        recorded(path);

        idle(Duration.ofMillis(3100));
        assertEquals("00:03", ((TextView) note.findViewById(R.id.record_time_lenght)).getText().toString());
        click(note, R.id.pause_record);
        assertEquals(2, audio.getState());
        idle(Duration.ofSeconds(10));
        click(note, R.id.restart_record);
        assertTrue(audio.isRecording());
        idle(Duration.ofSeconds(2));
        click(note, R.id.stop_record);
        assertFalse(audio.isRecording());
        assertNull(audio.getPath());
        assertEquals(3, note.getAudioState());
        assertEquals(5000, note.getAudioMaxDuration());
        assertTrue(browser.isModified());

        View ready = note.findViewById(R.id.layout_audio_play_prepare);
        assertEquals(View.VISIBLE, ready.getVisibility());
        click(ready, R.id.start_play);
        assertTrue(audio.isPlaying());
        idle(Duration.ofSeconds(2));
        View playing = note.findViewById(R.id.layout_audio_playing);
        assertEquals(View.VISIBLE, playing.getVisibility());
        assertTrue(((android.widget.SeekBar) playing.findViewById(R.id.play_seek_bar)).getProgress() >= 1000);
        click(playing, R.id.pause_play);
        assertEquals(5, audio.getState());

        // export: playback stops, the file manager (another app) is asked where to save on the USB disk, and the copy is made there
        click(playing, R.id.more_func);
        click(playing, R.id.bar_audio_export);
        assertEquals(0, audio.getState());
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("com.elnovex.filemanager.action.NAV_FMC_SAVE_FILE_UDISK", asked.intent.getAction());
        File usb = new File(RuntimeEnvironment.getApplication().getCacheDir(), "udisk");
        usb.mkdirs();
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(usb)));
        File[] copies = usb.listFiles();
        assertEquals(1, copies.length);
        assertEquals(6, copies[0].length());
    }

    @Test
    public void aPagesRecordingShowsAsAReadyNoteOnlyWithTheBookPassword() throws IOException, RemoteException {
        String book = "audio" + System.nanoTime();
        GDef.setBookName(book);
        File page = BookFilesManager.findFile(1);
        page.getParentFile().mkdirs();
        EoxmlWriter writer = EoxmlFactory.getWriter(page, "enote");
        writer.setMethod(EoxmlWriter.METHOD_ENCRYPT);
        writer.setPassword("2468");
        writer.write(SafeRecordLoader.RECORD_ENTRY, new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2});
        writer.close();

        InkBrowser browser = page(openEditor(book, "2468").get());
        AudioNodeItemView note = (AudioNodeItemView) browser.getChildAt(0);
        assertEquals(3, note.getAudioState());
        assertFalse(browser.getService().isRecording());
        assertEquals(8, new File(note.getPath()).length());

        GDef.setPassword("1111");
        assertNull(SafeRecordLoader.getInstance().loadRecord(page.getPath(), AudioUtil.createRecordPath()));
    }
}
