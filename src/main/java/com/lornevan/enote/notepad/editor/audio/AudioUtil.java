package com.lornevan.enote.notepad.editor.audio;

import android.media.MediaMetadataRetriever;

import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.app.PathDef;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the audio notes: recordings are kept in the book's hidden ".recorder" folder, named by
 * the time they were made.
 */
public class AudioUtil {

    public static final String RECORD_FOLDER = ".recorder";
    public static final String RECORD_EXT = ".amr";

    /**
     * A path for a new recording of the open book: STORAGE_PATH/book/.recorder/time.amr (a number
     * is added when that name is taken). The folder is made; the file is not.
     */
    public static String createRecordPath() {
        File dir = new File(new File(PathDef.STORAGE_PATH, GDef.getBookName()), RECORD_FOLDER);
        dir.mkdirs();
        String name = new SimpleDateFormat(GDef.FULL_TIME_FORMAT, Locale.getDefault()).format(new Date());
        File file = new File(dir, name + RECORD_EXT);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + RECORD_EXT);
        }
        return file.getPath();
    }

    /** The length of an audio file in milliseconds; 0 when it is missing or not readable. */
    public static long getFileDuration(String path) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
