package com.lornevan.enote.notepad.logic.model;

import android.util.Xml;

import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.logic.data.BookFilesManager;
import com.lornevan.enote.notepad.logic.data.SafePageWriter;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The page being edited, and reading the page values kept in a page file.
 */
public class PageModel {

    /** Entry of the page title in a page file. */
    public static final String PAGE_TITLE = "enote/title.txt";

    private static PageInfo sCurrent;

    public static PageInfo curentPageInfo() {
        return sCurrent;
    }

    public static void setCurrentPageInfo(PageInfo info) {
        sCurrent = info;
    }

    /**
     * Fills the page values of enote/config.xml and the title into info. Missing entries keep the
     * values info has.
     */
    public static PageInfo retrieveFromXmlReader(EoxmlReader reader, PageInfo info) throws IOException {
        byte[] config = reader.read(SafePageWriter.PAGE_CONFIG);
        if (config != null) {
            Map<String, String> values = parseConfig(config);
            if (values.containsKey(SafePageWriter.PICK_DATE)) {
                info.setPickDate(parseDate("yyyy-MM-dd", values.get(SafePageWriter.PICK_DATE)));
            }
            if (values.containsKey(SafePageWriter.ANALYSIS_DATE)) {
                info.setAnalysisDate(parseDate("yyyy-MM-dd HH:mm:ss", values.get(SafePageWriter.ANALYSIS_DATE)));
            }
            if (values.containsKey(SafePageWriter.SPECIAL_MARK)) {
                info.setSpecialMark(Integer.parseInt(values.get(SafePageWriter.SPECIAL_MARK)));
            }
            if (values.containsKey(SafePageWriter.AUDIO_DURATION)) {
                info.setAudioDuration(Long.parseLong(values.get(SafePageWriter.AUDIO_DURATION)));
            }
        }
        byte[] title = reader.read(PAGE_TITLE);
        if (title != null) {
            info.setPageTitle(new String(title, "UTF-8"));
            info.setGroupSubject(info.getPageTitle().length() > 0);
        }
        return info;
    }

    /** The title of a page of the open book; null when it has none or can not be read. */
    public static String loadTitle(int pageNumber) {
        File file = BookFilesManager.findFile(pageNumber);
        if (file == null || !file.isFile()) {
            return null;
        }
        EoxmlReader reader = null;
        try {
            reader = EoxmlFactory.getReader(file);
            reader.setPassword(GDef.getPassword());
            byte[] title = reader.read(PAGE_TITLE);
            return title == null ? null : new String(title, "UTF-8");
        } catch (IOException e) {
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

    private static Map<String, String> parseConfig(byte[] xml) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new ByteArrayInputStream(xml), "utf-8");
            String key = null;
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && p.getDepth() == 2) {
                    key = p.getName();
                    values.put(key, "");
                } else if (e == XmlPullParser.TEXT && key != null) {
                    values.put(key, p.getText());
                } else if (e == XmlPullParser.END_TAG) {
                    key = null;
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        return values;
    }

    private static Date parseDate(String pattern, String value) {
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
