package com.elnovex.enote.draft.content;

import com.elnovex.enote.draft.content.impl.EnoteLayoutImpl;

/**
 * Makes note layouts.
 */
public class EnoteFactory {

    private EnoteFactory() {
    }

    /** A layout of the given page size holding one empty paragraph. */
    public static EnoteLayout createEnoteLayout(int width, int height) {
        return new EnoteLayoutImpl(width, height);
    }
}
