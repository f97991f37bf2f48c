/*
 * Shows a page-curl turn between two page bitmaps, driven by finger drags and finished by a
 * Scroller animation. A touch down records the start point. The first clearly horizontal move
 * picks a direction, asks the data source for the page to reveal and passes it to setBitmaps.
 * Lifting the finger either commits or cancels the turn and animates the touch point to an end
 * position. Each frame, computeScroll feeds the animated point into posData, and onDraw rebuilds
 * the fold geometry from it before painting the layers. posData, dir and the two pages are shared
 * by all of these paths. The static WIDTH and HEIGHT must be set through setSize before
 * setVisibility(VISIBLE), because that call derives MAX_LENGTH from them.
 */
package com.lornevan.enote.notepad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.lornevan.enote.notepad.editor.turnpage.TurnPageDataSource2;
import com.lornevan.enote.notepad.editor.turnpage.TurnPageObserver;
import com.lornevan.enote.notepad.editor.turnpage.components.ColorMatrixDefine;
import com.lornevan.enote.notepad.editor.turnpage.components.GradientComponents;
import com.lornevan.enote.notepad.editor.turnpage.components.PositionData;
import com.lornevan.enote.notepad.editor.turnpage.components.TurnPageDir;

public class TurnPageWidget2 extends View {

    /**
     * Static, so every instance shares the last size given to setSize; the drag and animation code
     * in this class reads these values.
     */
    public static int WIDTH;
    public static int HEIGHT;

    public static final int WIDTH_OFFSET = 9;

    /**
     * Used for a committed forward turn; a committed back turn uses half of it, 400 ms.
     */
    public static final int ANIM_DURING_MILLIS = 800;

    public static final int CANCEL_DURING_MILLIS = 500;

    private static final int BACKGROUND_COLOR = 0xFFFFFFFF;

    /**
     * Horizontal travel in pixels that dirTest requires before it picks a direction.
     */
    public static final int DISTANCE_LIMIT = 32;

    /**
     * Stays Unknown until dirTest picks a side. It is reversed when a turn is cancelled, so the
     * animation heads back.
     */
    private TurnPageDir dir = TurnPageDir.Unknown;

    private PositionData posData = new PositionData();

    private Scroller scroller;

    /**
     * The fold region rebuilt in each onDraw. The draw methods clip to it, or with XOR to
     * everything outside it.
     */
    private Path yellowAndBlueArea = new Path();

    private GradientComponents gradients;

    /**
     * Diagonal of WIDTH by HEIGHT, used as the length of every shadow strip. It is only recomputed
     * when the view becomes visible.
     */
    private float MAX_LENGTH;

    /**
     * Static and shared by all instances. getYellowAreaMatrix overwrites entries 0, 1, 3 and 4;
     * entries 2 and 5 to 7 stay 0 and entry 8 stays 1.
     */
    private static final float[] MATRIX_ARRAY = { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };

    /**
     * Used both for the software layer and to carry the colour filter for the back of the curl.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set when no page exists in the drag direction; a release then always cancels the turn.
     */
    private boolean edgeShowing;

    private TurnPageDataSource2.Page currentPage;

    private TurnPageDataSource2.Page nextPage;

    private TurnPageDataSource2 dataSource;

    private TurnPageObserver observer;

    public TurnPageWidget2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        // One Scroller drives both commit and cancel animations; isScrollFinished and
        // abortAnimation read its state.
        scroller = new Scroller(getContext());
        gradients = new GradientComponents();
        // 使用软件层渲染
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    /**
     * Sizes go to this class's static fields, with the width reduced by WIDTH_OFFSET: 1080
     * becomes 1071.
     */
    public void setSize(int width, int height) {
        // MAX_LENGTH does not follow this change until the next setVisibility(VISIBLE).
        TurnPageWidget2.WIDTH = width - WIDTH_OFFSET;
        TurnPageWidget2.HEIGHT = height;
    }

    public boolean isScrollFinished() {
        return scroller.isFinished();
    }

    public void setDataSource(TurnPageDataSource2 dataSource) {
        this.dataSource = dataSource;
    }

    public void setObserver(TurnPageObserver observer) {
        this.observer = observer;
    }

    /**
     * Callers pass the data source's current page first and the incoming page second. For a back
     * turn the incoming previous page becomes currentPage, the layer that curls, and the shown
     * page goes underneath. For a forward turn the shown page curls and the incoming next page is
     * revealed.
     */
    public void setBitmaps(TurnPageDataSource2.Page nextBitmap, TurnPageDataSource2.Page currentBitmap) {
        // Frees the previous pair first, so the bitmaps being replaced are recycled before the new
        // references are stored.
        release();
        if (dir.isBack()) {
            this.currentPage = currentBitmap;
            this.nextPage = nextBitmap;
        } else {
            this.currentPage = nextBitmap;
            this.nextPage = currentBitmap;
        }
    }

    /**
     * Stops any animation, recycles only the bitmaps whose page is flagged needRecycle, and drops
     * both references. onDraw then paints only the background and edge shadows.
     */
    public void release() {
        abortAnimation();
        if (currentPage != null && currentPage.needRecycle)
            if (currentPage.bitmap != null)
                currentPage.bitmap.recycle();
        currentPage = null;
        if (nextPage != null && nextPage.needRecycle)
            if (nextPage.bitmap != null)
                nextPage.bitmap.recycle();
        nextPage = null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the view discards the pages and all gesture state, so the next gesture starts
        // from a fresh PositionData.
        if (visibility != View.VISIBLE) {
            release();
            posData = new PositionData();
            edgeShowing = false;
            dir = TurnPageDir.Unknown;
        } else {

            // For a 1071 by 1920 size this gives about 2198.5.
            MAX_LENGTH = (float) Math.hypot(WIDTH, HEIGHT);
        }
    }

    public void abortAnimation() {
        if (isScrollFinished())
            return;
        scroller.abortAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float fingerX, fingerY;
        boolean fingerCancel;

        fingerX = event.getX();
        fingerY = event.getY();

        int toolType = event.getToolType(0);

        // The gesture is only accepted when pointer 0 is a finger; returning false for other tools
        // means the rest of that gesture is not delivered here.
        if (action == MotionEvent.ACTION_DOWN) {
            if (toolType != MotionEvent.TOOL_TYPE_FINGER) //只有手指起作用
                return false;
            setTouchBegin(fingerX, fingerY);
            if (observer != null) {
                observer.onFingerDown();
            }
            return true; // must be true to get the action up event eventually
        }

        // Computed with the direction as it stands before this event. A back turn recomputes them
        // once dirTest has set dir.
        float moveX = xAdjust(fingerX, fingerY);
        float moveY = yAdjust(fingerY);

        if (action == MotionEvent.ACTION_MOVE) {
            // Once a direction is fixed, moves only update the drag point.
            if (this.dir.isPresent()) {
                posData.touchMoving.x = moveX;
                posData.touchMoving.y = moveY;
            } else {
                // dirTest receives the adjusted y but the raw finger x and y, and it sets this.dir
                // itself as a side effect.
                TurnPageDir soundDir = dirTest(moveY, fingerX, fingerY);

                // Still undecided (too short or too vertical), so wait for more movement without
                // redrawing.
                if (!soundDir.isPresent())
                    return true;

                // dir is now Back, which changes the results of xAdjust and yAdjust, so both are
                // recomputed.
                if (soundDir.isBack()) {
                    moveX = xAdjust(fingerX, fingerY);
                    moveY = yAdjust(fingerY);
                }
                posData.touchMoving.x = moveX;
                posData.touchMoving.y = moveY;

                TurnPageDataSource2.Page bitmap = null;
                edgeShowing = false;
                if (this.dir.isForward() && dataSource.hasNextPage()) {
                    bitmap = dataSource.getNextPage();
                } else if (this.dir.isBack() && dataSource.hasPrevPage()) {
                    bitmap = dataSource.getPrevPage();
                } else {
                    // No page exists in this direction. A forward drag curls onto an empty page
                    // and will cancel on release. A back drag instead restarts detection from the
                    // current finger position.
                    edgeShowing = true;
                    if (this.dir.isForward()) {
                        bitmap = dataSource.getEmptyPage();
                    } else {
                        setTouchBegin(fingerX, fingerY);
                        this.dir = TurnPageDir.Unknown;
                    }
                }
                // The observer only hears of a direction when a page was actually obtained.
                if (bitmap != null) {
                    setBitmaps(dataSource.getCurrentPage(), bitmap);
                    if (observer != null) {
                        observer.onDirPresent(this.dir);
                    }
                }
            }
            postInvalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            // Releases that happen before a direction is chosen only trigger a redraw.
            if (this.dir.isPresent()) {
                fingerCancel = isUserCancel(fingerX); //返回是否是要取消翻页
                // A release reported by a tool other than a finger also counts as a cancel.
                fingerCancel |= (toolType != MotionEvent.TOOL_TYPE_FINGER);
                if (edgeShowing || fingerCancel) {
                    // The original direction is kept for the observer, because dir is reversed so
                    // that startAnimation runs the page back.
                    TurnPageDir eventDir = dir;
                    this.dir = this.dir.reverse();
                    startAnimation(CANCEL_DURING_MILLIS);
                    if (observer != null) {
                        observer.onCanceled(fingerCancel, eventDir);
                    }
                } else {
                    startAnimation(this.dir.isBack() ? ANIM_DURING_MILLIS / 2 : ANIM_DURING_MILLIS);
                    if (observer != null) {
                        if (this.dir.isForward()) {
                            observer.onForwardEnsure();
                        } else {
                            observer.onBackEnsure();
                        }
                    }
                }
            }
            postInvalidate();
        }

        return true;
    }

    /**
     * Only back turns are adjusted. 2x minus WIDTH maps the finger from the view's width to the
     * range from -WIDTH to WIDTH, so the previous page enters from off the left side. A third of
     * the distance to the corner is then added. With WIDTH 1071, mWidth is 535: x 200 gives -671,
     * and x 800 gives 530.
     */
    private float xAdjust(float x, float y) {
        if (!dir.isBack())
            return x;

        float mWidth = WIDTH / 2;
        float deltaX;
        if (x < mWidth) {
            deltaX = -(WIDTH - x * 2);
        } else if (x > mWidth) {
            deltaX = mWidth - (mWidth - (x - mWidth) * 2);
        } else {
            deltaX = 0;
        }
        return deltaX + (float) Math.hypot(deltaX - posData.cornerX, y - posData.cornerY) / 3;
    }

    /**
     * Unless the drag is a back turn, a start within 400 pixels of the top or bottom keeps the
     * real y for a corner curl. Every other start pins y just above the bottom edge for a straight
     * curl. With HEIGHT 1920 and a start at y 1000, y becomes 1919.99.
     */
    private float yAdjust(float y) {
        float bY = posData.touchBegin.y;
        if ((bY <= 400 || bY >= HEIGHT - 400) && !dir.isBack()) {
            return y;
        }
        return HEIGHT - 0.01f;
    }

    /**
     * Short drags of at most WIDTH/6 (178 for WIDTH 1071) cancel, and so do longer drags that end
     * against the turn direction. A forward turn started at x 900 cancels if released at 750 (dX
     * is -150) and commits if released at 600 (dX is -300).
     */
    private boolean isUserCancel(float x) {
        float dX = x - posData.touchBegin.x;
        if (Math.abs(dX) > WIDTH / 6) {
            if (dir.isForward() && dX > 0 || dir.isBack() && dX < 0) {
                return true;
            } else
                return false;
        } else
            return true;
    }

    /**
     * Aborting first stops a running animation from moving the point after the new gesture has
     * begun.
     */
    private void setTouchBegin(float x, float y) {
        abortAnimation();
        posData.touchBegin.x = x;
        posData.touchBegin.y = y;
        dir = TurnPageDir.Unknown;
    }

    private TurnPageDir dirTest(float moveY, float moveX, float fingerY) {
        // A direction is chosen only once per gesture; later calls report Unknown.
        if (dir != TurnPageDir.Unknown) {
            return TurnPageDir.Unknown;
        }

        float dX = moveX - posData.touchBegin.x;
        float dY = fingerY - posData.touchBegin.y;

        if (Math.abs(dX) > DISTANCE_LIMIT) {
            // A mostly vertical move sets no direction, so the test runs again on the next move.
            if (Math.abs(dY) > Math.abs(dX)) {
                return TurnPageDir.Unknown;
            }
            // Rightward drags become Back only when they started in the left half. Leftward drags
            // become Forward from anywhere, and rightward drags from the right half are ignored.
            if (dX > 0 && posData.touchBegin.x < WIDTH / 2) {
                dir = TurnPageDir.Back;
            } else if (dX < 0) {
                dir = TurnPageDir.Forward;
            } else {
                return TurnPageDir.Unknown;
            }
            // The corner is fixed here, from the adjusted y and the new direction, before any
            // drawing uses it.
            posData.calcCorner(moveY, dir);
            return dir;
        } else {
            return TurnPageDir.Unknown;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND_COLOR);

        // The order matters: the bezier points come from the drag point and the corner, the fold
        // path is built from those points, and the angles that rotate the shadows come after.
        posData.calcPoints();
        prepareYellowAndBlueArea();
        posData.calcDegrees();

        if (currentPage != null && currentPage.bitmap != null)
            drawCurPageArea(canvas, currentPage.bitmap);

        if (nextPage != null && nextPage.bitmap != null)
            drawNextPageAreaAndShadow(canvas, nextPage.bitmap);
        if (currentPage != null && currentPage.bitmap != null)
            drawCurrentBackArea(canvas, currentPage.bitmap);

        // Edge shadows are drawn only while no animation is running.
        if (isScrollFinished())
            drawCurrentPageEdgeShadow(canvas);
    }

    /**
     * Traces curve A from start to end, then the drag point, then curve B back to its start, and
     * closes through the corner. This outlines everything that is lifted off the current page.
     */
    private void prepareYellowAndBlueArea() {
        yellowAndBlueArea.reset();
        yellowAndBlueArea.moveTo(posData.bezierLineA.start.x, posData.bezierLineA.start.y);
        yellowAndBlueArea.quadTo(posData.bezierLineA.control.x, posData.bezierLineA.control.y, posData.bezierLineA.end.x,
                posData.bezierLineA.end.y);
        yellowAndBlueArea.lineTo(posData.touchMoving.x, posData.touchMoving.y);
        yellowAndBlueArea.lineTo(posData.bezierLineB.end.x, posData.bezierLineB.end.y);
        yellowAndBlueArea.quadTo(posData.bezierLineB.control.x, posData.bezierLineB.control.y,
                posData.bezierLineB.start.x, posData.bezierLineB.start.y);
        yellowAndBlueArea.lineTo(posData.cornerX, posData.cornerY);
        yellowAndBlueArea.close();
    }

    // draw current page.
    private void drawCurPageArea(Canvas canvas, Bitmap cur) {
        canvas.save();
        // XOR against the full clip leaves only the area outside the fold, where the current page
        // still lies flat.
        canvas.clipPath(yellowAndBlueArea, Region.Op.XOR);
        canvas.drawBitmap(cur, 0, 0, null);
        canvas.restore();
    }

    // draw the next page
    private void drawNextPageAreaAndShadow(Canvas canvas, Bitmap next) {
        Path backArea = createBlueArea();
        GradientDrawable d = prepareBackShadow();

        canvas.save();
        // The fold path intersected with the blue area is the part of the page underneath that the
        // curl uncovers.
        canvas.clipPath(yellowAndBlueArea);
        canvas.clipPath(backArea, Region.Op.INTERSECT);
        canvas.drawBitmap(next, 0, 0, null);
        // Rotating about A's start lines the vertical shadow strip up with the fold line.
        canvas.rotate(posData.degrees, posData.bezierLineA.start.x, posData.bezierLineA.start.y);
        d.draw(canvas);
        canvas.restore();
    }

    private void drawCurrentBackArea(Canvas canvas, Bitmap bitmap) {
        Path backArea = createYellowArea();
        GradientDrawable d = prepareFolderShadow();

        canvas.save();
        canvas.clipPath(yellowAndBlueArea);
        canvas.clipPath(backArea, Region.Op.INTERSECT);
        // The back of the flap is the current page mirrored across the fold. It is greyed through
        // the filter, which is then cleared so the shared paint stays unfiltered.
        Matrix m = getYellowAreaMatrix();
        paint.setColorFilter(ColorMatrixDefine.FILTER); // colorFilter
        canvas.drawBitmap(bitmap, m, paint);
        paint.setColorFilter(null);
        canvas.rotate(posData.degrees, posData.bezierLineA.start.x, posData.bezierLineA.start.y);
        d.draw(canvas);
        canvas.restore();
    }

    /**
     * Entries 0, 1, 3 and 4 form a reflection matrix, with cos and sin taken from the corner's
     * offsets against the two control points. The translations move the mirror line through A's
     * control point. Offsets of 3 and 4 give cos 0.6 and sin 0.8, so the entries are -0.28, 0.96,
     * 0.96 and 0.28.
     */
    private Matrix getYellowAreaMatrix() {
        float mLength = (float) Math.hypot(posData.cornerX - posData.bezierLineA.control.x, posData.bezierLineB.control.y
                - posData.cornerY);
        float cos = (posData.cornerX - posData.bezierLineA.control.x) / mLength;
        float sin = (posData.bezierLineB.control.y - posData.cornerY) / mLength;
        MATRIX_ARRAY[0] = 1 - 2 * sin * sin;
        MATRIX_ARRAY[1] = 2 * sin * cos;
        MATRIX_ARRAY[3] = MATRIX_ARRAY[1];
        MATRIX_ARRAY[4] = 1 - 2 * cos * cos;
        Matrix m = new Matrix(); // TODO reuse
        m.setValues(MATRIX_ARRAY);
        m.preTranslate(-posData.bezierLineA.control.x, -posData.bezierLineA.control.y);
        m.postTranslate(posData.bezierLineA.control.x, posData.bezierLineA.control.y);
        return m;
    }

    /**
     * The five points outline the flap, from B's vertex through A's vertex and A's end to the drag
     * point and B's end.
     */
    private Path createYellowArea() {
        Path backArea = new Path();
        backArea.moveTo(posData.bezierLineB.vertex.x, posData.bezierLineB.vertex.y);
        backArea.lineTo(posData.bezierLineA.vertex.x, posData.bezierLineA.vertex.y);
        backArea.lineTo(posData.bezierLineA.end.x, posData.bezierLineA.end.y);
        backArea.lineTo(posData.touchMoving.x, posData.touchMoving.y);
        backArea.lineTo(posData.bezierLineB.end.x, posData.bezierLineB.end.y);
        backArea.close();
        return backArea;
    }

    /**
     * The strip's width is the smaller of half the x gap between A's control and start and half
     * the y gap between B's start and control. With gaps of 200 and 400 that is 100, so the strip
     * runs from A's start x minus 1 to plus 101. It extends MAX_LENGTH down and is later rotated
     * about A's start.
     */
    private GradientDrawable prepareFolderShadow() {
        int left = (int) ((posData.bezierLineA.control.x + posData.bezierLineA.start.x) / 2);
        int right = (int) ((posData.bezierLineB.start.y + posData.bezierLineB.control.y) / 2);
        float f1 = Math.abs(left - posData.bezierLineA.control.x);
        float f2 = Math.abs(right - posData.bezierLineB.control.y);
        float mTan = Math.min(f1, f2);
        // The orientation flag only decides which side of A's start the strip lies on.
        if (posData.rightTopOrLeftBottom) {
            left = (int) (posData.bezierLineA.start.x - 1);
            right = (int) (posData.bezierLineA.start.x + mTan + 1);
        } else {
            left = (int) (posData.bezierLineA.start.x - mTan - 1);
            right = (int) (posData.bezierLineA.start.x + 1);
        }
        GradientDrawable d = gradients.getFolderShadow(posData.rightTopOrLeftBottom);

        d.setBounds(left, (int) posData.bezierLineA.start.y,
                right, (int) (posData.bezierLineA.start.y + MAX_LENGTH));
        return d;
    }

    // 画出当前页面边缘的阴影
    public void drawCurrentPageEdgeShadow(Canvas canvas) {
        // 边缘阴影的顶点
        PointF shdowPoint = getShadowVertex();

        drawVEdgeShadow(canvas, shdowPoint);

        drawHEdgeShadow(canvas, shdowPoint);
    }

    /**
     * The angle of the edge from A's control point to the drag point is measured from vertical.
     * Rotating about that control point turns the vertical strip onto that edge, clipped to
     * outside the fold.
     */
    private void drawVEdgeShadow(Canvas canvas, PointF shadowVertex) {
        Path path = createVPath(shadowVertex);
        GradientDrawable d = prepareVShadow();
        float degree = (float) Math.toDegrees(Math.atan2(posData.touchMoving.x - posData.bezierLineA.control.x,
                posData.bezierLineA.control.y - posData.touchMoving.y));
        canvas.save();
        canvas.clipPath(yellowAndBlueArea, Region.Op.XOR);
        canvas.clipPath(path, Region.Op.INTERSECT);
        canvas.rotate(degree, posData.bezierLineA.control.x, posData.bezierLineA.control.y);
        d.draw(canvas);
        canvas.restore();
    }

    private void drawHEdgeShadow(Canvas canvas, PointF shadowVertex) {
        Path path = createHPath(shadowVertex);
        GradientDrawable d = prepareHShadow();
        // The angle from the drag point to B's control point, measured from horizontal, turns the
        // horizontal strip onto the lower edge.
        float degree = (float) Math.toDegrees(Math.atan2(posData.bezierLineB.control.y - posData.touchMoving.y,
                posData.bezierLineB.control.x - posData.touchMoving.x));
        canvas.save();
        canvas.clipPath(yellowAndBlueArea, Region.Op.XOR);
        canvas.clipPath(path, Region.Op.INTERSECT);
        canvas.rotate(degree, posData.bezierLineB.control.x, posData.bezierLineB.control.y);
        d.draw(canvas);
        canvas.restore();
    }

    /**
     * The strip is 25 pixels thick, on one side of B's control y chosen by orientation. A negative
     * control y is shifted by HEIGHT before measuring its distance from the origin. Control (1500,
     * -300) with HEIGHT 1920 gives a distance of 2679, beyond 2198.5, so the strip spans x from
     * -1204 to 1019.
     */
    private GradientDrawable prepareHShadow() {
        int top = (int) (posData.rightTopOrLeftBottom ? posData.bezierLineB.control.y : posData.bezierLineB.control.y - 25);
        int bottom = (int) (posData.rightTopOrLeftBottom ? posData.bezierLineB.control.y + 25
                : posData.bezierLineB.control.y + 1);
        GradientDrawable d = gradients.getHShadow(posData.rightTopOrLeftBottom);
        float control = posData.bezierLineB.control.y < 0 ? posData.bezierLineB.control.y - HEIGHT
                : posData.bezierLineB.control.y;
        int distance = (int) Math.hypot(posData.bezierLineB.control.x, control);
        if (distance > MAX_LENGTH) {
            d.setBounds((int) (posData.bezierLineB.control.x - 25) - distance, top,
                    (int) (posData.bezierLineB.control.x + MAX_LENGTH) - distance, bottom);
        } else {
            d.setBounds((int) (posData.bezierLineB.control.x - MAX_LENGTH), top, (int) (posData.bezierLineB.control.x),
                    bottom);
        }
        return d;
    }

    /**
     * A quadrilateral from the shadow vertex through the drag point, B's control and B's start
     * limits the horizontal shadow to that edge.
     */
    private Path createHPath(PointF shadowPoint) {
        Path path = new Path();
        path.moveTo(shadowPoint.x, shadowPoint.y);
        path.lineTo(posData.touchMoving.x, posData.touchMoving.y);
        path.lineTo(posData.bezierLineB.control.x, posData.bezierLineB.control.y);
        path.lineTo(posData.bezierLineB.start.x, posData.bezierLineB.start.y);
        path.close();
        return path;
    }

    private Path createVPath(PointF shadowPoint) {
        Path path = new Path();
        path.moveTo(shadowPoint.x, shadowPoint.y);
        path.lineTo(posData.touchMoving.x, posData.touchMoving.y);
        path.lineTo(posData.bezierLineA.control.x, posData.bezierLineA.control.y);
        path.lineTo(posData.bezierLineA.start.x, posData.bezierLineA.start.y);
        path.close();
        return path;
    }

    /**
     * The vertex sits 35.35 pixels from the drag point, at an angle of a quarter pi minus the edge
     * angle. The y offset is added in one orientation and subtracted in the other.
     */
    private PointF getShadowVertex() {
        /**
         * 边缘阴影的顶点。
         * This point is outside the page.
         */
        PointF shadowPoint;
        if (posData.rightTopOrLeftBottom) {
            double dAtan = Math.PI / 4
                    - Math.atan2(posData.bezierLineA.control.y - posData.touchMoving.y,
                    posData.touchMoving.x - posData.bezierLineA.control.x);
            double dMove = 35.35;
            shadowPoint = new PointF((float) (posData.touchMoving.x + Math.cos(dAtan) * dMove),
                    (float) (posData.touchMoving.y + Math.sin(dAtan) * dMove));
        } else {
            double dAtan = Math.PI / 4
                    - Math.atan2(posData.touchMoving.y - posData.bezierLineA.control.y,
                    posData.touchMoving.x - posData.bezierLineA.control.x);
            double dMove = 35.35;
            shadowPoint = new PointF((float) (posData.touchMoving.x + Math.cos(dAtan) * dMove),
                    (float) (posData.touchMoving.y - Math.sin(dAtan) * dMove));
        }
        return shadowPoint;
    }

    /**
     * The strip is 25 pixels wide beside A's control x and runs MAX_LENGTH upward, ending at A's
     * control y.
     */
    private GradientDrawable prepareVShadow() {
        int left = (int) (posData.rightTopOrLeftBottom ? posData.bezierLineA.control.x : posData.bezierLineA.control.x - 25);
        int right = posData.rightTopOrLeftBottom ? (int) posData.bezierLineA.control.x + 25
                : (int) posData.bezierLineA.control.x + 1;
        GradientDrawable d = gradients.getVShadow(posData.rightTopOrLeftBottom);

        d.setBounds(left, (int) (posData.bezierLineA.control.y - MAX_LENGTH),
                right, (int) posData.bezierLineA.control.y);

        return d;
    }

    /**
     * A's start, both vertices, B's start and the corner outline the uncovered region of the page
     * beneath.
     */
    private Path createBlueArea() {
        Path backArea = new Path();
        backArea.moveTo(posData.bezierLineA.start.x, posData.bezierLineA.start.y);
        backArea.lineTo(posData.bezierLineA.vertex.x, posData.bezierLineA.vertex.y);
        backArea.lineTo(posData.bezierLineB.vertex.x, posData.bezierLineB.vertex.y);
        backArea.lineTo(posData.bezierLineB.start.x, posData.bezierLineB.start.y);
        backArea.lineTo(posData.cornerX, posData.cornerY);
        backArea.close();
        return backArea;
    }

    /**
     * The strip's width is a sixth of touchToCornerDistance, so a distance of 600 gives 100
     * pixels, placed on one side of A's start by orientation.
     */
    private GradientDrawable prepareBackShadow() {
        int left = (int) (posData.rightTopOrLeftBottom ? posData.bezierLineA.start.x : posData.bezierLineA.start.x
                - posData.touchToCornerDistance / 6);
        int right = posData.rightTopOrLeftBottom ? (int) (posData.bezierLineA.start.x + posData.touchToCornerDistance / 6)
                : (int) posData.bezierLineA.start.x;
        GradientDrawable d = gradients.getBackShadowDrawable(posData.rightTopOrLeftBottom);

        d.setBounds(left, (int) posData.bezierLineA.start.y, right, (int) (posData.bezierLineA.start.y + MAX_LENGTH));
        return d;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (!scroller.computeScrollOffset())
            return;
        posData.touchMoving.x = scroller.getCurrX();
        posData.touchMoving.y = scroller.getCurrY();
        postInvalidate();
    }

    private void startAnimation(int delayMillis) {
        abortAnimation();
        int targetX;
        int dx;
        // Because cancel reverses dir first, this branch follows the reversed direction. Forward
        // sets dx to -(WIDTH + x + 80), so the point ends WIDTH + 80 pixels left of the view: from
        // x 500 with WIDTH 1071 it ends at -1151. Any other direction ends at x = WIDTH.
        if (dir == TurnPageDir.Forward) {
            targetX = (int) -(WIDTH + posData.touchMoving.x + 80); //TODO 该处的80是写死在这里的，应该加上常量
            dx = targetX;
        } else {
            targetX = WIDTH;
            dx = (int) (targetX - posData.touchMoving.x);
        }

        // The point heads to the bottom edge when the corner is below the top, otherwise to just
        // under the top.
        float disY = (posData.cornerY > 0 ? HEIGHT : 0.01f);
        int dy = (int) (disY - posData.touchMoving.y);

        // Clamping dy at 0 means y only ever moves down; a point already below its target keeps
        // its y.
        scroller.startScroll((int) posData.touchMoving.x, (int) posData.touchMoving.y, dx, Math.max(0, dy),
                delayMillis);
    }
}
