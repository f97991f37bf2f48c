// Stand-in for XCodeScanner (cn.simonlee.xcodescanner.core): decodes codes from camera frames and
// reports them to its listener.
package cn.simonlee.xcodescanner.core;

import android.graphics.RectF;

public abstract class GraphicDecoder {
    public interface DecodeListener {
        void decodeComplete(String result, int type, int quality, int requestId);
    }

    private DecodeListener mDecodeListener;
    private boolean mDetached;

    public GraphicDecoder(DecodeListener listener) {
        mDecodeListener = listener;
    }

    public void setDecodeListener(DecodeListener listener) {
        mDecodeListener = listener;
    }

    protected void deliver(String result, int type, int quality, int requestId) {
        DecodeListener listener = mDecodeListener;
        if (listener != null && !mDetached) {
            listener.decodeComplete(result, type, quality, requestId);
        }
    }

    /**
     * Decodes one NV21 frame; clipRect (fractions 0..1 of the frame) limits the search, null is
     * the whole frame.
     */
    public abstract void decode(byte[] frameData, int width, int height, RectF clipRect);

    public void detach() {
        mDetached = true;
        mDecodeListener = null;
    }

    public boolean isDetached() {
        return mDetached;
    }
}
