package com.nj.wellsign.young.quill;

/**
 * Told by the undo manager when the graphics on a page changed (drawn, erased, undone), as the
 * signing screens' input listener is.
 */
public interface OnStrokeHistoryChange extends InputListener2 {
}
