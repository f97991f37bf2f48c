package com.elnovex.enote.draft.enote;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.elnovex.enote.draft.R;

/**
 * The action mode of a selection in the editor: copy, cut, paste over and delete.
 */
public class SelectionActionModeCallback implements ActionMode.Callback {

    private static final int ID_COPY = 1;
    private static final int ID_CUT = 2;
    private static final int ID_PASTE = 3;
    private static final int ID_DELETE = 4;

    private final EnoteEditor mEditor;

    public SelectionActionModeCallback(EnoteEditor editor) {
        mEditor = editor;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(0, ID_COPY, 0, android.R.string.copy);
        menu.add(0, ID_CUT, 1, android.R.string.cut);
        menu.add(0, ID_PASTE, 2, android.R.string.paste);
        menu.add(0, ID_DELETE, 3, R.string.enote_label_delete);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
        case ID_COPY:
            mEditor.doCopySelectAction();
            mEditor.cancelSelection();
            break;
        case ID_CUT:
            mEditor.doCutSelectAction();
            mEditor.cancelSelection();
            break;
        case ID_PASTE:
            mEditor.doPasteSelectAction();
            mEditor.cancelSelection();
            break;
        case ID_DELETE:
            mEditor.doDeleteSelectAction();
            mEditor.cancelSelection();
            break;
        default:
            return false;
        }
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Ending the action mode keeps the selection; the editor cancels it itself.
    }
}
