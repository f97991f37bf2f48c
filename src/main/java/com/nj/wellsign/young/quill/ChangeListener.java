package com.nj.wellsign.young.quill;

/**
 * Receives insertions, replacements and removals of items, each located on a page by position.
 */
public interface ChangeListener {
	
	/** Notification that an item was inserted. */
	public void onItemAdded(Page page, int position, Annotation item);
	/** Notification that an item was replaced. */
	public void onItemReplaced(Page page, int position, Annotation item);
	/** Notification that an item was removed */
	public void onItemRemoved(Page page, int position);

}
