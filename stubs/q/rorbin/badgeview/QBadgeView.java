// Stand-in for BadgeView (q.rorbin.badgeview.QBadgeView): draws a badge over its target view. The
// target is put, in its place in its parent, into a frame that also holds this view. A number over
// 99 shows "99+", -1 shows a dot, 0 hides the badge. Dragging the badge off (a drag past its
// range) reports STATE_START, then STATE_SUCCEED (and hides it) or STATE_CANCELED.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private int badgeNumber;
    private String badgeText;
    private boolean showShadow = true;
    private int backgroundColor = 0xFFE84E40;
    private int strokeColor = Color.TRANSPARENT;
    private float strokeWidth;
    private int textColor = Color.WHITE;
    private float textSize;
    private float padding;
    private int gravity = Gravity.END | Gravity.TOP;
    private float gravityOffsetX;
    private float gravityOffsetY;
    private OnDragStateChangedListener dragListener;
    private View targetView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float downX;
    private float downY;
    private boolean dragging;

    public QBadgeView(Context context) {
        super(context);
        textSize = dp(11);
        padding = dp(5);
        gravityOffsetX = dp(1);
        gravityOffsetY = dp(1);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    @Override
    public Badge bindTarget(View target) {
        if (target == null) {
            throw new IllegalStateException("targetView can not be null");
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            throw new IllegalStateException("targetView must have a parent");
        }
        targetView = target;
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.setId(target.getId());
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public View getTargetView() {
        return targetView;
    }

    /** What the badge shows: "" for a dot, null for nothing. */
    String shownText() {
        if (badgeText != null) {
            return badgeText;
        }
        if (badgeNumber < 0) {
            return "";
        }
        if (badgeNumber == 0) {
            return null;
        }
        return badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = shownText();
        if (text == null) {
            return;
        }
        paint.setTextSize(textSize);
        float h = text.isEmpty() ? padding * 2 : textSize + padding;
        float w = text.isEmpty() ? h : Math.max(h, paint.measureText(text) + padding * 2);
        float left = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START
                || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT
                ? gravityOffsetX : getWidth() - gravityOffsetX - w;
        float top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? getHeight() - gravityOffsetY - h : gravityOffsetY;
        rect.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        if (showShadow) {
            paint.setShadowLayer(dp(1), 0, dp(1), 0x55000000);
        } else {
            paint.clearShadowLayer();
        }
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.clearShadowLayer();
        if (strokeWidth > 0 && strokeColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        }
        if (!text.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragListener == null || shownText() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!rect.contains(event.getX(), event.getY())) {
                    return false;
                }
                downX = event.getX();
                downY = event.getY();
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_START, this, targetView);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dist = (float) Math.hypot(event.getX() - downX, event.getY() - downY);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && dist > dp(90)) {
                        hide(false);
                        dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_SUCCEED, this, targetView);
                    } else {
                        dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_CANCELED, this, targetView);
                    }
                }
                return true;
            default:
                return dragging;
        }
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        badgeNumber = badgeNum;
        badgeText = null;
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text;
        invalidate();
        return this;
    }

    @Override
    public String getBadgeText() {
        return badgeText;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
        return this;
    }

    @Override
    public Badge stroke(int color, float width, boolean isDpValue) {
        strokeColor = color;
        strokeWidth = isDpValue ? dp(width) : width;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        textColor = color;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textSize = isSpValue ? sp(size) : size;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp(padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        gravityOffsetX = gravityOffsetY = isDpValue ? dp(offset) : offset;
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener l) {
        dragListener = l;
        return this;
    }

    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }
}
