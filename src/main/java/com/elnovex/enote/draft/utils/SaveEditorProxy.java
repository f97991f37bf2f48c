/*
 * Saves the layout's document into an Eoxml archive of type edraft. save wraps this object in an
 * EnoteSafeDataWriter with the target File and a Data record. onWrite pushes paragraph edits into
 * the DOM, then writes newly added images, the serialized document and a config.xml holding the
 * character count. When the save path already existed, EoxmlHelper.move carries entries over from
 * that file, given the names of images no longer referenced. When it did not, a second writer also
 * writes the document and config straight to the save path. The ImageProvider's file path links
 * images held in memory to the file on disk.
 */
package com.elnovex.enote.draft.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.util.Log;
import android.util.Xml;

import com.elnovex.dom.Document;
import com.elnovex.enote.draft.content.impl.EnoteLayoutImpl;
import com.elnovex.enote.shared.data_writer.AbstractDataWriter;
import com.elnovex.enote.shared.data_writer.safe.EnoteSafeDataWriter;
import com.elnovex.util.EoxmlHelper;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.util.eoxml.EoxmlUtils;
import com.elnovex.util.eoxml.EoxmlWriter;
import com.elnovex.widget.inkBrowser.dom.DocumentBuilder;
import com.elnovex.widget.inkBrowser.gvt.GraphicsNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ImageProvider;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphsNode;
import com.elnovex.widget.inkBrowser.gvt.enote.SpanCollection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.xmlpull.v1.XmlSerializer;

public class SaveEditorProxy extends AbstractDataWriter<SaveEditorProxy.Data> {

    private static final String TAG = "SaveEditorProxy";
    /**
     * Namespace put on the ConfigProperties root of config.xml, computed once from the edraft type
     * name.
     */
    private static final String XMLNS = EoxmlUtils.getNameSpace("edraft", null, null);
    /**
     * Shared by every buildConfigXml call and reset each time; toByteArray hands back a copy, so
     * earlier results are unaffected.
     */
    private final ByteArrayOutputStream mBytesOutputStream = new ByteArrayOutputStream();
    private final EnoteLayoutImpl mEnoteLayout;

    public SaveEditorProxy(EnoteLayoutImpl enoteLayout) {
        mEnoteLayout = enoteLayout;
    }

    /**
     * The writer gets this object as its callback together with the password; Data decides at
     * construction whether savePath is new. Returns what the writer's write reports.
     */
    public boolean save(final Context context, final String savePath, final String encryptPsw) {
        EnoteSafeDataWriter<Data> dataWriter = new EnoteSafeDataWriter<Data>(context, this, encryptPsw);
        final File file = new File(savePath);
        Data data = new Data(context, savePath, encryptPsw);
        return dataWriter.write(file, data);
    }

    @Override
    protected boolean onWrite(File saveFile, Data data) {

        boolean retVal = false;
        // A null layout, file, data or document builder yields false without writing anything.
        if (mEnoteLayout != null) {
            if (saveFile == null || data == null) {
                return retVal;
            }
            Document doc = mEnoteLayout.getBridgeContext().getDocument();
            // The text is reset and each paragraph then pushes its current data, followed by one
            // DOM change event, so the builder serializes the editor's present content.
            doc.resetText();
            ParagraphsNode paragraphsNode = (ParagraphsNode)  mEnoteLayout.getParagraphs();
            for(GraphicsNode node:paragraphsNode.getChildren()){
            	ParagraphNode pNode = (ParagraphNode) node;
                pNode.fireDataUpdate();
            }
            paragraphsNode.fireDOMChange();
            DocumentBuilder builder = mEnoteLayout.getDocumentBuilder();
            if (builder == null) {
                return retVal;
            }
            EoxmlReader reader = null;
            EoxmlWriter oldfileWriter = null;
            EoxmlWriter writer = null;
            String savePath = data.savePath;
            try {
                writer = EoxmlFactory.getWriter(saveFile, "edraft");
                writer.setDateModified(new Date());
                if (data.context != null) {
                    writer.setAppVersion(EoxmlHelper.getAppVersionName(data.context));
                }
                if (data.encryptPsw != null) {
                    writer.setMethod(99);
                    writer.setPassword(data.encryptPsw);
                }
                HashMap<String, byte[]> images = new HashMap<String, byte[]>();
                Vector<String> sys = new Vector<String>();
                // images receives name to PNG bytes for referenced images absent from the current
                // file; sys receives file images no longer referenced. Both stay empty when the
                // ImageProvider path is not savePath.
                getAddRemImage(savePath, images, sys);
                for (String name : images.keySet()) {
                    // Images are stored under ink/image/ by name, ahead of the document and
                    // config.
                    String path = "ink/image/" + name;
                    writer.write(path, images.get(name));
                }
                builder.write(writer, doc);
                writeConfig(writer);
                // needCreateNew means savePath did not exist when Data was built, so there is no
                // old file to copy from. The document and config are then also written straight to
                // savePath, with the same method and password as the main writer.
                if ((data.needCreateNew)) {
                    oldfileWriter = EoxmlFactory.getWriter(new File(
                            savePath),
                            "edraft");
                    if (data.encryptPsw != null) {
                        oldfileWriter.setMethod(99);
                        oldfileWriter.setPassword(data.encryptPsw);
                    }
                    mEnoteLayout.getDocumentBuilder().write(oldfileWriter, doc);
                    writeConfig(oldfileWriter);
                } else {
                    // Otherwise entries from the existing file at savePath go into the new writer,
                    // with sys, the images dropped from the editor, passed along.
                    reader = EoxmlFactory.getReader(savePath);
                    EoxmlHelper.move(reader, writer, sys);
                }
                // On success each writer is closed and nulled, so the close calls in finally do
                // nothing for it; after an exception, finally closes them instead and ignores
                // close errors.
                if (oldfileWriter != null) {
                    oldfileWriter.close();
                    oldfileWriter = null;
                }
                writer.close();
                writer = null;
                // The next save will compare the editor's images against this file.
                ImageProvider.getInstance().setFilePath(savePath);
                retVal = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close(oldfileWriter);
                close(writer);
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            Log.d(TAG, "saveEditorResult:" + retVal);
        }
        return retVal;
    }

    /**
     * Diffs the image names in editable spans against ImageProvider.getFileImgList. Example: spans
     * name a and b, and the file lists b and c. b is dropped as already stored, c goes to
     * remImageNames, and a is encoded from memory into addImages.
     */
    private void getAddRemImage(String savePath, HashMap<String, byte[]> addImages, Vector<String> remImageNames) {
        String curFilePath = ImageProvider.getInstance().getFilePath();
        // Both early returns leave the caller's collections as they were.
        if (curFilePath == null) {
            Log.w(TAG, "ImageProvider filePath is null");
            return;
        } else if (!ImageProvider.getInstance().getFilePath()
                .equals(savePath)) {
            Log.w(TAG, "ImageProvider filePath ["
                    + ImageProvider.getInstance().getFilePath()
                    + "] is not equals to getAddRemImage filePath ["
                    + savePath + "]!");
            return;
        }
        addImages.clear();
        remImageNames.clear();
        ArrayList<String> imageNames = new ArrayList<String>();
        ParagraphsNode paragraphsNode = (ParagraphsNode) mEnoteLayout
                .getParagraphs();
        if(null == paragraphsNode){
            Log.e(TAG, "[getAddRemImage] paragraphsNode is null!");
            return;
        }
        for(GraphicsNode node:paragraphsNode.getChildren()){
            ParagraphNode pNode = (ParagraphNode) node;
            if(null == pNode){
                Log.e(TAG, "[getAddRemImage] node is null!");
                continue;
            }
            Editable[] editables = pNode.getEditable();
            for (Editable editable:editables) {
                SpanCollection.AbsImageSpan[] spanImages = editable.getSpans(0,
                        editable.length(), SpanCollection.AbsImageSpan.class);
                for (SpanCollection.AbsImageSpan spanImage : spanImages) {
                    // Names are de-duplicated, so an image used in several spans is written once.
                    if (!imageNames.contains(spanImage.getName())) {
                        imageNames.add(spanImage.getName());
                    }
                }
            }
        }

        List<String> fileImageNames = ImageProvider.getInstance()
                .getFileImgList();
        for (String name : fileImageNames) {
            if (imageNames.contains(name)) {
                imageNames.remove(name);
            } else {
                remImageNames.add(name);
            }
        }
        for (String name : imageNames) {
            byte[] data = convertBitmapToBytes(ImageProvider.getInstance()
                    .getBitmapFromMemory(name));
            // An image missing from memory is skipped with an error log; it is neither added nor
            // marked for removal.
            if (data == null) {
                Log.e(TAG,
                        "The image need to save to the file cannot be found!");
                continue;
            }
            addImages.put(name, data);
        }
    }

    /**
     * Puts config.xml under edraft/ in the archive; every writer that gets the document also gets
     * this entry.
     */
    private void writeConfig(final EoxmlWriter editorWriter) throws Exception {
        byte[] configXml = buildConfigXml();
        editorWriter.write("edraft/config.xml", configXml);
    }

    private byte[] buildConfigXml() throws Exception {
        ByteArrayOutputStream bos = mBytesOutputStream;
        XmlSerializer sz = Xml.newSerializer();
        bos.reset();
        sz.setOutput(bos, "utf-8");
        sz.startDocument("utf-8", true);
        sz.startTag("", "ConfigProperties");
        sz.attribute("", "xmlns", XMLNS);
        sz.startTag("", "CharacterCount");
        // The paragraphs' text length, written as decimal text.
        sz.text("" + ((ParagraphsNode) mEnoteLayout.getParagraphs()).getTextLength());
        sz.endTag("", "CharacterCount");
        sz.endDocument();
        return bos.toByteArray();
    }

    /**
     * An IOException on close is dropped, so this close cannot turn a finished save into a
     * failure.
     */
    private void close(EoxmlWriter writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e2) {
            }
        }
    }

    /**
     * Encodes as PNG, where Android ignores the quality value; a null bitmap gives null so the
     * caller can skip it.
     */
    private byte[] convertBitmapToBytes(Bitmap mBitmap) {
        if (mBitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * needCreateNew is fixed at construction: true only for a non-blank savePath that does not
     * exist yet; a null or blank path leaves it false.
     */
    protected static class Data {

        private final Context context;
        private final String savePath;
        private final String encryptPsw;
        private boolean needCreateNew;

        public Data(Context context, String savePath, String encryptPsw) {
            this.savePath = savePath;
            this.encryptPsw = encryptPsw;
            this.context = context;
            if (null != this.savePath
                    && !"".equals(this.savePath.trim())
                    && !new File(this.savePath).exists()) {
                this.needCreateNew = true;
            }
        }
    }
}
