/*
 * Holds one media entry: path, name, size, time added, image flag, duration and checked state. Two
 * entries are equal when their paths match ignoring case and their addTime values match, and the
 * natural order puts the newest first.
 */
package com.zalmevel.teams.imkit.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class ImageItem implements Serializable, Comparable<ImageItem> {
    public String path;
    public String name;
    public long size;
    public long addTime;
    public boolean image;
    public long duration;
    public boolean checked;

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            return this.path.equalsIgnoreCase(item.path) && this.addTime == item.addTime;
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        int h = 0;
        if (path != null) {
            for (int i = 0; i < path.length(); i++) {
                // Folds each char through upper then lower case, the same folding a
                // case-insensitive compare uses, so paths equal ignoring case get the same hash.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
            }
        }
        return 31 * h + (int) (addTime ^ (addTime >>> 32));
    }

    @Override
    public int compareTo(@NonNull ImageItem another) {
        // A larger addTime sorts first, so sorting puts the newest items at the front.
        return addTime > another.addTime ? -1 : addTime == another.addTime ? 0 : 1;
    }
}
