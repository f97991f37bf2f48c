package com.elnovex.widget.inkBrowser.bridge;

import com.elnovex.dom.Document;

/**
 * Joins a note's document to the graphics tree that shows it: it holds the document that the
 * paragraphs were built from and are written back into.
 */
public class BridgeContext {

    private Document mDocument;

    public Document getDocument() {
        return mDocument;
    }

    public void setDocument(Document document) {
        mDocument = document;
    }

    /** Forgets the document, before another one is loaded. */
    public void reset() {
        mDocument = null;
    }
}
