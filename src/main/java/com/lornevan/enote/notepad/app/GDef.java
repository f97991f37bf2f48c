/*
 * Holds static state for the currently open book: its name, type, title, password, paper and cover
 * indexes, template and paper paths, and cached bitmaps for the page background. It also defines
 * the intent extra keys, date formats and mode constants that other code reads. prepare loads a
 * BookInfo in order: confirmRebuildBackground compares it with the previous book, the fields are
 * overwritten, and prepareBitmap recycles or reuses the cached background, template and paper
 * bitmaps. The getters then serve these shared values, and dispose recycles the bitmaps. Because
 * every member is static, all callers see whatever book was prepared last.
 */
package com.lornevan.enote.notepad.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.editor.PaperResourceHandler;
import com.lornevan.enote.notepad.logic.PageNumberGenerator;
import com.lornevan.enote.notepad.logic.model.been.BookInfo;
import com.lornevan.enote.notepad.widget.TurnPageWidget;

import java.io.File;

/** * Global definition file, definition of global variables. */
public class GDef {

	public static final String KEY_COVER_INDEX = "SVG_template_name";
	public static final String KEY_PAPER_INDEX = "title_page_name";
	
	public static final String KEY_PATH = "path";
	public static final String KEY_THUMB_PATH = "thumb_path";

	public static final String KEY_PAGE_PATH = "page_path";
	public static final String KEY_TEMPLATE_PATH = "template_path";
	public static final String KEY_PAGE_NUMBER = "page_number";
	public static final String KEY_PASSWORD = "password";

	public static final String KEY_ITEM_LOCATION = "item_locatioin";
	public static final String KEY_PAPER_PATH = "paper_path";

	public static final String KEY_BOOK_NAME = "book_name";
	public static final String KEY_BOOK_TITLE = "book_title";
	public static final String KEY_NEW_BOOK_NAME = "new_book_name";

	public static final String KEY_BOOK_TYPE = "book_type";
	public static final int BOOK_NOTEPAD = 1;
	public static final int BOOK_MEET = 2;

	public static final String KEY_FROM_STATUSBAR = "from_statusbar";
	public static final String KEY_BROWSER_BACK = "browser_back";
	public static final String KEY_SEARCH_BACK = "browser_search_back";

	public static final String INTENT_BUTTON_TEXT = "button_text";

	public static final String INTENT_EXTRA_DRAG_ACTION = "drag_drop_action";
	public static final String INTENT_EXTRA_CLICK_ACTION = "click_action";
	public static final String INTENT_EXTRA_TODO = "todo";

	public static final String COMMON_DATE_FORMAT = "yyyy-MM-dd";
	public static final String FULL_TIME_FORMAT = "yyyy-MM-dd HH.mm.ss";
	public static final String BOOK_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static final String SHOW_DATE_FORMAT_1 = "MM-dd E";
	public static final String SHOW_DATE_FORMAT_2 = "HH:mm";

	// camera image size
	public static final int CAMERA_IMAGE_WIDTH = 300;
	public static final int CAMERA_IMAGE_HEIGHT = 400;

	/**
	 * Public and mutable; getCurrentMode returns it, and it is meant to hold one of the
	 * UPDATEMODE_* values.
	 */
	public static int CURRENTMODE = 0x00;

	public static final int UPDATEMODE_NONE = 0x00;
	public static final int UPDATEMODE_AUDIO = 0x01;

	public static final String DEFAULT_VERSION = "3.4.1.7";

	/**
	 * Set by confirmRebuildBackground on each prepare and read by prepareBitmap in the same call;
	 * true means the cached background, template and paper bitmaps are recycled and built again.
	 */
	private static boolean isRebuildBackground = false;
	private static String password;
	private static String templatePath;
	/**
	 * Starts as "" while templatePath starts as null; confirmRebuildBackground turns both nulls
	 * into "" before comparing them.
	 */
	private static String paperPath = "";
	private static String bookName;
	private static String bookTitle;
	private static String buttonText;
	private static String todoText;
	private static Intent dropAction;
	private static Intent clickAction;
	private static Resources resources;
	private static Bitmap lockedMaskBitmap;
	private static Bitmap background;
	private static Bitmap paper;
	private static Bitmap template;
	/**
	 * Starts as an empty Rect, so getMargins returns non-null until setMargins is given null.
	 */
	private static Rect margins = new Rect();
	/** index of the book paper */
	private static int paperIndex;
	/** index of the book cover */
	private static int coverIndex;
	/** type of current book */
	private static int bookType;

	/**
	 * set bookName property
	 * 
	 * @param bookName
	 */
	public static void setBookName(String bookName) {
		GDef.bookName = bookName;
	}

	/**
	 * Set book type
	 * 
	 * @param type
	 */
	public static void setBookType(int type) {
		GDef.bookType = type;
	}

	/**
	 * Get book type
	 * 
	 * @return BOOK_NOTEPAD, BOOK_MEET
	 */
	public static int getBookType() {
		return bookType;
	}

	/**
	 * set margins property
	 * 
	 * @param margins
	 */
	public static void setMargins(Rect margins) {
		GDef.margins = margins;
	}

	/**
	 * 加载参数
	 * 
	 * @param context
	 * @param bookInfo
	 * @param template
	 */
	public static void prepare(Context context, BookInfo bookInfo, Bitmap template) {
		// Must run before the fields below are overwritten, because it compares the incoming paper
		// index and paths with those kept from the previous prepare; prepareBitmap runs last so
		// that getPaperResourceId sees the new paperIndex.
		confirmRebuildBackground(bookInfo.getPaperIndex(), bookInfo.getTemplatePath(),
				bookInfo.getPaperPath(), template);
		paperIndex = bookInfo.getPaperIndex();
		coverIndex = bookInfo.getCoverIndex();
		resources = context.getResources();
		templatePath = bookInfo.getTemplatePath();
		paperPath = bookInfo.getPaperPath();
		prepareBitmap(context, template);
	}

	/**
	 * Nulls on either side count as "", so a null path matches an empty one. getPaperIndex() still
	 * returns the previous book's index here. Without a template, a changed paper index alone
	 * forces a rebuild; with a template, only the two paths decide. Example: stored index 2 with
	 * paths "a" and "b"; a call with no template and index 3 sets the flag; index 2 with the same
	 * paths clears it.
	 */
	private static void confirmRebuildBackground(int paperIndex, String newTemplatePath,
			String newPaperPath, Bitmap template) {

		if (GDef.templatePath == null) {
			GDef.templatePath = "";
		}

		if (GDef.paperPath == null) {
			GDef.paperPath = "";
		}

		if (newTemplatePath == null) {
			newTemplatePath = "";
		}

		if (newPaperPath == null) {
			newPaperPath = "";
		}

		if (template == null) {
			if (paperIndex != getPaperIndex()) {
				isRebuildBackground = true;
			} else if (GDef.templatePath.equals(newTemplatePath) && GDef.paperPath.equals(newPaperPath)) {
				isRebuildBackground = false;
			} else {
				isRebuildBackground = true;
			}
		} else {
			if (GDef.templatePath.equals(newTemplatePath) && GDef.paperPath.equals(newPaperPath)) {
				isRebuildBackground = false;
			} else {
				isRebuildBackground = true;
			}
		}
	}

	/**
	 * Each bitmap is recycled only when a rebuild is flagged and then created only if null, so
	 * with no rebuild the earlier bitmaps are kept and the template argument is ignored.
	 */
	private static void prepareBitmap(Context context, Bitmap template) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		if (isRebuildBackground && background != null) {
			background.recycle();
			background = null;
		}
		if (background == null) {
			background = BitmapFactory.decodeResource(context.getResources(), getPaperResourceId(),
					options);
		}

		if (isRebuildBackground && GDef.template != null) {
			GDef.template.recycle();
			GDef.template = null;
		}
		// If the caller passes null, template stays null and getBackground falls back to the
		// decoded paper resource.
		if (GDef.template == null) {
			GDef.template = template;
		}

		if (isRebuildBackground && paper != null) {
			paper.recycle();
			paper = null;
		}
		// Scales whatever getBackground returns, the template if set or else the paper resource,
		// to the window width minus TurnPageWidget.WIDTH_OFFSET by the full window height.
		if (paper == null) {
			paper = Bitmap.createScaledBitmap(getBackground(), DeviceInfo.windowWidth
					- TurnPageWidget.WIDTH_OFFSET, DeviceInfo.windowHeight, true);
		}
	}

	/**
	 * get bookName property
	 * 
	 * @return
	 */
	public static String getBookName() {
		return bookName;
	}

	/**
	 * Notepads show the whole name. Other types split the name on single spaces: "x Weekly" shows
	 * "Weekly"; a single word shows "" for BOOK_MEET and the trimmed word otherwise. A name made
	 * only of spaces splits into no parts and gives null. Requires bookName to be non-null unless
	 * the type is BOOK_NOTEPAD.
	 */
	public static String getShowBookName() {
		if (bookType == BOOK_NOTEPAD) {
			return bookName;
		} else {
			String[] temp = bookName.split(" ");
			if (temp != null) {
				if (temp.length == 1) {
					if (bookType == BOOK_MEET) {
						return "";
					}
					return temp[0].trim();
				} else if (temp.length > 1) {
					return temp[1].trim();
				}
			}

		}
		return null;
	}

	/**
	 * get margins property
	 * 
	 * @return
	 */
	public static Rect getMargins() {
		return margins;
	}

	/**
	 * Get book path
	 * 
	 * @return
	 */
	public static File getBookPath() {
		// Null when no book name has been set.
		return bookName != null ? new File(PathDef.STORAGE_PATH, bookName) : null;
	}

	/**
	 * Get book background
	 * 
	 * @return
	 */
	public static Bitmap getBackground() {
		// A template takes priority over the decoded paper; only the paper bitmap gets
		// prepareToDraw.
		if (template != null) {
			return template;
		} else if (background != null) {
			background.prepareToDraw();
			return background;
		} else
			return null;
	}

	/**
	 * Unlike getBackground, it decodes the paper resource for the current paperIndex on demand
	 * when nothing is cached, for example after dispose.
	 */
	public static Bitmap getBackground2(Context context) {
		if (template != null) {
			return template;
		} else {
			if (background == null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				background = BitmapFactory.decodeResource(context.getResources(),
						getPaperResourceId(), options);
			}
			background.prepareToDraw();
			return background;
		}
	}

	/**
	 * Get paper bitmap
	 * 
	 * @return
	 */
	public static Bitmap getPaper() {
		if (paper == null) {
			return null;
		} else {
			paper.prepareToDraw();
			return paper;
		}

	}

	/**
	 * Get the new page name, once new page created
	 * 
	 * @return
	 */
	public static String createNewPageName() {
		// Builds storage path / book name / next page number, which PageNumberGenerator gives for
		// a null argument.
		return PathDef.STORAGE_PATH + File.separator + getBookName() + File.separator
				+ PageNumberGenerator.getAppendPageNumber(null);
	}

	/**
	 * Get cover ID
	 * 
	 * @return
	 */
	public static int getCoverResourceId() {
		return PaperResourceHandler.getCoverId(coverIndex);
	}

	/**
	 * Get paper ID
	 * 
	 * @return
	 */
	public static int getPaperResourceId() {
		return PaperResourceHandler.getPaperId(paperIndex);
	}

	/**
	 * Get cover index
	 * 
	 * @return
	 */
	public static int getCoverIndex() {
		return coverIndex;
	}

	/**
	 * Get paper index
	 * 
	 * @return
	 */
	public static int getPaperIndex() {
		return paperIndex;
	}

	/**
	 * Get locked mask bitmap
	 * 
	 * @return
	 */
	public static Bitmap getLockedMaskBitmap() {
		// Decoded once and cached; it needs the Resources that prepare stores, so prepare must
		// have run first.
		if (lockedMaskBitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			lockedMaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.encrypt_data,
					options);
		}
		return lockedMaskBitmap;
	}

	/**
	 * Get resource property
	 * 
	 * @return
	 */
	public static Resources getResources() {
		return resources;
	}

	/**
	 * set password property
	 * 
	 * @param password
	 */
	public static void setPassword(String password) {
		GDef.password = password;
	}

	/**
	 * Get password property
	 * 
	 * @return
	 */
	public static String getPassword() {
		return password;
	}

	/**
	 * Get template path property
	 * 
	 * @return
	 */
	public static String getTemplatePath() {
		return GDef.templatePath;
	}

	public static Intent getDropAction() {
		return dropAction;
	}

	public static Intent getClickAction() {
		return clickAction;
	}

	public static void setDropAction(Intent dropAction) {
		GDef.dropAction = dropAction;
	}

	public static void setClickAction(Intent clickAction) {
		GDef.clickAction = clickAction;
	}

	public static String getButtonText() {
		return buttonText;
	}

	public static void setButtonText(String buttonText) {
		GDef.buttonText = buttonText;
	}

	public static String getTodoText() {
		return todoText;
	}

	public static void setTodoText(String todoText) {
		GDef.todoText = todoText;
	}

	public static int getCurrentMode() {
		return CURRENTMODE;
	}

	/**
	 * Recycles each cached bitmap that is not already recycled and nulls all four either way. This
	 * includes the template that prepare took from its caller, so that bitmap must not be drawn
	 * afterwards. Indexes and paths are kept, yet the next prepare rebuilds every bitmap because
	 * each is null.
	 */
	public static void dispose() {
		if (background != null && !background.isRecycled()) {
			background.recycle();
			background = null;
		}
		background = null;
		if (paper != null && !paper.isRecycled()) {
			paper.recycle();
			paper = null;
		}
		paper = null;
		if (lockedMaskBitmap != null && !lockedMaskBitmap.isRecycled()) {
			lockedMaskBitmap.recycle();
			lockedMaskBitmap = null;
		}
		lockedMaskBitmap = null;
		if (template != null && !template.isRecycled()) {
			template.recycle();
			template = null;
		}
		template = null;
	}

	public static void setBookTitle(String bookTitle) {
		// The title is stored only while the current type is BOOK_MEET, so setBookType must be
		// called first; otherwise the previous title stays.
		if (bookType == BOOK_MEET) {
			GDef.bookTitle = bookTitle;
		}
	}

	/**
	 * Get bookTitle property
	 * 
	 * @return
	 */
	public static String getBookBookTitle() {
		return bookTitle;
	}
}
