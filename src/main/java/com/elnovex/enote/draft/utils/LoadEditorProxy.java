/*
 * Loads a document file into an EnoteLayoutImpl. load checks the path and resets the layout's
 * bridge context. If the file exists, it hands this object and a Resource holding the path and
 * password to an EnoteSafeDataLoader, then passes the Document that loader returns to the layout.
 * onLoad and loadZip parse the file into the doc field that obtainData returns. A missing file, a
 * null document or missing paragraphs leave the layout empty. In every case the image provider is
 * then pointed at the path, its cache is freed and the layout is laid out again.
 */
package com.elnovex.enote.draft.utils;

import android.content.Context;

import com.elnovex.dom.Document;
import com.elnovex.enote.draft.content.impl.EnoteLayoutImpl;
import com.elnovex.enote.shared.data_loader.AbstractDataLoader;
import com.elnovex.enote.shared.data_loader.EnoteSafeDataLoader;
import com.elnovex.pennable.enote.content.EnoteException;
import com.elnovex.util.eoxml.EoxmlFactory;
import com.elnovex.util.eoxml.EoxmlReader;
import com.elnovex.widget.inkBrowser.dom.DocumentBuilder;
import com.elnovex.widget.inkBrowser.gvt.enote.ImageProvider;

import java.io.File;
import java.io.IOException;
import java.util.zip.DataFormatException;

import org.xml.sax.SAXException;

public class LoadEditorProxy extends AbstractDataLoader<LoadEditorProxy.Resource, Document> {

    private final EnoteLayoutImpl enoteLayout;

    /**
     * Set only by onLoad and returned by obtainData; it keeps its previous value when parsing
     * throws or the file is absent.
     */
    private Document doc;

    public LoadEditorProxy(EnoteLayoutImpl layout) {
        enoteLayout = layout;
    }

    public void load(Context context, String loadFilePath, final String password) throws EnoteException{
        // A path made only of whitespace is rejected like a null one, before any layout state is
        // touched.
        if (enoteLayout == null
                || loadFilePath == null
                || "".equals(loadFilePath.trim())) {
            throw new EnoteException("Error：" + "enoteLayout or loadFilePath wrong");
        }

        // The reset runs even for a missing file, so the layout is reset before it is emptied.
        if(enoteLayout.getBridgeContext()!=null){
            enoteLayout.getBridgeContext().reset();
        }

        final boolean fileExists = new File(loadFilePath).exists();
        if (fileExists) {
            EnoteSafeDataLoader<Resource, Document> dataLoader = new EnoteSafeDataLoader<Resource, Document>(context, this, new File(loadFilePath), password);
            // On a false result the layout is emptied before the exception, so the previous
            // content is not left showing after a failed load.
            if (!dataLoader.load(new Resource(loadFilePath, password))) {
                enoteLayout.setEmpty();
                throw new EnoteException("Error：" + "load error!");
            }
            Document document = dataLoader.obtainData();
            // A null document only empties the layout; loadDocument is still called with it.
            if(document ==null){
                enoteLayout.setEmpty();
            }
            enoteLayout.loadDocument(document);
            if (enoteLayout.getParagraphs() == null) {
                enoteLayout.setEmpty();
            }
        } else {
            enoteLayout.setEmpty();
        }
        // Runs for both existing and missing files; SaveEditorProxy compares this image provider
        // path against its save path when it works out which images to add or remove.
        ImageProvider.getInstance().setFilePath(loadFilePath);
        ImageProvider.getInstance().freeCache();
        enoteLayout.relayout();
        enoteLayout.getParagraphs().updateViewRange();
    }

    @Override
    public Document obtainData() {
        return doc;
    }

    @Override
    protected boolean onLoad(Resource resource) {
        if (resource == null) {
            return false;
        }
        if (resource.loadPath == null
                || "".equals(resource.loadPath.trim())) {
            return false;
        }
        final boolean fileExists = new File(resource.loadPath).exists();
        if (fileExists) {
            try {
                doc = loadZip(resource.loadPath, resource.encryptPsw);
            } catch (EnoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            enoteLayout.setEmpty();
        }
        return true;
    }

    /**
     * Opens the file with an EoxmlReader, sets the password when one is given, and parses with the
     * layout's DocumentBuilder. SAX or data-format errors fall back to an empty new Document
     * instead of failing; only IOException becomes EnoteException.
     */
    private Document loadZip(String loadPath, String encryptPsw)
            throws EnoteException {

        EoxmlReader reader = null;
        Document doc=null;
        try {
            reader = EoxmlFactory.getReader(loadPath);
            if (encryptPsw != null) {
                reader.setPassword(encryptPsw);
            }
            DocumentBuilder builder = enoteLayout.getDocumentBuilder();
            try {
                doc = builder.parse(reader);
            } catch (SAXException e1) {
                e1.printStackTrace();
                doc = builder.newDocument();
            } catch (DataFormatException e2) {
                e2.printStackTrace();
                doc = builder.newDocument();
            }
        } catch (IOException e) {
            throw new EnoteException(e);
        } finally {
            // The reader is closed on every path; an EnoteException thrown from a failed close
            // replaces any exception already leaving the try block.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new EnoteException(e);
                }
            }
        }
        return doc;
    }

    /**
     * Pair of path and optional password handed to the data loader; a null password means none is
     * set on the reader.
     */
    protected static class Resource {
        private final String loadPath;
        private final String encryptPsw;

        public Resource(String loadPath, String encryptPsw) {
            this.loadPath = loadPath;
            this.encryptPsw = encryptPsw;
        }
    }
}
