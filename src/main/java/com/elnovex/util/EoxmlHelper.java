package com.elnovex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Xml;

import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;
import com.elnovex.util.zip.ZipEntry;

import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;

/**
 * Operations over whole eoxml containers: checks, copies between containers, config entries.
 */
public class EoxmlHelper {

    /** Whether the file is an encrypted container; false for a missing or unreadable file. */
    public static boolean isEncrypt(String path) {
        EoxmlReader r = null;
        try {
            r = EoxmlFactory.getReader(path);
            return r.isEncrypt();
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(r);
        }
    }

    /** Whether the password opens the container. */
    public static boolean validate(File file, String password) {
        EoxmlReader r = null;
        try {
            r = EoxmlFactory.getReader(file);
            return r.checkPassword(password);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(r);
        }
    }

    /**
     * Whether the container opens and every entry can be read (with the password, where the
     * container is encrypted; a null password only checks the zip structure).
     */
    public static boolean checkFile(File file, String password) {
        EoxmlReader r = null;
        try {
            r = EoxmlFactory.getReader(file);
            if (r.isEncrypt() && password == null) {
                return true;
            }
            r.setPassword(password);
            Enumeration<? extends ZipEntry> e = r.entries();
            while (e.hasMoreElements()) {
                if (r.read(e.nextElement().getName()) == null) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(r);
        }
    }

    /** Copies every entry of the reader into the writer (decrypted by the one, encrypted by the other). */
    public static void translate(EoxmlReader reader, EoxmlWriter writer) throws IOException {
        move(reader, writer, null);
    }

    /**
     * Copies the entries of the reader that the writer has not written yet, leaving out the names
     * in skip.
     */
    public static void move(EoxmlReader reader, EoxmlWriter writer, Collection<String> skip) throws IOException {
        Enumeration<? extends ZipEntry> e = reader.entries();
        while (e.hasMoreElements()) {
            String name = e.nextElement().getName();
            if ((skip != null && skip.contains(name)) || writer.contains(name)) {
                continue;
            }
            writer.write(name, reader.read(name));
        }
    }

    /** Writes a map as a ConfigProperties xml entry: one element per key. */
    public static void write(EoxmlWriter writer, String entry, Map<String, String> content) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlSerializer sz = Xml.newSerializer();
        sz.setOutput(bos, "utf-8");
        sz.startDocument("utf-8", true);
        sz.startTag("", "ConfigProperties");
        for (Map.Entry<String, String> en : content.entrySet()) {
            sz.startTag("", en.getKey());
            sz.text(en.getValue() == null ? "" : en.getValue());
            sz.endTag("", en.getKey());
        }
        sz.endTag("", "ConfigProperties");
        sz.endDocument();
        writer.write(entry, bos.toByteArray());
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    private static void closeQuietly(EoxmlReader r) {
        if (r != null) {
            try {
                r.close();
            } catch (IOException e) {
            }
        }
    }
}
