package com.elnovex.widget.inkBrowser.dom;

import android.util.Xml;

import com.elnovex.dom.Document;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

/**
 * Reads and writes the content part of a note container (edraft/content.xml): paragraphs with
 * their text, style spans and the strokes of handwritten words.
 */
public class DocumentBuilder {

    public static final String CONTENT_ENTRY = "edraft/content.xml";

    public Document newDocument() {
        return new Document();
    }

    /** The document in the container; an empty one when the container has no content part. */
    public Document parse(EoxmlReader reader) throws SAXException, DataFormatException, IOException {
        if (!reader.hasEntry(CONTENT_ENTRY)) {
            return newDocument();
        }
        byte[] data = reader.read(CONTENT_ENTRY);
        if (data == null) {
            throw new DataFormatException("no content in " + reader.getPath());
        }
        try {
            return read(data);
        } catch (XmlPullParserException e) {
            throw new SAXException(e.getMessage());
        } catch (RuntimeException e) {
            throw new DataFormatException(String.valueOf(e.getMessage()));
        }
    }

    private Document read(byte[] data) throws XmlPullParserException, IOException {
        Document doc = newDocument();
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new ByteArrayInputStream(data), "utf-8");
        Document.ParagraphData para = null;
        Document.WordData word = null;
        for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev == XmlPullParser.START_TAG) {
                String tag = p.getName();
                if ("p".equals(tag)) {
                    para = new Document.ParagraphData(attr(p, "text", ""));
                    doc.addParagraph(para);
                } else if ("span".equals(tag) && para != null) {
                    para.spans.add(new Document.SpanRecord("t".equals(attr(p, "layer", "s")),
                            attr(p, "type", ""), attr(p, "value", ""), num(p, "start"), num(p, "end"),
                            num(p, "flags")));
                } else if ("word".equals(tag) && para != null) {
                    word = new Document.WordData(num(p, "start"), num(p, "end"), new ArrayList<float[]>());
                    para.words.add(word);
                } else if ("stroke".equals(tag) && word != null) {
                    word.strokes.add(points(attr(p, "points", "")));
                }
            } else if (ev == XmlPullParser.END_TAG && "word".equals(p.getName())) {
                word = null;
            }
        }
        return doc;
    }

    private static String attr(XmlPullParser p, String name, String def) {
        String v = p.getAttributeValue(null, name);
        return v == null ? def : v;
    }

    private static int num(XmlPullParser p, String name) {
        return Integer.parseInt(attr(p, name, "0"));
    }

    private static float[] points(String s) {
        if (s.isEmpty()) {
            return new float[0];
        }
        String[] parts = s.split(" ");
        float[] r = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            r[i] = Float.parseFloat(parts[i]);
        }
        return r;
    }

    public void write(EoxmlWriter writer, Document doc) throws IOException {
        writer.write(CONTENT_ENTRY, toBytes(doc));
    }

    public byte[] toBytes(Document doc) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlSerializer sz = Xml.newSerializer();
        sz.setOutput(bos, "utf-8");
        sz.startDocument("utf-8", true);
        sz.startTag("", "document");
        for (Document.ParagraphData para : doc.getParagraphs()) {
            sz.startTag("", "p");
            sz.attribute("", "text", para.text);
            for (Document.SpanRecord r : para.spans) {
                sz.startTag("", "span");
                sz.attribute("", "layer", r.text ? "t" : "s");
                sz.attribute("", "type", r.type);
                sz.attribute("", "value", r.value == null ? "" : r.value);
                sz.attribute("", "start", String.valueOf(r.start));
                sz.attribute("", "end", String.valueOf(r.end));
                sz.attribute("", "flags", String.valueOf(r.flags));
                sz.endTag("", "span");
            }
            for (Document.WordData w : para.words) {
                sz.startTag("", "word");
                sz.attribute("", "start", String.valueOf(w.start));
                sz.attribute("", "end", String.valueOf(w.end));
                for (float[] stroke : w.strokes) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < stroke.length; i++) {
                        if (i > 0) {
                            sb.append(' ');
                        }
                        sb.append(stroke[i]);
                    }
                    sz.startTag("", "stroke");
                    sz.attribute("", "points", sb.toString());
                    sz.endTag("", "stroke");
                }
                sz.endTag("", "word");
            }
            sz.endTag("", "p");
        }
        sz.endTag("", "document");
        sz.endDocument();
        return bos.toByteArray();
    }
}
