/*
 * Completes a render that NoteRenderTask posts through the activity's handler. It binds a page to
 * the view if it has none and refreshes it. On the first load it dismisses the showing dialog and
 * opens the first page item. It then clears pendingRefresh, restores sensor orientation, and
 * renders again if the page's background bitmap was recycled meanwhile.
 */
package com.nj.wellsign.young.wellsignsdk.write;

import android.content.pm.ActivityInfo;

import com.nj.wellsign.young.quill.PageShape;
import com.nj.wellsign.young.quill.TextItem;
import com.nj.wellsign.young.quill.ImageItem;

class NoteRenderDoneTask implements Runnable {
    final NoteRenderTask task;

    NoteRenderDoneTask(NoteRenderTask task) {
        this.task = task;

    }

    @Override
    public void run() {
        if (task.pageView.getPage() == null) {
            task.pageView.setPage(task.activity.noteBook.getCurrentPage());
        }
        task.pageView.refresh();
        //加载文件并第一次打开的时候
        if (task.initial && task.activity.dialog != null && task.activity.dialog.isShowing()) {
            task.activity.dialog.dismiss();
            if (task.pageView.getPage().getItems().size() > 0) {
                PageShape SignItem = task.pageView.getPage().getItems().get(0);
                // Text items go to the text listener and image items to handleImageTool; other
                // item types are left alone.
                if (SignItem instanceof TextItem) {
                    task.activity.onShowTextViewListener((TextItem) SignItem);
                } else if (SignItem instanceof ImageItem) {
                    task.activity.handleImageTool((ImageItem) SignItem);
                }
            }
        }
        // A successful render clears pendingRefresh here; NoteRenderTask clears it itself only on
        // its early exits.
        task.activity.pendingRefresh = false;
        task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if (task.page != null && task.page.getBackground() != null && task.page.getBackground().getBitmap() != null &&
                task.page.getBackground().getBitmap().isRecycled())
            task.activity.renderPage(task.page, task.x, task.y, task.scale, task.initial, task.viaMessage, task.pdfFlag, task.pageView);
    }
}
