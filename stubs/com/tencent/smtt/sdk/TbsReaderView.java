// Stand-in for the X5 SDK's document reader view (com.tencent.smtt.sdk.TbsReaderView). The served SDK
// (com.tencent.tbs:tbssdk 44286) still ships the class, but its constructor throws IllegalAccessError
// ("Current SDK not support TbsReaderView"), and the reader core it drives is downloaded by the X5
// runtime, which isn't on this host. This plain view lets FileDownLoadActivity run: it reads no
// document type (preOpen answers false, so the screen offers its other ways to open the file).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ReaderCallback callback;
    private String openedPath;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    /** Whether the reader can show files of this type: never, without the X5 reader core. */
    public boolean preOpen(String fileExt, boolean isDownload) {
        return false;
    }

    /** Keeps the file the caller asked to show ("filePath"); nothing is drawn without the reader core. */
    public void openFile(Bundle params) {
        openedPath = params == null ? null : params.getString("filePath");
    }

    /** Lets go of the opened file. */
    public void onStop() {
        openedPath = null;
    }
}
