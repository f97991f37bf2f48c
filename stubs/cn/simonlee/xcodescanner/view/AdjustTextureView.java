// Stand-in for XCodeScanner (cn.simonlee.xcodescanner.view.AdjustTextureView): a TextureView that
// scales the camera's frame (turned by its degree) to fill the view without stretching it.
package cn.simonlee.xcodescanner.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

public class AdjustTextureView extends TextureView {
    private int mFrameWidth;
    private int mFrameHeight;
    private int mFrameDegree;

    public AdjustTextureView(Context context) {
        super(context);
    }

    public AdjustTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageFrameMatrix(int frameWidth, int frameHeight, int frameDegree) {
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
        mFrameDegree = frameDegree;
        adjust();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjust();
    }

    private void adjust() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || mFrameWidth <= 0 || mFrameHeight <= 0) {
            return;
        }
        boolean turned = mFrameDegree % 180 != 0;
        float fw = turned ? mFrameHeight : mFrameWidth;
        float fh = turned ? mFrameWidth : mFrameHeight;
        float scale = Math.max(w / fw, h / fh);
        Matrix matrix = new Matrix();
        // the texture is stretched to the view; undo that, then scale the frame to cover the view
        matrix.setScale(fw * scale / w, fh * scale / h, w / 2f, h / 2f);
        setTransform(matrix);
    }
}
