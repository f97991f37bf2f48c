/*
 * Holds a process-wide table of display names, text sizes and stroke sizes loaded from app
 * resources, and answers lookups and stepping queries against it. prepareInstance must run with a
 * Context before getInstance returns anything but null, and each call replaces the previous
 * instance. The constructor copies both size arrays into lists sorted largest first, so position 0
 * is the biggest size, while the names keep resource order. Getters log and return fixed defaults
 * when a table is missing or a position is out of range, and the next-up and next-down methods
 * walk the sorted lists to move between neighbouring sizes.
 */
package com.elnovex.enote.draft.function.selection.style;

import android.content.Context;
import android.util.Log;

import com.elnovex.enote.draft.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TextStrokeSizeInfo {

    private static final String TAG = "TextStrokeSizeInfo";

    /**
     * Set only by prepareInstance; stays null until then.
     */
    private static TextStrokeSizeInfo mInstance;

    private String[] mNameArr;

    private List<Integer> mTextSizeList;

    private List<Integer> mStrokeSizeList;

    public static void prepareInstance(Context context) {
        mInstance = new TextStrokeSizeInfo(context);
    }

    public static TextStrokeSizeInfo getInstance() {
        return mInstance;
    }

    private TextStrokeSizeInfo() {
    }

    /**
     * A newly built object has all fields null, so the resource load below runs on every
     * construction.
     */
    private TextStrokeSizeInfo(Context context) {
        if (mNameArr == null || mTextSizeList == null
                || mStrokeSizeList == null || mNameArr.length == 0) {
            mNameArr = context.getResources().getStringArray(
                    R.array.style_size_show);
            int[] textSizeArr = context.getResources().getIntArray(
                    R.array.style_text_size_use);
            int[] strokeSizeArr = context.getResources().getIntArray(
                    R.array.style_stroke_size_use);

            List<Integer> textSizeList = new ArrayList<Integer>();
            List<Integer> strokeSizeList = new ArrayList<Integer>();
            for (int i = 0; i < textSizeArr.length; i++) {
                textSizeList.add(textSizeArr[i]);
            }
            for (int i = 0; i < strokeSizeArr.length; i++) {
                strokeSizeList.add(strokeSizeArr[i]);
            }

            // IntegerComparable orders ascending, and wrapping it in reverseOrder sorts both lists
            // descending: resource values 24, 40, 32 become 40, 32, 24. getMaxStrokeSize,
            // getMinStrokeSize and getNextSize depend on this order.
            IntegerComparable comparableInt = this.new IntegerComparable();
            Comparator<Integer> revComparableInt = Collections
                    .reverseOrder(comparableInt);
            Collections.sort(textSizeList, revComparableInt);
            Collections.sort(strokeSizeList, revComparableInt);

            mTextSizeList = textSizeList;
            mStrokeSizeList = strokeSizeList;
        }
    }

    /**
     * Counts names, not sizes, so the length of the name array sets the number of entries.
     */
    public int count() {
        if (mNameArr == null) {
            Log.e(TAG, "[getCount] may not init");
            return 0;
        } else {
            return mNameArr.length;
        }
    }

    public String getName(int position) {
        if (mNameArr == null) {
            Log.e(TAG, "[getName] may not init");
            return "";
        } else {
            // There is no range check here; a position outside the array throws
            // ArrayIndexOutOfBoundsException.
            return mNameArr[position];
        }
    }

    public int getTextSize(int position) {
        if (mTextSizeList == null) {
            Log.e(TAG, "[getTextSize] may not init");
            // 24 is the fallback text size when the list is missing or the position is at or past
            // its end.
            return 24;
        } else if (mTextSizeList.size() <= position) {
            Log.e(TAG, "[getTextSize] index " + position + " is out of bound!");
            return 24;
        } else {
            return mTextSizeList.get(position);
        }
    }

    public int getStrokeSize(int position) {
        if (mStrokeSizeList == null) {
            Log.e(TAG, "[getStrokeSize] may not init");
            // 44 is the fallback stroke size; a negative position, such as the -1 from
            // getIndexByTextSize, also lands here.
            return 44;
        } else if (position < 0 || mStrokeSizeList.size() <= position) {
            Log.e(TAG, "[getStrokeSize] index " + position + " is out of bound!");
            return 44;
        } else {
            return mStrokeSizeList.get(position);
        }
    }

    public int getStrokeSizeByTextSize(int textSize) {
        // Text and stroke sizes are paired by their position after sorting. With text sizes [40,
        // 32, 24] and stroke sizes [60, 50, 40], text size 32 sits at index 1 and yields 50. Text
        // size 30 is not found, becomes -1, and so yields 44.
        return getStrokeSize(getIndexByTextSize(textSize));
    }

    public int getIndexByTextSize(int textSize) {
        Log.v(TAG, "size:" + textSize);
        if (mTextSizeList == null) {
            Log.e(TAG, "[getPositionByTextSize] may not init");
            return -1;
        } else {
            // Returns the first exact match; Integer unboxing makes == compare values.
            for (int i = 0; i < mTextSizeList.size(); i++) {
                if (mTextSizeList.get(i) == textSize) {
                    return i;
                }
            }
            Log.e(TAG, "[getPositionByTextSize] cannot find size " + textSize);
            return -1;
        }
    }

    public int getNextUpTextSize(int textSize) {
        if (mTextSizeList == null) {
            Log.e(TAG, "[getNextUpTextSize] may not init");
            return textSize;
        } else {
            return getNextSize(true, textSize, mTextSizeList);
        }
    }

    public int getNextDownTextSize(int textSize) {
        if (mTextSizeList == null) {
            Log.e(TAG, "[getNextDownTextSize] may not init");
            return textSize;
        } else {
            return getNextSize(false, textSize, mTextSizeList);
        }
    }

    public int getNextUpStrokeSize(int strokeSize) {
        if (mStrokeSizeList == null) {
            Log.e(TAG, "[getNextUpStrokeSize] may not init");
            return strokeSize;
        } else {
            return getNextSize(true, strokeSize, mStrokeSizeList);
        }
    }

    public int getNextDownStrokeSize(int strokeSize) {
        if (mStrokeSizeList == null) {
            Log.e(TAG, "[getNextDownStrokeSize] may not init");
            return strokeSize;
        } else {
            return getNextSize(false, strokeSize, mStrokeSizeList);
        }
    }

    public int getMaxStrokeSize() {
        if (mStrokeSizeList == null) {
            Log.e(TAG, "[getMaxStrokeSize] may not init");
            return 0;
        } else {
            // Index 0 holds the largest value because of the descending sort; an empty list throws
            // here.
            return mStrokeSizeList.get(0);
        }
    }
    
    public int getMinStrokeSize() {
        if (mStrokeSizeList == null) {
            Log.e(TAG, "[getMaxStrokeSize] may not init");
            return 0;
        } else {
            return mStrokeSizeList.get(mStrokeSizeList.size()-1);
        }
    }

    /**
     * In the descending list, going up scans from the smallest end and returns the first value
     * above curSize, which is the smallest larger size. Going down scans from the largest end and
     * returns the largest smaller size. With [40, 32, 24] and curSize 30, up gives 32 and down
     * gives 24. When nothing qualifies, as when stepping up from 40, curSize comes back unchanged,
     * so callers stay where they are at either end.
     */
    private int getNextSize(boolean isUp, int curSize, List<Integer> sizeList) {
        if (sizeList == null || sizeList.size() == 0) {
            return curSize;
        }
        int size = sizeList.size();
        if (isUp) {
            for (int i = size - 1; i >= 0; i--) {
                if (sizeList.get(i) > curSize) {
                    return sizeList.get(i);
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (sizeList.get(i) < curSize) {
                    return sizeList.get(i);
                }
            }
        }
        return curSize;
    }

    /**
     * Natural ascending order of Integer values; the constructor uses it only through
     * Collections.reverseOrder.
     */
    private class IntegerComparable implements Comparator<Integer> {

        public int compare(Integer obj1, Integer obj2) {
            if (obj1 > obj2) {
                return 1;
            } else if (obj1 < obj2) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
