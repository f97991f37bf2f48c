/*
 * Stores one record per laid-out line (index of its first child, its top and the value kept in
 * descent) in an ArrayList. Getters return 0 and setters do nothing for an index at or past the
 * end or for a null entry. A line therefore has to be appended with autoAddLine before its fields
 * can be set. merge appends copies of another list's values.
 */
package com.elnovex.eink.renderer.impl;

import java.util.ArrayList;

/**
 * 行信息。
 *
 */
public class LineInfoListImpl implements LineInfoList {

    /**
     * Null only when the list constructor is given null; then the count is 0, getters return 0 and
     * every clear, add, set and merge is skipped.
     */
    private ArrayList<LineInfo> lines;

    public LineInfoListImpl() {
        if (lines == null) {
            lines = new ArrayList<LineInfo>();
        }
    }

    /**
     * Keeps the caller's list itself, so changes made here show in that list and the other way
     * round.
     */
    public LineInfoListImpl(ArrayList<LineInfo> lines) {
        this.lines = lines;
    }

    @Override
    public int getLineCount() {
        if (lines != null) {
            return lines.size();
        } else {
            return 0;
        }
    }

    @Override
    public float getLineTop(int line) {
        // Only the upper bound is checked, so an index equal to the size reads as 0 rather than
        // failing.
        if (lines != null && lines.size() > line) {
            if (lines.get(line) != null) {
                return lines.get(line).top;
            }
        }

        return 0;
    }

    @Override
    public int getLineStart(int line) {
        if (lines != null && lines.size() > line) {
            if (lines.get(line) != null) {
                return lines.get(line).start;
            }
        }

        return 0;
    }

    @Override
    public float getLineDescent(int line) {
        if (lines != null && lines.size() > line) {
            if (lines.get(line) != null) {
                return lines.get(line).descent;
            }
        }

        return 0;
    }

    @Override
    public void clear() {
        if (lines != null) {
            lines.clear();
        }
    }

    @Override
    public void setLineTop(int index, float y) {
        // A line that was never added is silently left alone, so callers add first and set after.
        if (lines != null && lines.size() > index) {
            if (lines.get(index) != null) {
                lines.get(index).top = y;
            }
        }
    }

    @Override
    public void setLineStart(int index, int charStartIndex) {
        if (lines != null && lines.size() > index) {
            if (lines.get(index) != null) {
                lines.get(index).start = charStartIndex;
            }
        }
    }

    @Override
    public void setLineDescent(int index, float b) {
        if (lines != null && lines.size() > index) {
            if (lines.get(index) != null) {
                lines.get(index).descent = b;
            }
        }
    }

    @Override
    public void autoAddLine() {
        if (lines != null) {
            lines.add(new LineInfoList.LineInfo());
        }
    }

    @Override
    public void autoAddLine(int index) {
        if (lines != null) {
            // Inserts before the given position and moves later lines down by one, so their
            // indices change.
            lines.add(index, new LineInfoList.LineInfo());
        }
    }

    @Override
    public void merge(LineInfoList lineInfoList) {
        // Reads the other list only through its getters, so any LineInfoList works, and each value
        // goes into a new LineInfo so later edits to either list do not reach the other; start
        // indices are copied unchanged.
        int lineCount = lineInfoList.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            LineInfo lineInfo = new LineInfo();

            lineInfo.start = lineInfoList.getLineStart(i);
            lineInfo.top = lineInfoList.getLineTop(i);
            lineInfo.descent = lineInfoList.getLineDescent(i);

            if (lines != null) {
                lines.add(lineInfo);
            }
        }
    }
}
