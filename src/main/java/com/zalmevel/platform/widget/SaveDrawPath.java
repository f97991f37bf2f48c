package com.zalmevel.platform.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写签名页的笔迹历史（页面关闭后仍保留，下次打开时用来判断是否有已保存的内容）：
 * savePaths 为涂鸦板的笔画，savePathWrites 为书写板写下的字
 */
public class SaveDrawPath {

    private static SaveDrawPath instance;

    public final List<GriffitiView.DrawPath> savePaths = new ArrayList<>();
    public final List<Object> savePathWrites = new ArrayList<>();

    public static synchronized SaveDrawPath getInstantce() {
        if (instance == null) {
            instance = new SaveDrawPath();
        }
        return instance;
    }

    public void clearPaths() {
        savePaths.clear();
    }

    public void clearWrites() {
        savePathWrites.clear();
    }

    public void clear() {
        clearPaths();
        clearWrites();
    }
}
