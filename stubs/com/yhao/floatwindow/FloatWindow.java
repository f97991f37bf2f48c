// Stand-in for FloatWindow (com.yhao.floatwindow): a view floating above the app in its own window
// (WindowManager, overlay type), sized and placed by fractions of the screen, moved by the finger
// (MoveType.slide: then slid to the nearer side), and hidden on the filtered activities.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class FloatWindow {
    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static final Map<String, IFloatWindow> WINDOWS = new HashMap<>();

    private FloatWindow() {
    }

    public static IFloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static IFloatWindow get(String tag) {
        return WINDOWS.get(tag);
    }

    public static B with(Context applicationContext) {
        return new B(applicationContext);
    }

    public static void destroy() {
        destroy(DEFAULT_TAG);
    }

    public static void destroy(String tag) {
        IFloatWindow window = WINDOWS.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    public static class B {
        final Context context;
        View view;
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        int x;
        int y;
        int moveType = MoveType.slide;
        long duration = 300;
        TimeInterpolator interpolator;
        boolean show = true;
        Class<?>[] activities;
        boolean desktopShow;
        String tag = DEFAULT_TAG;

        B(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        private int screen(int side) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return side == Screen.width ? dm.widthPixels : dm.heightPixels;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setWidth(int screenType, float ratio) {
            width = (int) (screen(screenType) * ratio);
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        public B setHeight(int screenType, float ratio) {
            height = (int) (screen(screenType) * ratio);
            return this;
        }

        public B setX(int x) {
            this.x = x;
            return this;
        }

        public B setX(int screenType, float ratio) {
            x = (int) (screen(screenType) * ratio);
            return this;
        }

        public B setY(int y) {
            this.y = y;
            return this;
        }

        public B setY(int screenType, float ratio) {
            y = (int) (screen(screenType) * ratio);
            return this;
        }

        public B setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /** show false: the window hides while one of these activities is in front. */
        public B setFilter(boolean show, Class<?>... activities) {
            this.show = show;
            this.activities = activities;
            return this;
        }

        public B setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            if (WINDOWS.containsKey(tag)) {
                throw new IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow");
            }
            WINDOWS.put(tag, new FloatWindowImpl(this));
        }
    }

    static class FloatWindowImpl extends IFloatWindow {
        private final B b;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params;
        private boolean added;
        private boolean wanted;
        private boolean filtered;
        private final Application.ActivityLifecycleCallbacks callbacks;

        FloatWindowImpl(B b) {
            this.b = b;
            windowManager = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
            params = new WindowManager.LayoutParams();
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = Gravity.START | Gravity.TOP;
            params.width = b.width;
            params.height = b.height;
            params.x = b.x;
            params.y = b.y;
            if (b.moveType != MoveType.fixed) {
                b.view.setOnTouchListener(new DragListener());
            }
            callbacks = new FilterCallbacks();
            if (b.context instanceof Application && b.activities != null) {
                ((Application) b.context).registerActivityLifecycleCallbacks(callbacks);
            }
        }

        private boolean isFiltered(Activity activity) {
            if (b.activities == null) {
                return false;
            }
            for (Class<?> c : b.activities) {
                if (c.isInstance(activity)) {
                    return true;
                }
            }
            return false;
        }

        private void update() {
            boolean visible = wanted && !filtered;
            if (visible && !added) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(b.context)) {
                    return;
                }
                windowManager.addView(b.view, params);
                added = true;
            } else if (!visible && added) {
                windowManager.removeView(b.view);
                added = false;
            }
        }

        @Override
        public void show() {
            wanted = true;
            update();
        }

        @Override
        public void hide() {
            wanted = false;
            update();
        }

        @Override
        public boolean isShowing() {
            return added;
        }

        @Override
        public View getView() {
            return b.view;
        }

        @Override
        public int getX() {
            return params.x;
        }

        @Override
        public int getY() {
            return params.y;
        }

        @Override
        void dismiss() {
            wanted = false;
            update();
            if (b.context instanceof Application) {
                ((Application) b.context).unregisterActivityLifecycleCallbacks(callbacks);
            }
        }

        private void moveTo(int x, int y) {
            params.x = x;
            params.y = y;
            if (added) {
                windowManager.updateViewLayout(b.view, params);
            }
        }

        private class DragListener implements View.OnTouchListener {
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                            moved = true;
                        }
                        moveTo(startX + (int) dx, startY + (int) dy);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (b.moveType == MoveType.slide) {
                            int screenWidth = b.context.getResources().getDisplayMetrics().widthPixels;
                            int end = params.x * 2 + v.getWidth() > screenWidth ? screenWidth - v.getWidth() : 0;
                            slide(params.x, end);
                        } else if (b.moveType == MoveType.active || b.moveType == MoveType.back) {
                            moveTo(startX, startY);
                        }
                        if (!moved) {
                            v.performClick();
                        }
                        return moved;
                    default:
                        break;
                }
                return false;
            }

            private void slide(int from, int to) {
                ValueAnimator animator = ValueAnimator.ofInt(from, to);
                animator.setDuration(b.duration);
                if (b.interpolator != null) {
                    animator.setInterpolator(b.interpolator);
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        moveTo((Integer) animation.getAnimatedValue(), params.y);
                    }
                });
                animator.start();
            }
        }

        private class FilterCallbacks implements Application.ActivityLifecycleCallbacks {
            @Override
            public void onActivityResumed(Activity activity) {
                filtered = isFiltered(activity) != b.show;
                update();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        }
    }
}
