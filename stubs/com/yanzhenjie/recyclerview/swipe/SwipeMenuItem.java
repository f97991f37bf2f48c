// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe.SwipeMenuItem, the app's fork
// with setImagePadding): one button of a swipe menu.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class SwipeMenuItem {
    private final Context mContext;
    private int backgroundColor;
    private Drawable image;
    private int imagePadding;
    private String text;
    private int textColor = 0xFFFFFFFF;
    private int textSize = 16;
    private int width = -2;
    private int height = -2;
    private int weight;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public SwipeMenuItem setImage(int resId) {
        return setImage(resId == 0 ? null : ContextCompat.getDrawable(mContext, resId));
    }

    public SwipeMenuItem setImage(Drawable drawable) {
        image = drawable;
        return this;
    }

    public Drawable getImage() {
        return image;
    }

    public SwipeMenuItem setImagePadding(int padding) {
        imagePadding = padding;
        return this;
    }

    public int getImagePadding() {
        return imagePadding;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public SwipeMenuItem setTextSize(int sp) {
        textSize = sp;
        return this;
    }

    public int getTextSize() {
        return textSize;
    }

    /** In pixels; -1 match parent, -2 wrap content. */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public SwipeMenuItem setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public int getWeight() {
        return weight;
    }
}
