package com.elnovex.widget.inkBrowser.gvt.enote;

/**
 * A style span of a note paragraph. Each span belongs to one layer: text spans style the text
 * layer, stroke spans the stroke (ink) layer. getValue gives the span's one setting as text, so
 * that it can be stored in the document and made again by SpanCollection.create.
 */
public interface ISpan {

    String getValue();

    interface ITextSpan extends ISpan {
    }

    interface IStrokeSpan extends ISpan {
    }
}
