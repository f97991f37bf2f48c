/*
 * Cancels the pager's horizontal slide so pages keep their place, and moves only pages to the left
 * of centre upward by position times height, giving a stacked look.
 */
package com.nj.wellsign.young.wellsignsdk.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public class StackTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(position < 0 ? position * view.getHeight() : 0f);
    }

}
