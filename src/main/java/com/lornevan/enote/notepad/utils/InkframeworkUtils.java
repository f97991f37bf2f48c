package com.lornevan.enote.notepad.utils;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Xml;

import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.logic.data.SafePageWriter;
import com.lornevan.enote.notepad.logic.model.PageModel;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.elnovex.eink.builder.impl.ZipInkOutputStream;
import com.elnovex.eink.data.AudioNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.StrokeNode;
import com.elnovex.eink.style.LayoutRectF;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the ink of a notepad page file (an eoxml container, entry ink/page.xml).
 * Strokes are kept relative to the page margins.
 */
public class InkframeworkUtils {

    public static final String INK_ENTRY = "ink/page.xml";
    public static final String PAGE_TYPE = "enote";

    private static String lastText = "";

    /** The ink of the page file, read with the password, placed inside the margins. */
    public static RootGraphicsNode load(File file, String password, Rect margins) throws IOException {
        EoxmlReader reader = EoxmlFactory.getReader(file);
        try {
            reader.setPassword(password);
            byte[] xml = reader.read(INK_ENTRY);
            RootGraphicsNode root = new RootGraphicsNode();
            if (xml != null) {
                parse(xml, root, margins == null ? 0 : margins.left, margins == null ? 0 : margins.top);
            }
            return root;
        } finally {
            reader.close();
        }
    }

    /**
     * Writes the page's ink and title into pagePath, encrypted with the data's password. Gives
     * "result" (Boolean) and, on success, "output": the still open ZipInkOutputStream, which the
     * caller closes.
     */
    public static Map<String, Object> save(File pagePath, SafePageWriter.Data data) {
        Map<String, Object> ret = new HashMap<String, Object>();
        EoxmlWriter writer = null;
        try {
            writer = EoxmlFactory.getWriter(pagePath, PAGE_TYPE);
            SafePageWriter.setPassword(writer, data.password);
            PageInfo info = data.pageInfo;
            Rect m = GDef.getMargins();
            writer.write(INK_ENTRY, serialize(info.getRootNode(), m == null ? 0 : m.left, m == null ? 0 : m.top));
            if (info.getPageTitle() != null) {
                writer.write(PageModel.PAGE_TITLE, info.getPageTitle().getBytes("UTF-8"));
            }
            if (info.getAnalysisResult() != null) {
                writer.write("enote/analysis.data", info.getAnalysisResult().getBytes());
            }
            lastText = info.getAnalysisResult() == null ? "" : info.getAnalysisResult();
            ret.put("result", Boolean.TRUE);
            ret.put("output", new ZipInkOutputStream(writer));
        } catch (Exception e) {
            e.printStackTrace();
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
            ret.put("result", Boolean.FALSE);
        }
        return ret;
    }

    /** The recognised text of the page saved last. */
    public static String exportText() {
        return lastText;
    }

    /** How many nodes the page holds; 0 for none. */
    public static int countNodes(RootGraphicsNode root) {
        return root == null ? 0 : root.countNodes();
    }

    private static byte[] serialize(RootGraphicsNode root, float dx, float dy) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlSerializer sz = Xml.newSerializer();
        sz.setOutput(bos, "utf-8");
        sz.startDocument("utf-8", true);
        sz.startTag("", "ink");
        if (root != null) {
            for (GraphicsNode n : root.getChildren()) {
                if (n instanceof StrokeNode) {
                    StrokeNode s = (StrokeNode) n;
                    sz.startTag("", "stroke");
                    sz.attribute("", "color", Integer.toHexString(s.getColor()));
                    sz.attribute("", "width", String.valueOf(s.getWidth()));
                    StringBuilder pts = new StringBuilder();
                    float[] p = s.getPoints();
                    for (int i = 0; i + 1 < p.length; i += 2) {
                        if (i > 0) {
                            pts.append(' ');
                        }
                        pts.append(p[i] - dx).append(',').append(p[i + 1] - dy);
                    }
                    sz.text(pts.toString());
                    sz.endTag("", "stroke");
                } else if (n instanceof AudioNode) {
                    sz.startTag("", "audio");
                    sz.attribute("", "name", ((AudioNode) n).getAudioName());
                    LayoutRectF place = n.getAttribute(LayoutRectF.class);
                    if (place != null) {
                        RectF r = place.getValue();
                        sz.attribute("", "rect", r.left + "," + r.top + "," + r.right + "," + r.bottom);
                    }
                    sz.endTag("", "audio");
                }
            }
        }
        sz.endTag("", "ink");
        sz.endDocument();
        return bos.toByteArray();
    }

    private static void parse(byte[] xml, RootGraphicsNode root, float dx, float dy) throws IOException {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new ByteArrayInputStream(xml), "utf-8");
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("stroke".equals(p.getName())) {
                    int color = (int) Long.parseLong(p.getAttributeValue(null, "color"), 16);
                    float width = Float.parseFloat(p.getAttributeValue(null, "width"));
                    String text = p.nextText().trim();
                    String[] pairs = text.length() == 0 ? new String[0] : text.split(" ");
                    float[] pts = new float[pairs.length * 2];
                    for (int i = 0; i < pairs.length; i++) {
                        String[] xy = pairs[i].split(",");
                        pts[2 * i] = Float.parseFloat(xy[0]) + dx;
                        pts[2 * i + 1] = Float.parseFloat(xy[1]) + dy;
                    }
                    root.addChild(new StrokeNode(pts, color, width));
                } else if ("audio".equals(p.getName())) {
                    AudioNode audio = new AudioNode(p.getAttributeValue(null, "name"));
                    String rect = p.getAttributeValue(null, "rect");
                    if (rect != null) {
                        String[] r = rect.split(",");
                        audio.setAttribute(new LayoutRectF(new RectF(Float.parseFloat(r[0]), Float.parseFloat(r[1]),
                                Float.parseFloat(r[2]), Float.parseFloat(r[3]))));
                    }
                    root.addChild(audio);
                }
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("bad ink data", e);
        }
    }
}
