package com.elnovex.enote.draft.content;

/**
 * Told before and after a note layout loads or saves its file.
 */
public interface EnoteLayoutListener {
    void onBeforeLoad(EnoteLayout enoteLayout);

    void onAfterLoad(EnoteLayout enoteLayout);

    void onBeforeSave(EnoteLayout enoteLayout);

    void onAfterSave(EnoteLayout enoteLayout);
}
