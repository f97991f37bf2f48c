// Stand-in for FlowLayout (com.zhy.view.flowlayout.TagFlowLayout): a FlowLayout of the adapter's
// tags, each in a frame; a click on a tag tells the OnTagClickListener and toggles the tag's
// selection (at most maxSelectCount, -1 for no limit), which the OnSelectListener hears.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    private int mSelectedMax = -1;
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelectedView);
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        HashSet<Integer> preChecked = mTagAdapter.getPreCheckedList();
        mSelectedView.clear();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final FrameLayout container = new FrameLayout(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            LayoutParams lp = tagView.getLayoutParams() != null
                    ? generateLayoutParams(tagView.getLayoutParams()) : generateDefaultLayoutParams();
            container.setLayoutParams(lp);
            container.addView(tagView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(container);
            if (preChecked.contains(i) || mTagAdapter.setSelected(i, mTagAdapter.getItem(i))) {
                container.setSelected(true);
                mSelectedView.add(i);
            }
            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(container, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(container, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void doSelect(View child, int position) {
        if (!child.isSelected()) {
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                Iterator<Integer> it = mSelectedView.iterator();
                int pre = it.next();
                getChildAt(pre).setSelected(false);
                mSelectedView.remove(pre);
            } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                return;
            }
            child.setSelected(true);
            mSelectedView.add(position);
        } else {
            child.setSelected(false);
            mSelectedView.remove(position);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }
}
