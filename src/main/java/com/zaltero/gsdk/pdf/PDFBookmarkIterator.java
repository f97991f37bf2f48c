package com.zaltero.gsdk.pdf;

import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.action.PDFAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

/**
 * PDFBookmarkIterator is the class for operating on a Bookmark object in a PDF
 * document. It defines a set of functions to manage its data.
 * <p>
 * Bookmark provides users with an outline of contents of a document. It will
 * show a list of items accompanied with an icon and a set text label. Upon
 * clicking on the item, users can quickly jump to a destination within the
 * document or open a web page, etc. The items in the Bookmark are also called
 * bookmarks. A pane with bookmarks is shown in the figure below:
 * <p>
 * <img src="../../pdf/images/PDFBookmarkIterator_tree.png">
 * <p>
 * A PDFBookmarkIterator object, namely a bookmark, which is the node of the tree, is
 * built in the PDF document. Users can obtain it through
 * {@link PDFDocument#getBookmark()} and
 * {@link PDFDocument#getRootBookmark()}.
 * <p>
 * In this class, you can get and set the formatting information; also delete the
 * current bookmark.
 */
public class PDFBookmarkIterator {
	private PDFDocument document = null;
	/**
	 * The move methods pass only this handle and get no new one back, so the position lives with
	 * the handle and one instance walks the whole tree.
	 */
	private long bookmarkHandle = 0;
	
	protected native int Na_cloneBookmark(long handle, Long bookmark);
	
	protected native int Na_countActions(long handle, Integer count);
	
	protected native int Na_getAction(long handle, int index, Long action);
	
	protected native int Na_getBookmarkData(long handle, BookmarkData data);
	
	protected native int Na_getPos(long handle, Long pos);
	
	protected native int Na_hasChild(long handle, Boolean has);
	
	protected native int Na_insert(long handle, int insert_pos, BookmarkData bookmarkdata);
	
	protected native int Na_insertAction(long handle, int index, long action);
	
	protected native int Na_insertAtPos(long handle, long pos, int pos_relation);
	
	protected native int Na_isFirstChild(long handle, Boolean is);
	
	protected native int Na_isLastChild(long handle, Boolean is);
	
	protected native int Na_isRoot(long handle, Boolean is);
	
	protected native int Na_moveToFirstChild(long handle);
	
	protected native int Na_moveToNextSibling(long handle);
	
	protected native int Na_moveToParent(long handle);
	
	protected native int Na_moveToPos(long handle, long pos);
	
	protected native int Na_moveToPrevSibling(long handle);
	
	protected native int Na_moveToRoot(long handle);
	
	protected native int Na_release(long handle);
	
	protected native int Na_remove(long handle);
	
	protected native int Na_removeAction(long handle, int index);
	
	protected native int Na_removeAllActions(long handle);
	
	protected native int Na_setAction(long handle, int index, long action);
	
	protected native int Na_setBookmarkData(long handle, BookmarkData bookmarkdata);
	
	protected native int Na_update(long handle);
	
	/**
	 * This class is a data type containing information about a bookmark. Instances
	 * of this type can be obtained through
	 * {@link PDFBookmarkIterator#getBookmarkData()}, and also be set to the
	 * bookmark through {@link PDFBookmarkIterator#setBookmarkData(BookmarkData)}.
	 */
	public static class BookmarkData {
		/****
		 * bookmark with "normal" status
		 */
		public final static int STATUS_NORMAL = 0x00;
		/****
		 * bookmark with "bold" status
		 */
		public final static int STATUS_BOLD = 0x01;
		/****
		 * bookmark with "italic" status
		 */
		public final static int STATUS_ITALIC = 0x02;
		/****
		 * bookmark with "expanded" status
		 */
		public final static int STATUS_EXPANDED = 0x04;
		
		/**
		 * The color for the title of the bookmark, in DIB format. 
		 * The red, green, and blue components are packaged in the lowest three bytes of this integer. 
		 * In other words, the color is a value of (0x00*256^3 + r*256^2 + g*256^1 + b*256^0), 
		 * where r, g, b represent for Red, Green and Blue, respectively, and the range of these values is between 0 and 255, inclusively.
		 */
		public int color = 0;
		
		/****
		 * The formatting style of the bookmark title. It can be combination of the
		 * following values:
		 * <ul>
		 * <li>{@link #STATUS_NORMAL}</li>
		 * <li>{@link #STATUS_BOLD}</li>
		 * <li>{@link #STATUS_ITALIC}</li>
		 * <li>{@link #STATUS_EXPANDED}</li>
		 * </ul>
		 */
		public int status = STATUS_NORMAL;
		
		/**
		 * A string containing the title of the bookmark.
		 */
		public String title = null;
	}
	
	/**
	 * The six relation codes are contiguous from 0x00 to 0x05. insert validates by range against
	 * the first and the last, so a code outside that span is rejected there.
	 */
	public final static int POS_FIRSTCHILD  = 0x00;
	public final static int POS_LASTCHILD   = 0x01;
	public final static int POS_PREVIOUS    = 0x02;
	public final static int POS_NEXT        = 0x03;
	public final static int POS_FIRSTSIBLING= 0x04;
	public final static int POS_LASTSIBLING = 0x05;
	
	protected PDFBookmarkIterator(PDFDocument doc, long bhandle) {
		document = doc;
		bookmarkHandle = bhandle;
	}
	
	/**
	 * This method is used to copy the current bookmark. Only the item data of the
	 * bookmark will be copied, this includes all the settings in the
	 * {@link BookmarkData}, actions, and the position, but not the child items.
	 * <p>
	 * The new bookmark will be created under the document represented by the
	 * current PDFBookmarkIterator object. However, it is not linked to this document
	 * initially. Please call {@link #insert(int, BookmarkData)} or
	 * {@link #insertAtPos(BookmarkPos, int)}} to link it to this document at a
	 * given position.
	 * 
	 * @return A new PDFBookmarkIterator object after cloning.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle or the document is null.
	 * @exception PDFException
	 *                with error code e_ErrOutOfMemory, if the system does not have
	 *                enough memory to clone the bookmark.
	 * @see #insert(int, BookmarkData)
	 * @see #insertAtPos(BookmarkPos, int)
	 */
	@SneakyThrows
	public PDFBookmarkIterator cloneBookmark() {
		// The clone is wrapped with this iterator's document, so a null document is rejected with
		// the same invalid-handle code.
		if (bookmarkHandle == 0 || document == null) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// The native clone writes the new handle into this object. It is built with new so a
		// cached Long is never passed as the out-parameter.
		Long bookmark = new Long(0);
		int err = Na_cloneBookmark(bookmarkHandle, bookmark);
		if (err != 0) {
			throw new PDFException(err);
		}
		// The Long is unboxed into the constructor, giving a separate iterator with its own
		// handle.
		return new PDFBookmarkIterator(document, bookmark);
	}
	
	/**
	 * This method is used to count how many actions are contained in the current
	 * PDFBookmarkIterator object.
	 * 
	 * @return The number of actions.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @see #getAction(int)
	 * @see #insertAction(int, PDFAction)
	 * @see #removeAction(int)
	 * @see #setAction(int, PDFAction)
	 */
	@SneakyThrows
	public int countActions() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// The count is returned through this boxed object, built with new for the same reason as
		// the Long above.
		Integer count = new Integer(0);
		int err = Na_countActions(bookmarkHandle, count);
		if(err != 0) {
			throw new PDFException(err);
		}
		
		return count;
	}

	/**
	 * This method is used to get the action object at the index.
	 * 
	 * @param index
	 *          [in] The index of the action.
	 * @return The action object at the index, or null if fail.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 */
	@SneakyThrows
	public PDFAction getAction(int index) {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// A negative index returns null without a native call, the same result as a not-found
		// index.
		if(index < 0) {
			return null;
		}
		
		Long actionHandle = new Long(0);
		int err = Na_getAction(bookmarkHandle, index, actionHandle);
		// -14 means the action was not found
		if(err != 0 && err != -14) {
			throw new PDFException(err);
		}
		
		if(err == -14) {
			return null;
		}
		
		PDFAction action = null;
		try {
			// PDFAction.getAction(long) is reached by reflection. Invoking it with a null receiver
			// treats it as a static method.
			Method c = PDFAction.class.getDeclaredMethod("getAction", long.class);
			c.setAccessible(true);
			// Every reflection failure is printed and leaves action null, so the caller sees the
			// same null as for a missing action.
			try {
				action = (PDFAction) c.invoke(null, actionHandle);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			// This still runs after an invoke failure, because those exceptions are caught by the
			// inner try.
			c.setAccessible(false);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return action;
	}
	
	/**
	 * This method is used to get the data information of the current bookmark item
	 * contained in this PDFBookmarkIterator object.
	 * 
	 * @return A {@link BookmarkData} object, containing information of the current
	 *         bookmark item.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @exception PDFException
	 *                with error code e_ErrOutOfMemory, if the system does not have
	 *                enough memory to get the data of the bookmark.
	 * @see #setBookmarkData(BookmarkData)
	 */
	@SneakyThrows
	public BookmarkData getBookmarkData() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// Native code fills a fresh object that starts with the field defaults: color 0,
		// STATUS_NORMAL and a null title.
		BookmarkData data = new BookmarkData();
		int err = Na_getBookmarkData(bookmarkHandle, data);
		
		if (err != 0) {
			throw new PDFException(err);
		}
		
		return data;
	}
	
	/**
	 * This method is used to get the bookmark position corresponding to the
	 * current PDFBookmarkIterator object. The position is associated with this
	 * bookmark location in the bookmark tree. Please check
	 * {@link #insertAtPos(BookmarkPos, int)} and {@link #moveToPos(BookmarkPos)}.
	 * The position will remain valid before it is released or the bookmark tree is
	 * changed.
	 * 
	 * @return A BookmarkPos object.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @exception PDFException
	 *                with error code e_ErrOutOfMemory, if the system does not have
	 *                enough memory to get the position of the bookmark.
	 * @see #moveToPos(BookmarkPos)
	 * @see #insertAtPos(BookmarkPos, int)
	 */
	@SneakyThrows
	public BookmarkPos getPos() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		Long bookmarkPosHandle = new Long(0);
		int err = Na_getPos(bookmarkHandle, bookmarkPosHandle);
		if(err != 0) {
			 throw new PDFException(err);
		}
		
		if(err == -14) {
			return null;
		}
		
		return new BookmarkPos(bookmarkPosHandle);
	}
	
	/**
	 * This method is used to check whether the current bookmark has any child items.
	 * 
	 * @return <code>true</code> means this bookmark has child item(s) and vice
	 *         versa.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @exception PDFException
	 *                with error code e_ErrOutOfMemory, if the system does not have
	 *                enough memory.
	 * @see #isRoot()
	 * @see #moveToFirstChild()
	 * @see #isFirstChild()
	 * @see #isLastChild()
	 */
	@SneakyThrows
	public boolean hasChild() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		// It is built with new because Boolean.FALSE is a shared constant and must not be handed
		// over as an out-parameter.
		Boolean has = new Boolean(false);
		int err = Na_hasChild(bookmarkHandle, has);
		
		if (err != 0) {
			throw new PDFException(err);
		}
		
		return has;
	}
	
	/**
	 * This method is used to create a new bookmark item with the specified
	 * formatting data at the given position. The position is determined and
	 * stored in the bookmark data. The PDFBookmarkIterator object still holds
	 * the original bookmark even after inserting.
	 * 
	 * @param pos
	 *          [in] The relation of the position on the bookmark tree, about the
	 *          PDFBookmarkIterator object. Refer to the constants beginning with 
	 *          <i>POS_</i> in {@link PDFBookmarkIterator}.
	 * @param data
	 *          [in] The new bookmark's data to be set to the new bookmark.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @exception PDFException
	 *                with error code e_ErrOutOfMemory, if the system does not have
	 *                enough memory to create the bookmark.
	 * @exception PDFException
	 *                with error code e_ErrParam, if <code>data</code> is
	 *                null or <code>pos</code> is an invalid value.
	 * @see #insertAtPos(BookmarkPos, int)
	 */
	@SneakyThrows
	public void insert(int pos, BookmarkData data) {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// A null data or a pos outside 0x00..0x05 gives -9. The fields of data are not checked
		// here.
		if(data == null || pos < POS_FIRSTCHILD || pos > POS_LASTSIBLING) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		int err = Na_insert(bookmarkHandle, pos, data);
		
		if (err != 0) {
			throw new PDFException(err);
		}
	}
	
	/**
	 * This method is used to insert an action object into the current bookmark at a
	 * given position. If <code>index</code> is larger than the number of the
	 * actions of the current bookmark, the action is added to the last position.
	 * 
	 * @param index
	 *          [in] The index position corresponding to the current
	 *          {@link PDFBookmarkIterator} object for the new action.
	 * @param action
	 *          [in] The {@link PDFAction} object to be inserted.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @exception PDFException
	 *                with error code e_ErrParam, if <code>action</code> is
	 *                null.
	 * @see #countActions()
	 * @see #removeAction(int)
	 * @see #setAction(int, PDFAction)
	 */
	@SneakyThrows
	public void insertAction(int index, PDFAction action) {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if(action == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// index is passed unchecked, negatives included. Only a null action is rejected before the
		// call.
		int err = Na_insertAction(bookmarkHandle, index, action.getHandle());
		
		if (err != 0) {
			throw new PDFException(err);
		}
	}
	
	/**
	 * This method is used to create a new bookmark with the specified formatting
	 * data at the given position. The PDFBookmarkIterator object still holds the
	 * original bookmark even after inserting.
	 * 
	 * @param pos
	 *          [in] The position of a bookmark in a bookmark tree. It can be got
	 *          through {@link PDFBookmarkIterator#getPos()}.
	 * @param relation
	 *          [in] The relation of related position for the new bookmark. Refer to
	 *          the constants beginning with <i>POS_</i> in
	 *          {@link PDFBookmarkIterator}.
	 * @return <code>true</code> means insert successfully. <code>false</code>
	 *         means that the bookmark that <code>pos</code> locates is no longer
	 *         in the bookmark tree.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @exception PDFException
	 *                with error code e_ErrOutOfMemory, if the system does not have
	 *                enough memory to create the bookmark.
	 * @exception PDFException
	 *                with error code e_ErrParam, if <code>pos</code> is
	 *                null.
	 * @see #getPos()
	 * @see #moveToPos(BookmarkPos)
	 */
	@SneakyThrows
	public boolean insertAtPos(BookmarkPos pos, int relation) 
	{

		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		// A position with a zero handle is a parameter error, just like null. relation is not
		// range-checked here, unlike pos in insert.
		if (pos == null || pos.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		int err = Na_insertAtPos(bookmarkHandle, pos.getHandle(), relation);

		if (err != 0 && err != -14) {
			throw new PDFException(err);
		}
		
		// -14 reports that pos no longer locates a bookmark. It maps to false instead of an
		// exception.
		return err != -14;
	}

	/**
	 * This method is used to tell whether the current bookmark is the first visible
	 * child under its parent.
	 * 
	 * @return <code>true</code> means that the current {@link PDFBookmarkIterator}
	 *         is the first visible child of its parent.
	 *         <code>false</code> means that is not.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @see #hasChild()
	 * @see #isLastChild()
	 * @see #isRoot()
	 * @see #moveToFirstChild()
	 * @see #moveToNextSibling()
	 */
	@SneakyThrows
	public boolean isFirstChild() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		Boolean isFirst = new Boolean(false);
		int err = Na_isFirstChild(bookmarkHandle, isFirst);
		if (err != 0) {
			throw new PDFException(err);
		}

		return isFirst;
	}
	
	/**
	 * This method is used to tell whether the current bookmark is the last visible
	 * child under its parent.
	 * 
	 * @return <code>true</code> means that the current
	 *         {@link PDFBookmarkIterator} object is the last visible child of
	 *         its parent. <code>false</code> means that is not.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @see #hasChild()
	 * @see #isFirstChild()
	 * @see #isRoot()
	 * @see #moveToFirstChild()
	 * @see #moveToNextSibling()
	 */
	@SneakyThrows
	public boolean isLastChild() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		Boolean isLast = new Boolean(false);
		int err = Na_isLastChild(bookmarkHandle, isLast);
		if (err != 0) {
			throw new PDFException(err);
		}

		return isLast;
	}

	/**
	 * This method is used to check whether the current PDFBookmarkIterator object
	 * points to the root.
	 * <p>
	 * The root is the top level bookmark without being displayed in the document.
	 * Please check the figure below. The root has no formatting data and position
	 * data, so this method can also slightly describe an object has been
	 * initialized via {@link PDFDocument#getRootBookmark()}, without using
	 * {@link PDFDocument#getBookmarkAtPos(BookmarkPos)} to get its position.
	 * <p>
	 * <img src="../../pdf/images/PDFBookmarkIterator_tree.png">
	 * 
	 * @return <code>true</code> if the current PDFBookmarkIterator object
	 *         points to the root, <code>false</code> if not.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 */
	@SneakyThrows
	public boolean isRoot() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		Boolean isRootRet = new Boolean(false);
		int err = Na_isRoot(bookmarkHandle, isRootRet);
		if (err != 0) {
			throw new PDFException(err);
		}

		return isRootRet;
	}
	
	/**
	 * This method is used to move the current PDFBookmarkIterator object to its
	 * first visible child.
	 * 
	 * @return <code>true</code> means that this bookmark has successfully moved
	 *         to its first visible child. <code>false</code> means failing to
	 *         move to the first child because it has no visible child.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @see #hasChild()
	 * @see #isFirstChild()
	 * @see #isLastChild()
	 * @see #isRoot()
	 * @see #moveToNextSibling()
	 */
	@SneakyThrows
	public boolean moveToFirstChild() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		// -14 means there is no visible child and becomes false. Any other nonzero code throws.
		int err = Na_moveToFirstChild(bookmarkHandle);
		if (err != 0 && err != -14) {
			throw new PDFException(err);
		}
		return err != -14;
	}
	
	/**
	 * This method is used to move the current bookmark to its next visible sibling.
	 * 
	 * @return <code>true</code> means that this bookmark has successfully moved
	 *         to its next visible sibling. <code>false</code> means failing to
	 *         move to the next sibling because it has no visible next sibling.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @see #hasChild()
	 * @see #isFirstChild()
	 * @see #isLastChild()
	 * @see #isRoot()
	 * @see #moveToFirstChild()
	 */
	@SneakyThrows
	public boolean moveToNextSibling() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		// -14 means there is no visible next sibling and becomes false.
		int err = Na_moveToNextSibling(bookmarkHandle);
		if (err != 0 && err != -14) {
			throw new PDFException(err);
		}
		return err != -14;
	}
	
	/**
	 * This method is used to move the current bookmark to its parent.
	 * 
	 * @return <code>true</code> means that this bookmark has successfully moved
	 *         to its parent. <code>false</code> means failing to move to the
	 *         parent because it has no parent.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @see #hasChild()
	 * @see #isFirstChild()
	 * @see #isLastChild()
	 * @see #isRoot()
	 */
	@SneakyThrows
	public boolean moveToParent() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		// -14 means there is no parent, as at the root, and becomes false.
		int err = Na_moveToParent(bookmarkHandle);
		if (err != 0 && err != -14) {
			throw new PDFException(err);
		}
		return err != -14;
	}
	/**
	 * This method is used to move the current PDFBookmarkIterator object to the
	 * position corresponding to a bookmark in its next or previous position in the
	 * visible bookmark tree.
	 * <p>
	 * If the bookmark that <code>pos</code> locates is no longer in the visible
	 * bookmark tree, the current PDFBookmarkIterator object will become invalid, and
	 * the user should reacquire valid PDFBookmarkIterator instance, e.g., via
	 * {@link PDFDocument#getRootBookmark()}, {@link PDFDocument#getBookmark()},
	 * {@link PDFDocument#getBookmarkAtPos(BookmarkPos)}, etc.
	 * 
	 * @param pos
	 *          [in] The position of a bookmark in a bookmark tree. It can be got
	 *          through {@link PDFBookmarkIterator#getPos()}.
	 * @return <code>true</code> means move to the <code>pos</code> successfully
	 *         and <code>false</code> indicates that the bookmark that
	 *         <code>pos</code> locates is no longer in the bookmark tree.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @exception PDFException
	 *                with error code e_ErrParam, if <code>pos</code> is
	 *                null.
	 * @see #getPos()
	 * @see #insertAtPos(BookmarkPos, int)
	 */
	@SneakyThrows
	public boolean moveToPos(BookmarkPos pos) 
	{

		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		if (pos == null || pos.getHandle() == 0) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}

		int err = Na_moveToPos(bookmarkHandle, pos.getHandle());

		if (err != 0 && err != -14) {
			throw new PDFException(err);
		}
		
		// bookmarkHandle is not cleared when this returns false, so later calls still pass the
		// zero check.
		return err != -14;
	}
	
	/**
	 * This method is used to move the current bookmark to its previous visible
	 * sibling.
	 * 
	 * @return <code>true</code> means that this bookmark has successfully moved
	 *         to its previous visible sibling. <code>false</code> means failing
	 *         to move to the previous sibling because it has no previous visible
	 *         sibling.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @see #hasChild()
	 * @see #isFirstChild()
	 * @see #isLastChild()
	 * @see #isRoot()
	 * @see #moveToNextSibling()
	 */
	@SneakyThrows
	public boolean moveToPrevSibling() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		// -14 means there is no visible previous sibling and becomes false.
		int err = Na_moveToPrevSibling(bookmarkHandle);
		if (err != 0 && err != -14) {
			throw new PDFException(err);
		}
		return err != -14;
	}
	
	/**
	 * This method is used to move the current bookmark to the root of the bookamrk
	 * tree.
	 * 
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 */
	@SneakyThrows
	public void moveToRoot() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		// Unlike the other moves, every nonzero code throws here, -14 included.
		int err = Na_moveToRoot(bookmarkHandle);
		if(err != 0) {
			throw new PDFException(err);
		}
	}
	
	/**
	 * This method is used to release the bookmark from the document.
	 * <p>
	 * This method should be called when the bookmark will not be used any more.
	 * After releasing the bookmark, its handle will be invalid and it should not be
	 * used any more.
	 * 
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 */
	@SneakyThrows
	public void release() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// The handle is cleared only after success, so a failed release leaves it set for another
		// try. A second release after success throws 9999.
		int err = Na_release(bookmarkHandle);
		if (err != 0) {
			throw new PDFException(err);
		}
		
		bookmarkHandle = 0;
	}
	
	/**
	 * This method is used to delete the current bookmark.
	 * <p>
	 * This method will not perform the release operation. So after calling this
	 * method, the user should call {@link #release()} to release the current
	 * PDFBookmarkIterator object manually, to release memory.
	 * 
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @see #release()
	 */
	@SneakyThrows
	public void remove() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// remove leaves the handle nonzero, so release can follow it. In the other order, release
		// zeroes the handle first and remove then throws 9999.
		int err = Na_remove(bookmarkHandle);
		if (err != 0) {
			throw new PDFException(err);
		}
	}
	
	/**
	 * This method is used to remove the action at the specified index position from
	 * the current bookmark. If the specified <code>index</code> is invalid, do
	 * nothing and return false.
	 * 
	 * @param index
	 *          [in] The index of the action to be removed. Valid range: [0, count
	 *          -1].
	 * @return <code>true</code> means the item is removed successfully and its
	 *         corresponding action is also removed from the document.
	 *         <code>false</code> means the action corresponding to
	 *         <code>index</code> is non-exist in the current bookmark.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @see #countActions()
	 * @see #insertAction(int, PDFAction)
	 * @see #removeAllActions()
	 * @see #setAction(int, PDFAction)
	 */
	@SneakyThrows
	public boolean removeAction(int index) {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}

		// A negative index returns false without a native call, the same result as not-found.
		if(index < 0)
		{
			return false;
		}
		
		int err = Na_removeAction(bookmarkHandle, index);
		if (err != 0 && err != -14) {
			throw new PDFException(err);
		}
		
		return err != -14;
	}

	/**
	 * This method is used to remove all actions from the current bookmark.
	 * 
	 * @return <code>true</code> means actions are successfully removed and they
	 *         are also removed from the document, <code>false</code> means there
	 *         is no any action in the current bookmark.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @see #countActions()
	 * @see #insertAction(int, PDFAction)
	 * @see #removeAction(int)
	 * @see #setAction(int, PDFAction)
	 */
	@SneakyThrows
	public boolean removeAllActions() {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// -14 means the bookmark holds no actions and becomes false.
		int err = Na_removeAllActions(bookmarkHandle);
		if (err != 0 && err != -14) {
			throw new PDFException(err);
		}
		
		return err != -14;
	}

	/**
	 * This method is used to set the action at a specified index position from the
	 * current bookmark. The old action at <code>index</code> will be removed
	 * from the object and be destroyed unless it is in the document and has an
	 * entry other than /A (Action, in the PDF specification). After that, the new
	 * action will be linked to this document and its reference will retain in this
	 * bookmark.
	 * 
	 * @param index
	 *          [in] The index of the action to be set. Valid range: [0, count -1].
	 * @param action
	 *          [in] The new {@link PDFAction} to be set.
	 * @return <code>true</code> means the action is set successfully.
	 *         <code>false</code> means the item corresponding to <code>index</code>
	 *         was not found or <code>index</code> is negative.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @exception PDFException
	 *                with error code e_ErrParam, if <code>action</code> is
	 *                null.
	 * @see #countActions()
	 * @see #insertAction(int, PDFAction)
	 * @see #removeAction(int)
	 * @see #removeAllActions()
	 */
	@SneakyThrows
	public boolean setAction(int index, PDFAction action) {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if(action == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// action is checked before index, so a null action with a negative index throws rather
		// than returning false.
		if(index < 0) 
		{
			return false;
		}
		
		int err = Na_setAction(bookmarkHandle, index, action.getHandle());
		if (err != 0 && err != -14) {
			throw new PDFException(err);
		}
		
		// -14 means the action at index was not found and becomes false, as in the sibling
		// methods.
		return err != -14;
	}
	
	/**
	 * This method is used to set formatting information related to the current
	 * bookmark.
	 * 
	 * @param data
	 *          [in] The formatting information to be set to the current
	 *          {@link PDFBookmarkIterator} object.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @exception PDFException
	 *                with error code e_ErrParam, if <code>data</code> is
	 *                null.
	 * @see #getBookmarkData()
	 */
	@SneakyThrows
	public void setBookmarkData(BookmarkData data) {
		if (bookmarkHandle == 0) {
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		if(data == null) {
			throw new PDFException(PDFException.ERRCODE_PARAM);
		}
		
		// color packs r, g, b into the low three bytes. For example r=0x12, g=0x34, b=0x56 gives
		// 0x123456 = 1193046. status is a bit set, so STATUS_BOLD | STATUS_ITALIC = 0x03.
		int err = Na_setBookmarkData(bookmarkHandle, data);
		if (err != 0) {
			throw new PDFException(err);
		}
	}
	
	/**
	 * This method is used to update the current bookmark's data to document.
	 * <p>
	 * When the current PDFBookmarkIterator is returned from
	 * {@link PDFDocument#getBookmark()}, if any change has happened (e.g., title
	 * color, title style, parent, position), the bookmark needs to be removed from
	 * the document, modified and re-inserted to the document.
	 * <p>
	 * This method should be called after any setting operation,including deserial
	 * color, title style,title, delete next or previous ,delete action, set action
	 * and so on, to update the bookmark in document.
	 *
	 * @return <code>true</code> means that update successfully and
	 *         <code>false</code> indicates that the bookmark was removed while
	 *         recoding, no update is needed.
	 * @exception PDFException
	 *                with error code e_ErrInvalidHandle, if the current instance
	 *                doesn't have a valid handle.
	 * @see #getPos()
	 * @see #insertAtPos(BookmarkPos, int)
	 * @see #moveToPos(BookmarkPos)
	 * @see #remove()
	 * @see #removeAction(int)
	 * @see #removeAllActions()
	 * @see #setAction(int, PDFAction)
	 * @see #setBookmarkData(BookmarkData)
	 */
	@SneakyThrows
	public boolean update() {
		if (bookmarkHandle == 0) 
		{
			throw new PDFException(PDFException.ERRCODE_HANDLER);
		}
		
		// -14 means the bookmark was removed meanwhile, so nothing is written and false is
		// returned.
		int err = Na_update(bookmarkHandle);
		if (err != 0 && err != -14) {
			throw new PDFException(err);
		}
		
		return err != -14;

	}
}
