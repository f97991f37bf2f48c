package com.lornevan.enote.notepad.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lornevan.enote.notepad.logic.data.ThumbManager;
import com.lornevan.enote.notepad.logic.model.browser.BrowserModel;

/**
 * The page that was open shrinks from the whole window into its thumbnail when the browser comes
 * up: a picture of the page over the window, scaled and moved into the thumbnail's place on
 * screen, then removed. Once started, the flag stays set (one animation for each opening of the
 * browser) until the owner resets it.
 */
public class PageAnimationController {

    private static final long DURATION = 300;

    private final Context context;
    private boolean animation;

    public PageAnimationController(Context context) {
        this.context = context;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    /** target: the thumbnail's bounds in screen coordinates. */
    public void startAnimation(Rect target) {
        if (!(context instanceof Activity) || target.width() <= 0 || target.height() <= 0) {
            return;
        }
        BrowserModel model = BrowserModel.getInstance();
        int position = model.getGridViewPosition();
        if (position >= model.getGridCount()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap page = ThumbManager.getThumb(context, model.getGridItem(position).getPageNumber());
        if (page == null) {
            return;
        }
        final ImageView overlay = new ImageView(context);
        overlay.setScaleType(ImageView.ScaleType.FIT_XY);
        overlay.setImageBitmap(page);
        decor.addView(overlay, new FrameLayout.LayoutParams(width, height));

        int[] origin = new int[2];
        decor.getLocationOnScreen(origin);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, target.width() / (float) width, 1f, target.height() / (float) height));
        set.addAnimation(new TranslateAnimation(0, target.left - origin[0], 0, target.top - origin[1]));
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                overlay.setVisibility(View.GONE);
                decor.post(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(overlay);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        overlay.startAnimation(set);
    }
}
