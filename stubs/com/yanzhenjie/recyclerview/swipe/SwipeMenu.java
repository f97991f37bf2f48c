// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe.SwipeMenu): the buttons on one
// side of an item.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int direction;
    private final int viewType;
    private int orientation = HORIZONTAL;
    private final List<SwipeMenuItem> items = new ArrayList<>(2);

    SwipeMenu(int direction, int viewType) {
        this.direction = direction;
        this.viewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        items.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return items.get(index);
    }

    public boolean hasMenuItems() {
        return !items.isEmpty();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getDirection() {
        return direction;
    }

    public int getViewType() {
        return viewType;
    }
}
