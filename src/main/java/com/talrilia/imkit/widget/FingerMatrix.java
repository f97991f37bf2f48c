package com.talrilia.imkit.widget;

import android.graphics.Color;

/**
 * 手写的当前笔色和笔宽（手写签名页选择，书写板和涂鸦板共用）
 */
public class FingerMatrix {

    public static int colorValue = Color.BLACK;
    public static int penSizeValue = 14;
}
