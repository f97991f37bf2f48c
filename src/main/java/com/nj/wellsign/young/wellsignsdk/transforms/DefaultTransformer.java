/*
 * Cancels the pager's horizontal slide and moves each page vertically by its position times its
 * height, fading it as it moves away from the centre.
 */
package com.nj.wellsign.young.wellsignsdk.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // E.g. position 0.25 or -0.25 gives alpha 0.75; beyond one page away, the initial 0 keeps
        // the page hidden.
        float alpha = 0;
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }
        view.setAlpha(alpha);
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(position * view.getHeight());
    }

}
