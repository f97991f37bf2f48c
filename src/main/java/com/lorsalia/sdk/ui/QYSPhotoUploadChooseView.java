/*
 * Wraps a vertical RecyclerView around QYSPhotoUploadAdapter and keeps the item list, the adapter
 * and the click listener, so data and listener can be set in either order. setData builds a new
 * adapter over the given list and passes it a listener that was already set;
 * setOnItemClickListener does the same for an adapter that already exists. update refreshes every
 * row and scrolls to the last item.
 */
package com.lorsalia.sdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;

import java.util.List;

public class QYSPhotoUploadChooseView extends RecyclerView {

    private Context mContext;
    private List<QYSPhotoUploadBean> mData;
    private QYSPhotoUploadAdapter mAdapter;
    private QYSPhotoUploadAdapter.OnItemClickListener mClickListener;

    private LinearLayoutManager mLayoutManager;

    public QYSPhotoUploadChooseView(Context context) {
        this(context, null);
    }

    public QYSPhotoUploadChooseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QYSPhotoUploadChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.setLayoutManager(mLayoutManager);
        //关闭item刷新时的变化动画
        ((SimpleItemAnimator)this.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * A null list is ignored, and the previous list and adapter stay in place.
     */
    public void setData(List<QYSPhotoUploadBean> data) {
        if (data != null) {
            mData = data;
            mAdapter = new QYSPhotoUploadAdapter(mContext, mData);
            this.setAdapter(mAdapter);
            if (mClickListener != null) {
                mAdapter.setOnItemClickListener(mClickListener);
            }
        }
    }

    /**
     * Needs an earlier setData with a non-null list, since it uses the adapter and list stored
     * there; with five items it scrolls to index 4 with that row's top at the view's top edge.
     */
    public void update() {
        mAdapter.notifyDataSetChanged();
        mLayoutManager.scrollToPositionWithOffset(mData.size() - 1, 0);
    }

    public List<QYSPhotoUploadBean> getData() {
        return mData;
    }

    /**
     * Matches by reference, not equals. It returns 0 for a null bean, for no data and for a bean
     * not in the list, which is the same value as for the first item.
     */
    public int findPosition(QYSPhotoUploadBean uploadBean) {

        if (uploadBean == null)
            return 0;
        if (mData == null || mData.isEmpty())
            return 0;

        for (int i = 0; i < mData.size(); i++) {
            if (uploadBean == mData.get(i))
                return i;
        }

        return 0;
    }

    public void setOnItemClickListener(QYSPhotoUploadAdapter.OnItemClickListener listener) {
        mClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(mClickListener);
        }
    }

    /**
     * 手动清除点击回调
     */
    public void unregisterCallback() {
        // Clears both the stored listener and the adapter's copy, so a later setData does not
        // attach the old one again.
        mClickListener = null;
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(null);
        }
    }
}
