// Stand-in for FloatWindow (com.yhao.floatwindow): how the window may be moved.
package com.yhao.floatwindow;

public class MoveType {
    /** Stays where it is put. */
    public static final int fixed = 0;
    /** Follows the finger. */
    public static final int inactive = 1;
    /** Follows the finger and comes back to where it was. */
    public static final int active = 2;
    /** Follows the finger, then slides to the nearer side of the screen. */
    public static final int slide = 3;
    public static final int back = 4;
}
