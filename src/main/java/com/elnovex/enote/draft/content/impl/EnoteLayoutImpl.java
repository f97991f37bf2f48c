package com.elnovex.enote.draft.content.impl;

import android.content.Context;
import android.graphics.Canvas;

import com.elnovex.dom.Document;
import com.elnovex.enote.draft.content.EnoteLayout;
import com.elnovex.enote.draft.content.EnoteLayoutListener;
import com.elnovex.enote.draft.utils.LoadEditorProxy;
import com.elnovex.enote.draft.utils.SaveEditorProxy;
import com.elnovex.pennable.enote.content.EnoteException;
import com.elnovex.pennable.enote.content.Paragraphs;
import com.elnovex.widget.inkBrowser.bridge.BridgeContext;
import com.elnovex.widget.inkBrowser.dom.DocumentBuilder;
import com.elnovex.widget.inkBrowser.gvt.enote.LayoutAttributes;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphsCache;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphsNode;

/**
 * The note layout: a document, the paragraphs built from it, and the settings they are laid out
 * with. Loading goes through LoadEditorProxy and saving through SaveEditorProxy.
 */
public class EnoteLayoutImpl implements EnoteLayout {

    private final LayoutAttributes mAttributes;
    private final BridgeContext mBridgeContext = new BridgeContext();
    private final DocumentBuilder mDocumentBuilder = new DocumentBuilder();
    private ParagraphsNode mParagraphs;
    private EnoteLayoutListener mListener;

    public EnoteLayoutImpl(int width, int height) {
        mAttributes = new LayoutAttributes(width, height);
        setEmpty();
    }

    @Override
    public Paragraphs getParagraphs() {
        return mParagraphs;
    }

    @Override
    public LayoutAttributes getAtributes() {
        return mAttributes;
    }

    public BridgeContext getBridgeContext() {
        return mBridgeContext;
    }

    public DocumentBuilder getDocumentBuilder() {
        return mDocumentBuilder;
    }

    /** Replaces the content with one empty paragraph in a new document. */
    public void setEmpty() {
        Document doc = mDocumentBuilder.newDocument();
        mBridgeContext.setDocument(doc);
        ParagraphsNode paragraphs = new ParagraphsNode(mAttributes);
        paragraphs.setDocument(doc);
        paragraphs.add(new ParagraphNode());
        mParagraphs = paragraphs;
    }

    /** Builds the paragraphs from the document; a document without paragraphs gives one empty one. */
    public void loadDocument(Document document) {
        if (document == null) {
            setEmpty();
            return;
        }
        mBridgeContext.setDocument(document);
        ParagraphsNode paragraphs = new ParagraphsNode(mAttributes);
        paragraphs.setDocument(document);
        for (Document.ParagraphData data : document.getParagraphs()) {
            paragraphs.add(ParagraphNode.fromData(data));
        }
        if (paragraphs.count() == 0) {
            paragraphs.add(new ParagraphNode());
        }
        mParagraphs = paragraphs;
    }

    @Override
    public void relayout() {
        if (mParagraphs != null) {
            ParagraphsCache cache = ParagraphsCache.getInstance();
            if (cache != null) {
                cache.clear();
            }
            for (int i = 0; i < mParagraphs.count(); i++) {
                ((ParagraphNode) mParagraphs.getParagraph(i)).setStrokeWidth(mAttributes.getStrokeWidth());
            }
            mParagraphs.relayout();
            mParagraphs.updateViewRange();
        }
    }

    @Override
    public int getMode() {
        return mAttributes.getMode();
    }

    @Override
    public void setMode(int mode) {
        if (mode != mAttributes.getMode()) {
            mAttributes.setMode(mode);
            relayout();
        }
    }

    @Override
    public void setEnoteContentListener(EnoteLayoutListener listener) {
        mListener = listener;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mParagraphs != null) {
            mParagraphs.draw(canvas);
        }
    }

    @Override
    public float getHeight() {
        return mParagraphs == null ? 0 : mParagraphs.getHeight();
    }

    @Override
    public void openFile(Context context, String path, String password) throws EnoteException {
        if (mListener != null) {
            mListener.onBeforeLoad(this);
        }
        new LoadEditorProxy(this).load(context, path, password);
        mParagraphs.setModified(false);
        if (mListener != null) {
            mListener.onAfterLoad(this);
        }
    }

    @Override
    public void saveFile(Context context, String path, String password) throws EnoteException {
        if (mListener != null) {
            mListener.onBeforeSave(this);
        }
        if (!new SaveEditorProxy(this).save(context, path, password)) {
            throw new EnoteException("save failed: " + path);
        }
        mParagraphs.setModified(false);
        if (mListener != null) {
            mListener.onAfterSave(this);
        }
    }
}
