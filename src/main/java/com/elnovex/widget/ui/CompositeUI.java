package com.elnovex.widget.ui;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * The UIs laid over an ink browser's page (text block input and others), found by their class
 * and drawn in the order they were added.
 */
public class CompositeUI {

    /** A UI that draws over the page. */
    public interface DrawableUI {
        void draw(Canvas canvas);
    }

    private final List<Object> uis = new ArrayList<Object>();

    public void add(Object ui) {
        uis.add(ui);
    }

    /** The first UI of the class (or a subclass of it), or null when there is none. */
    public <T> T getUI(Class<T> clazz) {
        for (Object ui : uis) {
            if (clazz.isInstance(ui)) {
                return clazz.cast(ui);
            }
        }
        return null;
    }

    public void draw(Canvas canvas) {
        for (Object ui : uis) {
            if (ui instanceof DrawableUI) {
                ((DrawableUI) ui).draw(canvas);
            }
        }
    }
}
