/*
 * Moves pages vertically and fades them like the default transformer, and also shrinks a page on
 * the negative side to as little as 90 percent scale.
 */
package com.nj.wellsign.young.wellsignsdk.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        float MIN_SCALE = 0.9f;
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        float alpha = 0;
        // Scale is reset on each call so that a page back at a non-negative position is drawn at
        // full size.
        view.setScaleX(1);
        view.setScaleY(1);
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {

            // Scale is 1 minus the distance, floored at 0.9, e.g. position -0.05 gives 0.95 and
            // position -0.5 gives 0.9.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            alpha = position + 1;
        }

        view.setAlpha(alpha);
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(position * view.getHeight());
    }

}
