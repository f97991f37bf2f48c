package com.elnovex.enote.draft.function.imports;

/**
 * Reads an imported file piece by piece: open, then getNextText until it gives null, then close.
 * Progress is counted in the reader's own units, up to getMaxProgress.
 */
public interface IImportUtil {

    boolean open();

    String getNextText();

    void close();

    int getMaxProgress();

    int getProgress();
}
