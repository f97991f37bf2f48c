package com.nj.wellsign.young.verticalScreen.hq.doc.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

/**
 * One page of the vertical document viewer. It knows where the page lies in the viewer (mRect, in
 * the viewer's coordinates) and how page units (document coordinates, origin at the page's top
 * left) map to pixels: at the present zoom, and at the zoom the page was first laid out with (the
 * page fitted to the viewer's width).
 *
 * Coordinates go document -> page view (pixels from the page's top left) -> viewer.
 */
public class DV_PageView extends View {
    /** The page's bounds in the viewer's coordinates. */
    public final Rect mRect = new Rect();
    private final int mPageIndex;
    private float mScale = 1f;
    private float mInitScale;
    private float mInitLeft;
    private float mInitTop;
    private float mDocWidth;
    private float mDocHeight;
    /** The page as the PDF library rendered it, and the zoom it was rendered at. */
    private Bitmap mBitmap;
    private float mRenderedZoom;

    public DV_PageView(Context context, int pageIndex) {
        super(context);
        mPageIndex = pageIndex;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    /**
     * Places the page: its bounds in the viewer, for a page of docWidth x docHeight page units.
     * The first placement is the fitted one that docToPageViewInitPoint and getMatchPageSize use.
     */
    public void setPageBounds(Rect inViewer, float docWidth, float docHeight) {
        mRect.set(inViewer);
        mDocWidth = docWidth;
        mDocHeight = docHeight;
        mScale = docWidth > 0 ? inViewer.width() / docWidth : 1f;
        if (mInitScale == 0f) {
            mInitScale = mScale;
            mInitLeft = inViewer.left;
            mInitTop = inViewer.top;
        }
    }

    /** The page's size in pixels as fitted to the viewer (zoom 1). */
    public PointF getMatchPageSize() {
        return new PointF(mDocWidth * mInitScale, mDocHeight * mInitScale);
    }

    public void docToPageViewPoint(PointF point) {
        point.x *= mScale;
        point.y *= mScale;
    }

    public void pageViewToDocPoint(PointF point) {
        point.x /= mScale;
        point.y /= mScale;
    }

    public void pageViewToDocViewerPoint(PointF point) {
        point.x += mRect.left;
        point.y += mRect.top;
    }

    public void docViewerToPageViewPoint(PointF point) {
        point.x -= mRect.left;
        point.y -= mRect.top;
    }

    /** Document to viewer coordinates in one step, as the page was first laid out. */
    public void docToPageViewInitPoint(PointF point) {
        point.x = point.x * mInitScale + mInitLeft;
        point.y = point.y * mInitScale + mInitTop;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public float getRenderedZoom() {
        return mRenderedZoom;
    }

    /** Shows bitmap (the page rendered at zoom); null shows a blank page. */
    public void setBitmap(Bitmap bitmap, float zoom) {
        if (mBitmap != null && mBitmap != bitmap && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = bitmap;
        mRenderedZoom = zoom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        } else {
            canvas.drawColor(Color.WHITE);
        }
    }
}
