/*
 * Turns a pinch on the horizontal page list into a page pick. Each touch is passed to the list and
 * to a scale detector, and its position is kept so that, when a pinch starts, the page under that
 * point is opened through the list's own item-click listener.
 */
package com.lornevan.enote.notepad.ui.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;

import com.lornevan.enote.notepad.umeng.UmengAgent;
import com.lornevan.enote.notepad.widget.HorizontalListView;

public class ScaleInController implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
    private int X;
    private int Y;
    private HorizontalListView hListView;

    private ScaleGestureDetector zoomInDetector;

    private Context context;

    public ScaleInController(HorizontalListView hListView, Context context) {
        this.hListView = hListView;
        this.context = context;
        zoomInDetector = new ScaleGestureDetector(hListView.getContext(), this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hListView.onTouchEvent(event);
        zoomInDetector.onTouchEvent(event);

        // The position is stored after the detector has run, so inside onScaleBegin X and Y still
        // hold the previous event's point.
        X = (int)event.getX();
        Y = (int)event.getY();
        // Every event is consumed here, so the list only sees touches through the call above.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false leaves the detector's scale factor accumulating from the last accepted
        // value, which is unused here.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        UmengAgent.onEvent(context, "notepad_zoom_page");
        // Stays 0 when no item is hit or no listener is set, in which case nothing is opened.
        int pageNum = 0;
        View view = hListView.getHitItemView(X, Y);
        if (view != null) {
            AdapterView.OnItemClickListener listener = hListView
                    .getItemClickListener();
            if (listener != null) {
                pageNum = hListView.getHitItemPosition();
                long id = hListView.getItemID(pageNum);
                listener.onItemClick(hListView, view, pageNum, id);
            }
        }
        return true;
    }

}
