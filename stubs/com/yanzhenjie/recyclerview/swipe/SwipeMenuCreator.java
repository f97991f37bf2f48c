// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator): fills an
// item's left and right menus, by the item's view type.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
