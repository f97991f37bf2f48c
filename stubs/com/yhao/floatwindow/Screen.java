// Stand-in for FloatWindow (com.yhao.floatwindow): which side of the screen a size or place is a
// fraction of.
package com.yhao.floatwindow;

public class Screen {
    public static final int width = 0;
    public static final int height = 1;
}
