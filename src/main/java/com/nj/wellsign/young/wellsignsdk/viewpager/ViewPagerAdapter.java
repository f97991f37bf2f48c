package com.nj.wellsign.young.wellsignsdk.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.data.book.NoteBook;

import java.util.ArrayList;

/**
 * Shows the note screens' page slots: one inflated adapter_pager view each, holding the
 * HandWriterView that the screen binds to a page of the book.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final ArrayList<View> views;
    private final NoteBook noteBook;
    private final ArrayList<HandWriterView> writerViews;

    public ViewPagerAdapter(ArrayList<View> views, NoteBook noteBook, ArrayList<HandWriterView> writerViews) {
        this.views = views;
        this.noteBook = noteBook;
        this.writerViews = writerViews;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Slots are rebound to other pages by the screen: let the pager lay them out again.
        return POSITION_NONE;
    }

    /** The screen is closing: every slot lets go of its page and the slots are dropped. */
    public void clear() {
        for (HandWriterView writerView : writerViews) {
            writerView.cleanPage();
        }
        writerViews.clear();
        views.clear();
        notifyDataSetChanged();
    }
}
