package com.lornevan.enote.notepad.logic.data;

import android.util.Log;

import com.lornevan.enote.notepad.app.GDef;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the recording that a page file carries (entry RECORD_ENTRY, encrypted like the rest of
 * the page with the book password) out into an audio file of its own, so that it can be shown and
 * played as an audio note of the page.
 */
public class SafeRecordLoader {

    public static final String RECORD_ENTRY = "enote/record.amr";

    private static final String TAG = "SafeRecordLoader";
    private static final SafeRecordLoader sInstance = new SafeRecordLoader();

    public static SafeRecordLoader getInstance() {
        return sInstance;
    }

    /**
     * Writes the page's recording to recordPath. Null when the page has none, can not be opened
     * with the book password, or the file can not be written (a partly written file is removed).
     */
    public synchronized File loadRecord(String pagePath, String recordPath) {
        if (pagePath == null || recordPath == null || !new File(pagePath).isFile()) {
            return null;
        }
        EoxmlReader reader = null;
        File out = new File(recordPath);
        try {
            reader = EoxmlFactory.getReader(pagePath);
            reader.setPassword(GDef.getPassword());
            if (!reader.hasEntry(RECORD_ENTRY)) {
                return null;
            }
            byte[] data = reader.read(RECORD_ENTRY);
            if (data == null || data.length == 0) {
                return null;
            }
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            FileOutputStream os = new FileOutputStream(out);
            try {
                os.write(data);
            } finally {
                os.close();
            }
            return out;
        } catch (IOException e) {
            Log.w(TAG, "record of " + pagePath + " not loaded", e);
            out.delete();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
