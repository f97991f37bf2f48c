package com.elnovex.eink.renderer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.impl.TextBlockNodeImpl;
import com.elnovex.eink.style.ParagraphAlignmentSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A text block's paragraph wraps its characters at the block's width and aligns its lines. */
@RunWith(RobolectricTestRunner.class)
public class ParagraphNodeRITest {

    private static ParagraphNodeRI layOut(String text, int align) {
        return layOut(text, align, 100);
    }

    private static ParagraphNodeRI layOut(String text, int align, float width) {
        TextBlockNodeImpl block = new TextBlockNodeImpl(new RectF(0, 0, width, 400), 20);
        ParagraphNode paragraph = new ParagraphNode();
        paragraph.setAttribute(new ParagraphAlignmentSpan(align));
        for (char c : text.toCharArray()) {
            paragraph.addChild(new CharNode(c));
        }
        block.addChild(paragraph);
        TextBlockNodeRI renderer = (TextBlockNodeRI) GraphicsNodeRI.create(block);
        renderer.prepareDraw();
        return (ParagraphNodeRI) renderer.getChildren().get(0);
    }

    @Test
    public void linesWrapAtTheBlockWidthAndKeepEveryCharacter() {
        ParagraphNodeRI p = layOut("wwwwwwwwwwwwwwwwwwww", 0);
        assertTrue(p.getLineCount() > 1);
        int chars = 0;
        for (int line = 0; line < p.getLineCount(); line++) {
            assertTrue(p.getLineWidth(line) <= 100);
            chars += p.getLineNodes(line).size();
        }
        assertEquals(20, chars);
        // Each line starts below the one before it.
        assertTrue(p.getLineRectF(1).top >= p.getLineRectF(0).bottom - 0.01f);
    }

    @Test
    public void aJustifiedLineFillsTheWidthAndAWideCharacterGetsALineOfItsOwn() {
        ParagraphNodeRI p = layOut("wwwwwwwwwwwwwwwwwwww", 3);
        int last = p.getLineNodes(0).size() - 1;
        assertEquals(100, p.getChildren().get(last).measure(true, false).right, 0.01f);

        ParagraphNodeRI narrow = layOut("ww", 0, 5);
        assertEquals(2, narrow.getLineCount());
    }

    @Test
    public void aCentredLineSitsInTheMiddleOfTheWidth() {
        ParagraphNodeRI p = layOut("ab", 1);
        RectF line = p.getLineRectF(0);
        assertEquals(100 - line.right, line.left, 0.01f);
    }
}
