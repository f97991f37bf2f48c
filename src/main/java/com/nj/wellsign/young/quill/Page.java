package com.nj.wellsign.young.quill;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One handwriting page: every item on it in drawing order (items), and the same items sorted by
 * kind. strokes and penStrokes are one list under the two names that the screens use.
 */
public class Page {
    public final List<Annotation> items = new ArrayList<>();
    public final LinkedList<PenStroke> strokes = new LinkedList<>();
    public final LinkedList<PenStroke> penStrokes = strokes;
    public final List<StrokeItem> strokeItems = new ArrayList<>();
    public final List<PageShape> shapes = new ArrayList<>();
    public final List<TextItem> textItems = new ArrayList<>();
    public final List<ImageItem> imageItems = new ArrayList<>();
    /** Changed since it was last saved or drawn to its bitmap. */
    public boolean dirty;
    private final Layout layout = new Layout();

    /** Where the page is shown in its window. */
    public static class Layout {
        private int topOffset;

        /** The height of the window area the page is shown in, below the status bar. */
        public void setTopOffset(int topOffset) {
            this.topOffset = topOffset;
        }
    }

    public Layout getLayout() {
        return layout;
    }

    public LinkedList<PenStroke> getStrokes() {
        return strokes;
    }

    /** Nothing is drawn on the page. */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** Readies the items for drawing: their view bounds are worked out again. */
    public void load() {
        for (Annotation item : items) {
            item.updateViewBounds();
        }
        dirty = true;
    }

    /** Puts item on top of the page. */
    public void add(Annotation item) {
        items.add(item);
        if (item instanceof PenStroke) {
            strokes.add((PenStroke) item);
        } else if (item instanceof TextItem) {
            textItems.add((TextItem) item);
        } else if (item instanceof ImageItem) {
            imageItems.add((ImageItem) item);
        } else if (item instanceof StrokeItem) {
            strokeItems.add((StrokeItem) item);
        } else if (item instanceof PageShape) {
            shapes.add((PageShape) item);
        }
        dirty = true;
    }

    /**
     * Takes item off the page.
     *
     * @return false when it was not on the page.
     */
    public boolean remove(Annotation item) {
        boolean removed = items.remove(item);
        strokes.remove(item);
        textItems.remove(item);
        imageItems.remove(item);
        strokeItems.remove(item);
        shapes.remove(item);
        if (removed) {
            dirty = true;
        }
        return removed;
    }
}
