/*
 * Drives an OpenGL page-curl view for a notebook. Touch drags pick a turn direction and bend a
 * page mesh under the finger; on release the page animates either through to the neighbouring page
 * or back to the current one. onTouch records the drag start, picks the direction once per gesture
 * through getCurlDirection, loads bitmaps into two TurnPageMesh objects via startCurl, and feeds
 * finger positions to updateCurlPos, which shapes the fold and hands it to setCurlPos. On release
 * getCurlEndDirection decides the outcome and pageEnd reports it to the observer at once;
 * onDrawFrame then moves the fold toward the target each frame until animationEnd removes the
 * finished mesh. mCurlState, mAnimateState and mCurlStart are shared by these paths, and reset
 * clears them on every ACTION_DOWN.
 */
package com.lornevan.enote.notepad.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.editor.turnpage.ITurnPageAnimationListener;
import com.lornevan.enote.notepad.editor.turnpage.ITurnPageDataSource;
import com.lornevan.enote.notepad.editor.turnpage.ITurnPageObserver;
import com.lornevan.enote.notepad.editor.turnpage.TurnPageMesh;
import com.lornevan.enote.notepad.editor.turnpage.TurnPageRenderer;
import com.lornevan.enote.notepad.logic.model.BookModel;
import com.lornevan.enote.notepad.logic.model.PageModel;

/**
 * Frames are drawn only on demand, so every state change calls requestRender. During the release
 * animation, each frame's setCurlPos call requests the next frame, which keeps onDrawFrame running
 * until the duration has passed.
 */
public class TurnPageWidget extends GLSurfaceView implements View.OnTouchListener, TurnPageRenderer.Observer {
    // 默认为0 不翻页，为1时向右翻页、2时向左翻页
    public static final int TURNPAGE_NONE = 0;
    /**
     * A TURNPAGE_TO_RIGHT turn comes from a rightward drag and brings in the previous page; a
     * TURNPAGE_TO_LEFT turn comes from a leftward drag and shows the next page, as
     * getCurlDirection and startCurl pair them.
     */
    public static final int TURNPAGE_TO_RIGHT = 1;
    public static final int TURNPAGE_TO_LEFT = 2;
    /**
     * Segment count given to each TurnPageMesh, and also the divisor for the curl radius: a
     * 1000-pixel-wide page gets a radius of 100.
     */
    private static final int CURL_SPRITES = 10;
    private static final int RADIU_SPRITES = 10;
    private static final int UPDATE_DISPLAY = 1001;
    private static final long DEFAULT_WAITING_GIP = 150;
    /**
     * Window after a recorded finger release during which a drag toward the previous page is
     * refused while the last page is shown (see the ACTION_MOVE branch).
     */
    private static final long DEFAULT_WAITING_TIME = 1000;
    /**
     * Margin inside the right page edge; a curl position within it flattens the curl mesh instead
     * of bending it.
     */
    private static final float MIN_X_OFFSET = 0.2f;
    // 无动画时，初始化页面坐标
    private static final int ANIMATION_READY = 0;
    // 动画开始时坐标
    private static final int ANIMATION_START = 1;
    // 动画结束时坐标
    private static final int ANIMATION_END = 2;
    // 百分比设置
    private static final float Y_PERCENT = 0.5f;
    // 滑动最小距离
    private static final int DISTANCE_LIMIT = (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, Resources.getSystem().getDisplayMetrics());

    /**
     * Static, so a value set through setSize is shared by every instance.
     */
    public static int HEIGHT;
    /**
     * This class only ever clears the flag, on each down, up and cancel event.
     */
    public static boolean isPrepare = false;
    public static final String TAG = "TurnPageWidget";
    public static int WIDTH;
    public static int WIDTH_OFFSET;
    /**
     * Direction of the turn in progress, one of the TURNPAGE_ constants; startCurl sets it and
     * reset clears it.
     */
    private int mCurlState = 0;
    private Context context;
    /**
     * Timestamp of the animation beginning.
     */
    private long mAnimationStartTime;
    /**
     * Duration of the curl animation.
     */
    public static int ANIM_DURING_MILLIS = 450;
    /**
     * duration of the curl animation.
     */
    public static int CANCEL_DURING_MILLIS = 150;
    /**
     * Initial curl position.
     */
    private PointF mDragStartPos = new PointF();
    /**
     * Current finger position.
     */
    private PointerPosition mPointerPos = new PointerPosition();
    /**
     * Position that is used for as the source point in the curl effect.
     */
    private PointF mCurlPos = new PointF();
    /**
     * Primary curl direction.
     */
    private PointF mCurlDir = new PointF();
    /**
     * 0 = no animation, 1 = animation running
     */
    private int mAnimateState = 0;
    /**
     * Finger position at release, after mRenderer.translate; the release animation starts from
     * here.
     */
    private PointF mAnimationSource = new PointF();
    /**
     * End point of the release animation: its y is the drag start's y and its x is the edge chosen
     * on release.
     */
    private PointF mAnimationTarget = new PointF();
    /**
     * The target state of the animation.
     */
    private int mAnimationTargetEvent;
    /**
     * Mesh drawn as the bending page; in a right turn startCurl swaps it with mPageRight, so it
     * then carries the previous page.
     */
    private TurnPageMesh mPageCurl;
    /**
     * Mesh for the page lying underneath the curl: the next page in a left turn, the current page
     * in a right turn.
     */
    private TurnPageMesh mPageRight;
    private TurnPageRenderer mRenderer;
    private ITurnPageDataSource mPageDataSource;
    private ITurnPageObserver mPageObserver;
    private int mTouchCount = 0;
    // 取消翻页
    // Toast：recording_ban_turn_page
    private boolean isToCancelTurnPage = false;
    /**
     * Screen coordinates of ACTION_DOWN, truncated to int; event coordinates are compared against
     * it both when choosing a turn and when ending one.
     */
    private Point mDragStartPoint = new Point();
    /**
     * True once a direction has been chosen in this gesture, so later moves skip direction
     * detection.
     */
    private boolean mCurlStart = false;
    /**
     * True between a finger ACTION_DOWN and its release; move and up events are ignored while it
     * is false.
     */
    private boolean mIsActinDown = false;
    private SizeChangedObserver mSizeChangedObserver;
    private ITurnPageAnimationListener mTurnPageAnimationListener;

    /**
     * Page number at which a forward turn shows the "too much content" toast; each time the toast
     * fires, the threshold rises by 20.
     */
    private int promptPageNumber = 200;
    /**
     * Set when a turn starts, so that the next ACTION_UP records its time in mLastUPTime.
     */
    private boolean mLastUPTimeFlag = false;
    private long mLastUPTime;
    /**
     * Time the curl started; it is zeroed once the move path has sent onStartTurnPage.
     */
    private long startTime = 0L;
    /**
     * Milliseconds between the curl start and the latest move; the value is kept across gestures
     * and read on release.
     */
    private long eclipseTime = 0L;
    float mrate;

    public TurnPageWidget(Context context) {
        super(context);
        this.mrate = 0.0F;
        init(context);
    }

    public TurnPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.state = 0;
        this.mrate = 0.0F;
        init(context);
    }

    public TurnPageWidget(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Animation event.
     */
    @Override
    public void onDrawFrame() {
        // No frame work is done while the device is driven by the monkey test tool, or while no
        // release animation is running.
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        if (mAnimateState == ANIMATION_READY) {
            return;
        }
        // Animate position
        long tTime = System.currentTimeMillis();
        // Once the duration has passed, animationEnd sets up the final meshes, the state returns
        // to ready and the listener is told. updateBitmaps then reloads the current page into one
        // flat mesh, but only when a listener is set.
        if (tTime >= mAnimationStartTime + ANIM_DURING_MILLIS) {
            animationEnd();
            mAnimateState = ANIMATION_READY;
            requestRender();
            if (mTurnPageAnimationListener != null) {
                mTurnPageAnimationListener.onTurnPageAnimationEnd();
                updateBitmaps();
            }
        } else {
            // Progress is the square root of the elapsed fraction, so the fold moves fast at first
            // and slows near the end: after 112.5 ms of 450, the ratio 0.25 gives progress 0.5,
            // halfway from source to target.
            mPointerPos.mPos.set(mAnimationSource);
            // progress is 0-1
            float _progress = (float) Math
                    .sqrt((double) (tTime - mAnimationStartTime) / ANIM_DURING_MILLIS);
            mPointerPos.mPos.x += (mAnimationTarget.x - mAnimationSource.x) * _progress;
            mPointerPos.mPos.y += (mAnimationTarget.y - mAnimationSource.y) * _progress;
            updateCurlPos(mPointerPos);
        }
    }

    /**
     * Redraws, then forwards the new size to the optional observer.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestRender();
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onSizeChanged(w, h);
        }
    }

    /**
     * A new GL surface brings a new context, so both meshes are told to reload their textures.
     */
    @Override
    public void onSurfaceCreated() {
        mPageRight.resetTexture();
        mPageCurl.resetTexture();
    }

    @Override
    public void onPageSizeChanged(int width, int height) {
    }

    public interface SizeChangedObserver {
        public void onSizeChanged(int w, int h);
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    public void setCancelTurnPage(boolean ban) {
        isToCancelTurnPage = ban;
    }

    private void init(Context context) {
        this.context = context;
        mRenderer = new TurnPageRenderer(this);
        setRenderer(mRenderer);
        // With this mode a frame is drawn only when requestRender is called, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setOnTouchListener(this);
        // Even though left and right pages are static we have
        // to allocate room for curl on them too as we are switching
        // meshes. Another way would be to swap texture ids only.
        mPageRight = new TurnPageMesh(CURL_SPRITES);
        mPageCurl = new TurnPageMesh(CURL_SPRITES);
    }

    /**
     * Clamps the fold to the page rectangle, normalises the direction and applies the curl to
     * mPageCurl.
     */
    private void setCurlPos(PointF curlPos, PointF curlDir, double radius) {
        // Adjust position to avoid showing of the backside of the curl
        // when static page is being dragged on top of the curling page.
        RectF rect = mRenderer.getPageRect();

        // A fold at the right edge bends nothing, so the mesh is flattened and the method returns
        // before the direction is touched.
        if (curlPos.x >= rect.right - MIN_X_OFFSET) {
            mPageCurl.reset();
            requestRender();
            return;
        }
        if (curlPos.x < rect.left) {
            curlPos.x = rect.left;
        }
        // by is the y at which the fold line through curlPos meets the left page edge. When it
        // falls above the top or below the bottom, the direction becomes the vector from that
        // corner to curlPos turned a quarter turn, so the fold pivots about the corner.
        if (curlDir.y != 0) {
            //通过判断矩形的边进行拖动
            float rx = curlPos.x - rect.left;
            float ratio = rx * curlDir.x / curlDir.y;
            float by = curlPos.y + ratio;
            if (curlDir.y < 0 && by < rect.top) {
                curlDir.x = curlPos.y - rect.top;
                curlDir.y = rect.left - curlPos.x;
            } else if (curlDir.y > 0 && by > rect.bottom) {
                curlDir.x = rect.bottom - curlPos.y;
                curlDir.y = curlPos.x - rect.left;
            }
        }
        // A zero-length direction cannot be normalised, so the mesh is left flat instead.
        double dist = Math.sqrt(curlDir.x * curlDir.x + curlDir.y * curlDir.y);
        if (dist != 0) {
            curlDir.x /= dist;
            curlDir.y /= dist;
            mPageCurl.curl(curlPos, curlDir, radius);
        } else {
            mPageCurl.reset();
        }
        requestRender();
    }

    // 整个动画过程结束
    private void animationEnd() {
        // 删除左翻页
        if (mCurlState == TURNPAGE_TO_LEFT
                && mAnimationTargetEvent == TURNPAGE_TO_RIGHT) {
            // A turn ending toward the right (a cancelled left turn or a finished right turn)
            // removes mPageRight from the renderer; one ending toward the left removes mPageCurl.
            // With mCurlState at none, nothing is removed.
            mRenderer.removeCurlMesh(mPageRight);
        }
        // 删除右翻页
        if (mCurlState == TURNPAGE_TO_RIGHT
                && mAnimationTargetEvent == TURNPAGE_TO_RIGHT) {
            mRenderer.removeCurlMesh(mPageRight);
        }
        // 左翻页
        if (mCurlState == TURNPAGE_TO_RIGHT
                && mAnimationTargetEvent == TURNPAGE_TO_LEFT) {
            mRenderer.removeCurlMesh(mPageCurl);
        }
        // 删除右翻页
        if (mCurlState == TURNPAGE_TO_LEFT
                && mAnimationTargetEvent == TURNPAGE_TO_LEFT) {
            mRenderer.removeCurlMesh(mPageCurl);
        }
        // Both meshes are flattened to the current page rectangle and keep their bitmaps.
        mPageRight.setRect(mRenderer.getPageRect());
        mPageRight.reset();
        mPageCurl.setRect(mRenderer.getPageRect());
        mPageCurl.reset();
    }

    // 翻页开始
    private void startCurl(int mode) {
        // TURNPAGE_NONE leaves the meshes and mCurlState unchanged.
        if (mode == TURNPAGE_NONE) {
            return;
        }
        // First reset the state to non-curl state
        // TURNPAGE_TO_RIGHT 向右边翻页，原页被加入右翻页
        // TURNPAGE_TO_LEFT 向左边翻页，原页被加入左翻页
        // 切换当前页
        mRenderer.removeCurlMesh(mPageRight);
        mRenderer.removeCurlMesh(mPageCurl);
        mCurlState = mode;
        TurnPageMesh mp;
        // In a left turn, mPageCurl keeps the current page loaded by updateBitmaps and mPageRight
        // gets the next page. In a right turn, the meshes are swapped so the current page lies
        // underneath and the previous page curls in over it.
        switch (mode) {
            case TURNPAGE_TO_LEFT:
                mPageRight.setBitmap(mPageDataSource.getNextPage());
                break;
            case TURNPAGE_TO_RIGHT:
                mp = mPageRight;
                mPageRight = mPageCurl;
                mPageCurl = mp;
                mPageCurl.setBitmap(mPageDataSource.getPrevPage());
                break;
        }
        mPageRight.setRect(mRenderer.getPageRect());
        mPageRight.reset();
        mPageCurl.setRect(mRenderer.getPageRect());
        mPageCurl.reset();
        // mPageRight is added before mPageCurl, so the renderer receives the underlying page
        // first.
        mRenderer.addCurlMesh(mPageRight);
        mRenderer.addCurlMesh(mPageCurl);
    }

    /**
     * Leaves exactly one mesh in the renderer, mPageCurl, holding the current page flat; when the
     * data source returns null, no mesh remains.
     */
    public void updateBitmaps() {
        mRenderer.removeCurlMesh(mPageRight);
        mRenderer.removeCurlMesh(mPageCurl);
        Bitmap curpage = mPageDataSource.getCurrentPage();
        Log.e(TAG, "updateBitmaps curpage=" + curpage);
        if (curpage != null) {
            mPageCurl.setBitmap(curpage);
            mPageCurl.setRect(mRenderer.getPageRect());
            mPageCurl.reset();
            mRenderer.addCurlMesh(mPageCurl);
        }
    }

    /**
     * 更新当前位置
     *
     * @param pointerPos
     */
    private void updateCurlPos(PointerPosition pointerPos) {
        // The curl radius is a tenth of the page width. Each branch then shifts mCurlPos away from
        // the finger so the fold sits where the page would bend.
        double half_radius = mRenderer.getPageRect().width() / (CURL_SPRITES * 1.0f);
        float w = mRenderer.getPageRect().width();
        float left = mRenderer.getPageRect().left;
        float right = mRenderer.getPageRect().right;
        mCurlPos.set(pointerPos.mPos);
        /*
         * Handle dragging curled page to left // 处理拖动卷曲页面向左 // TURNPAGE_TO_LEFT
		 * 向左边翻页，原页被加入右翻页，绘制见 method.startCurl
		 */
        if (mCurlState == TURNPAGE_TO_LEFT) {
            // The direction runs from the right edge (mDragStartPos.x) to the finger, with its
            // vertical part halved so vertical finger motion tilts the fold only half as much.
            mCurlDir.x = mCurlPos.x - mDragStartPos.x;
            mCurlDir.y = mCurlPos.y - mDragStartPos.y;
            mCurlDir.y *= Y_PERCENT;
            float dist = (float) Math.sqrt(mCurlDir.x * mCurlDir.x + mCurlDir.y * mCurlDir.y);
            // Length of the curled part of the page
            double curlLen = half_radius * Math.PI;
            double distance = dist;
            float maxLen = w * 2.0f;
            // Beyond twice the page width less the curl length, the curl length shrinks to what
            // remains and the radius shrinks with it, flattening the fold at the end of a long
            // drag.
            if (distance > maxLen - curlLen) {
                curlLen = Math.max(maxLen - dist, 0f);
                half_radius = curlLen / Math.PI;
            }
            // Example with a 1000-pixel page: the radius is 100 and the curl length about 314. A
            // finger 600 pixels left of the right edge on the same row gives a translate of about
            // 143, moving the fold that far back toward the right edge. For shorter drags the fold
            // moves ahead of the finger by a sine of the progress times the radius.
            if (distance >= curlLen) {
                double translate = (distance - curlLen) / 2;
                mCurlPos.x = (float) (mCurlPos.x - mCurlDir.x * translate / distance);
                mCurlPos.y = (float) (mCurlPos.y - mCurlDir.y * translate / distance);
            } else {
                double translate = Math.sin(Math.sqrt(distance / curlLen) * Math.PI) * half_radius;
                mCurlPos.x = (float) (mCurlPos.x + mCurlDir.x * translate / distance);
                mCurlPos.y = (float) (mCurlPos.y + mCurlDir.y * translate / distance);
            }
            setCurlPos(mCurlPos, mCurlDir, half_radius);
        } else if (mCurlState == TURNPAGE_TO_RIGHT) {
            // In a right turn the radius grows with the finger's distance from the left edge,
            // capped at a tenth of the width, and the fold is pulled left by that amount. On a
            // page spanning 0 to 1000, a finger at 400 gives radius 100 and fold x 300; a finger
            // at 50 gives radius 50 and fold x 0.
            double distance = Math.max(Math.min(mCurlPos.x - left, half_radius), 0);
            mCurlPos.x = (float) (mCurlPos.x - Math.min(right - mCurlPos.x, distance));
            mCurlDir.x = mCurlPos.x + mDragStartPos.x;
            mCurlDir.y = mCurlPos.y - mDragStartPos.y;
            mCurlDir.y *= Y_PERCENT;
            setCurlPos(mCurlPos, mCurlDir, distance);
        }
    }

    /**
     * 参数复位
     */
    private void reset() {
        // Clears gesture and animation state but leaves the meshes and the renderer untouched.
        mAnimateState = ANIMATION_READY;
        mCurlState = TURNPAGE_NONE;
        mCurlStart = false;
        mIsActinDown = false;
    }

    /**
     * 滑动完成后
     */
    private void pageEnd() {
        // Runs at release, before the animation plays. The observer hears the turn direction only
        // when the release target matches it; otherwise it hears TURNPAGE_NONE.
        if (mPageObserver == null) {
            return;
        }
        if (mAnimationTargetEvent == mCurlState && mCurlState != TURNPAGE_NONE) {
            // 返回完成翻页
            mPageObserver.onEndTurnPage(mCurlState);
        } else {
            // 返回取消翻页
            mPageObserver.onEndTurnPage(TURNPAGE_NONE);
        }
    }

    /**
     * 滑动结束翻滚方向
     *
     * @param x event.getX()
     */
    private int getCurlEndDirection(float x) {
        // The result is where the page ends up: a value equal to mCurlState completes the turn,
        // and the other direction rolls it back. A left turn with no next page always rolls back.
        if (mCurlState == TURNPAGE_TO_LEFT && !mPageDataSource.hasNextPage()) {
            // 没有下一页，返回原页面
            if (isToCancelTurnPage) {
                ENoteToast.show(context, R.string.recording_ban_turn_page);
            }
            return TURNPAGE_TO_RIGHT;
        }
        // While turning is banned, any turn in progress is reversed and the toast is shown.
        if (isToCancelTurnPage) {
            ENoteToast.show(context, R.string.recording_ban_turn_page);
            if (mCurlState == TURNPAGE_TO_LEFT) {
                return TURNPAGE_TO_RIGHT;
            } else if (mCurlState == TURNPAGE_TO_RIGHT) {
                return TURNPAGE_TO_LEFT;
            }
        }
        // 处理手指松开时，可能返回当前页面。
        if (mCurlState == TURNPAGE_TO_LEFT) {
            // The finger must travel more than 100 pixels past the down point in the turn's
            // direction. From a down point at x 500, a left turn completes only if released left
            // of 400, and a right turn only if released right of 600.
            if (mDragStartPoint.x - x > 100) {
                return TURNPAGE_TO_LEFT;
            } else {
                return TURNPAGE_TO_RIGHT;
            }
        } else {
            if (mDragStartPoint.x - x < -100) {
                return TURNPAGE_TO_RIGHT;
            } else {
                return TURNPAGE_TO_LEFT;
            }
        }
    }

    /**
     * Returns 0 until the drag is decided: horizontal travel must exceed DISTANCE_LIMIT (32 dp)
     * and exceed the vertical travel. A rightward drag asks for the previous page and is refused,
     * with onArriveEdge(-1), when there is none; a leftward drag is not checked here for a next
     * page.
     */
    private int getCurlDirection(float x, float y) {
        if (mPageDataSource == null) {
            return 0;
        }
        float dx = x - mDragStartPoint.x;
        float dy = y - mDragStartPoint.y;
        if (Math.abs(dx) <= DISTANCE_LIMIT) {
            return 0;
        }
        if (Math.abs(dy) > Math.abs(dx)) {
            return 0;
        }
        int result;
        if (dx > 0) {
            result = TURNPAGE_TO_RIGHT;
        } else if (dx < 0) {
            result = TURNPAGE_TO_LEFT;
        } else
            return 0;
        if (!mPageDataSource.hasPrevPage() && result == TURNPAGE_TO_RIGHT) {
            // 已经是第一页，不能继续向后翻页
            if (mPageObserver != null) {
                mPageObserver.onArriveEdge(-1);
            }
            return 0;
        }
        return result;
    }

    public void setDataSource(ITurnPageDataSource dataSource) {
        mPageDataSource = dataSource;
    }

    public void setObserver(ITurnPageObserver observer) {
        mPageObserver = observer;
    }

    public void setTurnPageAnimationListener(ITurnPageAnimationListener listener) {
        mTurnPageAnimationListener = listener;
    }

    public void setSize(int w, int h) {
        WIDTH = w;
        HEIGHT = h;
    }

    /**
     * Flattens the curl mesh and clears gesture state, which stops any running animation without
     * calling animationEnd or the listener.
     */
    public void release() {
        if (mPageCurl != null) {
            mPageCurl.reset();
        }
        reset();
        requestRender();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every visibility change, including becoming visible, also resets the curl through
        // release.
        release();
    }

    /**
     * True when no release animation is running.
     */
    public boolean isScrollFinished() {
        return mAnimateState == ANIMATION_READY;
    }

    private int state = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first pointer's tool type is read; events with more than one pointer are
        // dropped below.
        int tool = event.getToolType(0);

        if (mPageDataSource == null) {
            return false;
        }
        // Multi-touch cancels the page turn.
        if (event.getPointerCount() > 1) {
            if (mPageCurl != null) {
                mPageCurl.reset();
            }
            // The observer hears of a cancellation only if a turn had actually started.
            if (mCurlStart && mPageObserver != null) {
                mPageObserver.onCancelTurnPage(TURNPAGE_NONE);
            }
            reset();
            return false;
        }

        mPointerPos.mPos.set(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 每次按下就直接删除动画: a running animation is ended before reset() clears the
                // curl state that animationEnd reads.
                boolean wasAnimating = mAnimateState != ANIMATION_READY;
                if (wasAnimating) {
                    animationEnd(); // 每次点击直接删除动画
                    if (mTurnPageAnimationListener != null) {
                        mTurnPageAnimationListener.onTurnPageAnimationEnd();
                        updateBitmaps();
                    }
                }
                reset();
                isPrepare = false;
                // Only fingers start turns. Any other tool gets false here after the state is
                // cleared, so the view does not consume its events.
                if (tool != MotionEvent.TOOL_TYPE_FINGER) {
                    return false;
                }
                mTouchCount = 0;
                mIsActinDown = true;
                // With no animation to finish, the mesh is laid out again on the current rectangle
                // with its existing bitmap; after an animation, updateBitmaps has already done
                // this when a listener is set.
                if (!wasAnimating) {
                    mRenderer.removeCurlMesh(mPageRight);
                    mRenderer.removeCurlMesh(mPageCurl);
                    mPageCurl.setRect(mRenderer.getPageRect());
                    mPageCurl.reset();
                    mRenderer.addCurlMesh(mPageCurl);
                }
                requestRender();
                mDragStartPoint.x = (int) event.getX();
                mDragStartPoint.y = (int) event.getY();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchCount = 0;
                // The time of this release is kept only after a turn has started; ACTION_MOVE uses
                // it to refuse quick drags toward the previous page from the last page.
                if (MotionEvent.ACTION_UP == event.getAction() && mLastUPTimeFlag) {
                    mLastUPTime = SystemClock.elapsedRealtime();
                    mLastUPTimeFlag = false;

                }
                isPrepare = false;
                if (!mIsActinDown) {
                    return false;
                }
                mIsActinDown = false;
                // Releasing before a direction was decided animates nothing.
                if (mCurlState == TURNPAGE_NONE) {
                    return false;
                }
                mRenderer.translate(mPointerPos.mPos);
                mAnimationSource.set(mPointerPos.mPos);
                // 设置动画目标结束状态
                mAnimationTargetEvent = getCurlEndDirection(event.getX());
                // Set the target position for animation.
                mAnimationTarget.set(mDragStartPos);
                // 根据目标状态设定动画结束坐标
                if (mAnimationTargetEvent == TURNPAGE_TO_RIGHT) {
                    mAnimationTarget.x = mRenderer.getPageRect().right;
                } else {
                    // A completed left turn sends the fold a whole page width past the left edge
                    // so the page leaves fully; a cancelled right turn only returns to the left
                    // edge.
                    if (mCurlState == TURNPAGE_TO_LEFT) {
                        mAnimationTarget.x = mRenderer.getPageRect().left
                                - mRenderer.getPageRect().width();
                    } else {
                        mAnimationTarget.x = mRenderer.getPageRect().left;
                    }

                }
                // Enable post-animation and start with the next frame.
                mAnimateState = ANIMATION_START;
                mAnimationStartTime = System.currentTimeMillis();
                // The move path sends onStartTurnPage only after 150 ms of dragging, so a quicker
                // gesture gets it here instead. eclipseTime keeps its value from the last move
                // that measured it.
                if (eclipseTime < 150 && mPageObserver != null) {
                    mPageObserver.onStartTurnPage(state);
                }
                if (mTurnPageAnimationListener != null) {
                    mTurnPageAnimationListener.onTurnPageAnimationStart();
                }

                requestRender();
                pageEnd();
                // 释放时进行页面切换
                return true;
            case MotionEvent.ACTION_MOVE:
                // 当前动作不能翻页时
                if (!mIsActinDown) {
                    return false;
                }
                // The direction is decided afresh on each move until one is found; a move that
                // decides nothing returns false and the next move tries again.
                if (!mCurlStart) {
                    state = getCurlDirection(event.getX(), event.getY());

                    int pageNumber = 0;
                    if (PageModel.curentPageInfo() != null) {
                        pageNumber = PageModel.curentPageInfo().getPageNumber();
                        // Example: reaching page 200 on a forward turn shows the toast and moves
                        // the threshold to 220. Jumping straight to page 230 first raises the
                        // threshold to 230, shows the toast, then sets it to 250.
                        if (state == TURNPAGE_TO_LEFT) {
                            if (pageNumber > promptPageNumber) {
                                promptPageNumber = pageNumber;
                            }
                            if (pageNumber == promptPageNumber) {
                                promptPageNumber = promptPageNumber + 20;
                                Toast.makeText(context, "内容过多，建议另建记事本！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    if (state == TURNPAGE_NONE) {
                        return false;
                    } else {
                        long delayTime = SystemClock.elapsedRealtime() - mLastUPTime;
                        int pageNumbertemp = 0;
                        if (PageModel.curentPageInfo() != null) {
                            pageNumbertemp = (PageModel.curentPageInfo()
                                    .getPageNumber());
                        }
                        int pagecounttemp = 0;
                        if (BookModel.current() != null) {
                            pagecounttemp = (BookModel.current().getPageCount());
                        }
                        Log.e(TAG, "pageNumbertemp=" + pageNumbertemp + "pagecounttemp=" + pagecounttemp + "state=" + state + "delayTime=" + delayTime);
                        // A drag toward the previous page within DEFAULT_WAITING_TIME of the last
                        // recorded release is ignored while the current page number equals the
                        // book's page count.
                        if ((delayTime < DEFAULT_WAITING_TIME) && (pageNumbertemp == pagecounttemp) && TURNPAGE_TO_RIGHT == state) {
                            return false;
                        } else {
                            mLastUPTimeFlag = true;
                        }
                    }

                    if (mPageObserver != null) {
                        // 准备翻页
                        mPageObserver.onPrepareTurnPage();
                    }
                    // The current page is reloaded before startCurl, which relies on mPageCurl
                    // holding it.
                    updateBitmaps();
                    mCurlStart = true;
                    mDragStartPos
                            .set(mDragStartPoint.x, mDragStartPoint.y);
                    mRenderer.translate(mDragStartPos);

                    // The drag origin is snapped to the edge the page turns from, keeping the
                    // finger's y; updateCurlPos measures the curl direction from this point.
                    if (state == TURNPAGE_TO_LEFT) {
                        mDragStartPos.x = mRenderer.getPageRect().right;
                    } else {
                        mDragStartPos.x = mRenderer.getPageRect().left;
                    }
                    startCurl(state);
                    startTime = System.currentTimeMillis();
                }
                // 取消翻页，不进行处理
                if (mCurlState == TURNPAGE_NONE) {
                    return true;
                }
                mTouchCount++;
                if (startTime != 0) {
                    eclipseTime = System.currentTimeMillis() - startTime;
                }

                // onStartTurnPage is sent once per turn, on the first move at least 150 ms after
                // the curl began.
                if (startTime != 0 && eclipseTime >= 150) {
                    startTime = 0;
                    if (mPageObserver != null) {
                        mPageObserver.onStartTurnPage(state);
                    }
                }
                mRenderer.translate(mPointerPos.mPos);
                // 更新当前位置，开始翻页
                updateCurlPos(mPointerPos);
                return true;
        }
        return false;
    }

    /**
     * Makes the rest of the current gesture's move and up events be ignored until the next finger
     * ACTION_DOWN.
     */
    public void setActionDownDefault() {
        mIsActinDown = false;
    }

    /**
     * Class representing pointer position.
     */
    private class PointerPosition {
        /**
         * Only mPos is read in this class.
         */
        PointF mPos = new PointF();
        float mPressure;
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        // Returning true for any non-zero alpha tells View that the widget applies alpha itself,
        // so the framework adds none; zero alpha returns false.
        return alpha > 0.0f;
    }
}
