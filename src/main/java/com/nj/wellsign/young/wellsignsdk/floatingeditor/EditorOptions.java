package com.nj.wellsign.young.wellsignsdk.floatingeditor;

/**
 * The floating text editor's layout and the ids of its views: cancel, submit, the text field,
 * and the left, centre and right alignment buttons (0 where the layout has none).
 */
public class EditorOptions {
    public final int layoutResId;
    public final int cancelViewId;
    public final int submitViewId;
    public final int editTextId;
    public final int alignLeftId;
    public final int alignCenterId;
    public final int alignRightId;

    public EditorOptions(int layoutResId, int cancelViewId, int submitViewId, int editTextId) {
        this(layoutResId, cancelViewId, submitViewId, editTextId, 0, 0, 0);
    }

    public EditorOptions(int layoutResId, int cancelViewId, int submitViewId, int editTextId,
                         int alignLeftId, int alignCenterId, int alignRightId) {
        this.layoutResId = layoutResId;
        this.cancelViewId = cancelViewId;
        this.submitViewId = submitViewId;
        this.editTextId = editTextId;
        this.alignLeftId = alignLeftId;
        this.alignCenterId = alignCenterId;
        this.alignRightId = alignRightId;
    }
}
