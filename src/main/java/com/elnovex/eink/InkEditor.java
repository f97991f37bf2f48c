package com.elnovex.eink;

import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.renderer.InkRenderer;

/**
 * Edits one ink page.
 */
public interface InkEditor {

    void setInkData(RootGraphicsNode root);

    RootGraphicsNode getInkData();

    InkRenderer getInkRenderer();
}
