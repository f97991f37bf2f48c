// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge): which menu
// button of which item was clicked.
package com.yanzhenjie.recyclerview.swipe;

public final class SwipeMenuBridge {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    private final int direction;
    private final int position;
    private final int adapterPosition;
    private final SwipeMenuLayout layout;

    SwipeMenuBridge(int direction, int position, int adapterPosition, SwipeMenuLayout layout) {
        this.direction = direction;
        this.position = position;
        this.adapterPosition = adapterPosition;
        this.layout = layout;
    }

    public int getDirection() {
        return direction;
    }

    /** The button's place in its menu, in the order the creator added them. */
    public int getPosition() {
        return position;
    }

    /** The item's position in the adapter. */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void closeMenu() {
        layout.smoothCloseMenu();
    }
}
