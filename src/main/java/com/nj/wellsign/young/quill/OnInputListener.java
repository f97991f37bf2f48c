/*
 * Declares add and remove callbacks for a Page, each overloaded to take a position, a LinkedList
 * of PenStroke objects or one Annotation, plus a hook receiving raw MotionEvents.
 */
package com.nj.wellsign.young.quill;

import android.view.MotionEvent;

import java.util.LinkedList;

public interface OnInputListener {

	public void add(Page page, int position);

	public void add(Page page, LinkedList<PenStroke> stroke);

	public void add(Page page, Annotation item);

	public void remove(Page page, int position);

	public void remove(Page page, LinkedList<PenStroke> strokes);

	public void remove(Page page, Annotation item);

	/** Callback for the view. */
	public void overlayViewTouch(MotionEvent ev);
}
