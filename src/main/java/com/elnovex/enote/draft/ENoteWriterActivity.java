/*
 * Hosts a handwriting and typing note editor and ties it to the Android activity lifecycle.
 * onCreate builds the editor, floating input window, search view, counters and action bar, then,
 * if enough storage is free, picks the document from the intent or the saved preferences and loads
 * it on a LoadDocumentTask. An encrypted file is not loaded until a password screen returns a
 * password. Edits are written by a SaveDocumentTask (save button, back, up) or synchronously from
 * onPause, and each write that happens broadcasts the file path and may start a background export.
 * Cursor, scroll, counts and mode persist in the "enote_document_info" preferences and are
 * restored only when they belong to the file being opened.
 */
package com.elnovex.enote.draft;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.Process;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovex.enote.draft.cloud.EbenSyncEngine;
import com.elnovex.enote.draft.content.EnoteLayout;
import com.elnovex.enote.draft.enote.DocumentInfo;
import com.elnovex.enote.draft.enote.EnoteClipboard;
import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.enote.EnoteTabView;
import com.elnovex.enote.draft.enote.EnoteUtil;
import com.elnovex.enote.draft.enote.extrawork.EbenExtraWork;
import com.elnovex.enote.draft.function.export.ExportAction;
import com.elnovex.enote.draft.function.export.ExportDialog;
import com.elnovex.enote.draft.function.export.ExportFileInfo;
import com.elnovex.enote.draft.function.export.Media;
import com.elnovex.enote.draft.function.imports.EDraftImport;
import com.elnovex.enote.draft.function.search.EnoteSearchView;
import com.elnovex.enote.draft.function.selection.SelectionBar;
import com.elnovex.enote.draft.input.CandidateWindow;
import com.elnovex.enote.draft.input.EnoteInputEditor;
import com.elnovex.enote.draft.input.SoftKeyboardManager;
import com.elnovex.enote.draft.util.Constants;
import com.elnovex.enote.draft.util.DraftBackupUtil;
import com.elnovex.enote.draft.util.DraftOnClickListener;
import com.elnovex.enote.draft.util.Log;
import com.elnovex.enote.draft.util.PinyinComponent;
import com.elnovex.enote.draft.util.UMengAgent;
import com.elnovex.enote.draft.widget.AlertDialog;
import com.elnovex.enote.draft.widget.EnoteInputWindow;
import com.elnovex.enote.draft.widget.EnoteSelectActionWindow;
import com.elnovex.enote.draft.widget.EnoteToast;
import com.elnovex.enote.draft.widget.OptionPopup;
import com.elnovex.enote.draft.widget.SaveLoadPopup;
import com.elnovex.enote.utils.AppConstants;
import com.elnovex.epen.Libraries;
import com.elnovex.osenv.Environment;
import com.elnovex.pennable.enote.content.EnoteException;
import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.pennable.enote.content.Paragraphs;
import com.elnovex.util.Eoxml;
import com.elnovex.util.PenSelectAction;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphsCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Receives tab changes from the action bar's EnoteTabView. The tab bar, the mode field mEnoteMode,
 * the editor's mode and the saved "text_mode" preference are kept in step through tabSelected,
 * switchInputMode and saveReference.
 */
public class ENoteWriterActivity extends Activity implements
		EnoteTabView.OnTabSelectedListener {

	private static final String TAG = "ENoteWriterActivity";
	/**
	 * 剩余空间最小， 默认是20M
	 */
	private static final long MIN_FREESPACE = 20 * 1024 * 1024;

	/**
	 * sdcard
	 */
	public static final String SDCARD = Environment
			.getExternalStorageDirectory().getPath();

	/**
	 * 导出的跟目录
	 */
	public static final String EXPORT_ROOT_FOLDER = SDCARD
			+ "/.lianyong/" + "文稿";

	/**
	 * 加密
	 */
	private static final int REQUEST_CODE_CHECK_PSW = 2;

	/**
	 * 加载文件
	 */
	private static final int REQUEST_CODE_CHECK_PSW_LOADFILE = 3;

	/**
	 * Broadcast action sent after a save has actually written the file, with the file path under
	 * the PATH extra; both saveStatus and SaveDocumentTask send it.
	 */
	private static final String ENOTE_ENTRY_DRAFT_FILE_CHANGE = "com.elnovex.action.enote.entry.draft.change";

	/**
	 * 文件变更广播中的路径参数
	 */
	private static final String PATH = "path";
	
	/**
	 * 插入图片
	 */
	private static final int REQUEST_CODE_INSERT_IMG = 4;

	/**
	 * 保存后，退出当前界面
	 */
	private static final int SAVE_ACTION_EXIT = 12;

	/**
	 * 文件导入请求码
	 */
	public static final int REQUEST_CODE_IMPORT_FILE = 1;
	/**
	 * 新增文件路径
	 */
	public static final int REQUEST_CODE_EXPORT_ROUTE = 5;

	/**
	 * 如果不在Enote入口， 点击回退，会回退到前一个界面，否则，回到编辑首界面
	 */
	private boolean mIsLogicBack = true;

	/**
	 * 保存后，回到笔记首界面
	 */
	private static final int SAVE_ACTION_GOHOME = 11;

	/**
	 * 保存后不做其他处理
	 */
	private static final int SAVE_ACTION_NOTHING = 10;

	/**
	 * Taken from mEnoteInputEditor in onCreate; almost every method after that uses it without a
	 * null check.
	 */
	private EnoteEditor mEditor;
	private EnoteInputEditor mEnoteInputEditor;
	/**
	 * Static handle returned by getInstance; onDestroy clears it only if it still points at the
	 * instance being destroyed, so an older instance going away cannot clear a newer one.
	 */
	private static ENoteWriterActivity mInstance;

	/**
	 * 工作类，用于读取文本内容
	 */
	private LoadDocumentTask mLoadTask;

	/**
	 * 工作类，用于存储
	 */
	private SaveDocumentTask mSaveTask;
	/**
	 * 输入模式, 用于判断当前用户采取那种模式下的输入（默认手写）
	 */
	private int mEnoteMode = 1;
	/**
	 * Created lazily by initDocumentInfo and then reused for every later intent; null until then,
	 * which onStart and onResume test before using it.
	 */
	private DocumentInfo mDocInfo;
	private ActionBar mActionBar;
	private EnoteInputWindow mInputWindow;
	private EnoteSearchView mSearchView;	
	private View freeControlBar,statusBar,mInfoBar;
	private EnoteSelectActionWindow mSelectionActionWindow;
	/**
	 * Decides whether onResume asks for the password. onStart sets it from isTopFinish, and
	 * checkEncryptPsw clears it so the resume that follows the password screen does not ask again.
	 */
	private boolean mNeedValidatePswWhenOnResume;
	private TextView mLineInfo;
	private TextView mLineInfos;
	private TextView mWordsInfo;
	private TextView mWordsInfos;
	private TextView mInputLineInfos;
	private TextView mInputWordsInfos;
	private OptionPopup mOptionPopup;

	/**
	 * Always this activity; kept so inner classes and tasks can pass a Context without qualifying
	 * the outer instance.
	 */
	private Context mContext;
	/**
	 * true 表示加载完成后需要重置文档信息
	 */
	private boolean needReLoadDocumentInfo = false;

	/***
	 * 加密密码[不保存 ]
	 */
	private String mEncryptPsw;

	/**
	 * Returns null before the first onCreate and after onDestroy has cleared the instance.
	 */
	public static ENoteWriterActivity getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned first so that code reached during the rest of onCreate can already find this
		// activity through getInstance.
		mInstance = this;
		Libraries.install(this);
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
		mContext = this;
		// Stays false until LoadDocumentTask.onPostExecute succeeds; onPause only saves and sends
		// statistics once it is true.
		mIsEditorLoaded = false;
		UMengAgent.onError(this);
		EnoteToast.init(this);
		// 初始化界面
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		// The action-bar window feature requested just above has to come before setContentView,
		// because Android rejects window features once content is set.
		setContentView(R.layout.main);
		 mEnoteInputEditor = findViewById(R.id.input_editor);
		
		// The editor lives inside the input editor wrapper and is forced to fill the parent's
		// height before any listener is attached.
		mEditor = mEnoteInputEditor.getEnoteEditor();
        mEditor.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		mEditor.setFocusable(true);
		mEditor.setEnoteListener(mEnoteListener);
		//找到EnoteInputEditor里的 InputWindow
		mInputWindow = mEnoteInputEditor.getEnoteInputWindow();

		// Search view
		mSearchView = findViewById(R.id.search_view);
		mSearchView.setSearchControlListener(mEnoteSearchListener);

		statusBar=findViewById(R.id.status_bar);

		mInfoBar=findViewById(R.id.info_bar);
		freeControlBar=findViewById(R.id.free_control_win);
		// The free-writing control window is given the status and info bars so it can manage them
		// together with itself.
		mEnoteInputEditor.initFreeInputControlWindow(freeControlBar,statusBar,
				mInfoBar);

		mLineInfo = findViewById(R.id.line_info);
		mWordsInfo = findViewById(R.id.word_info);
		mLineInfos = findViewById(R.id.lines_info);
		mWordsInfos = findViewById(R.id.words_info);

		// These two counters sit inside the floating input window's own layout and may be missing
		// from it; setLineInfo checks them for null.
		mInputLineInfos = mInputWindow.getContentView()
				.findViewById(R.id.line_infos);
		mInputWordsInfos = mInputWindow.getContentView()
				.findViewById(R.id.word_infos);

		// Ensures the first onResume after creation may ask for the password. It also needs
		// mIsOnStartJustNow, which onStart sets only once a document path is known.
		setNeedValidatePswWhenOnResume(true);

		// 初始化ActionBar
		initActionBar();
		// 初始化处理返回的model
		initLogicback(getIntent());

		// Image size limits are static globals filled from dimension resources, so they match the
		// screen density before any image is inserted.
		Constants.IMG_DEF_MAX_WIDTH = mContext.getResources().getDimensionPixelSize(R.dimen.img_default_max_width);
		Constants.IMG_DEF_MAX_HEIGHT = mContext.getResources().getDimensionPixelSize(R.dimen.img_default_max_height);
		
		initPenSelecting();

		// 如果空间小于最小值，则提示
		if (getFreeSpaceCount() < MIN_FREESPACE) {
			// Below 20 * 1024 * 1024 = 20,971,520 usable bytes the warning dialog replaces
			// loading. Its Open button calls initData later, and its Close button finishes the
			// activity.
			createFreespaceWarningDialog();
		} else {
			initData();
		}
	}

	/** pen select reltive **/
	private PenSelectAction mPenSelectAction;
	/**
	 * True only from an onStart that has a document until the end of the next onResume, so a
	 * resume without a preceding stop never triggers the password check.
	 */
	private boolean mIsOnStartJustNow;
	private boolean mIsEditorLoaded;

	/**
	 * 初始化笔选功能，并注册退出笔选按钮
	 */
	private void initPenSelecting() {
		// mPenSelectAction is disposed in onPause and initialised again at the end of onResume.
		mPenSelectAction = new PenSelectAction(this);

		findViewById(R.id.exit_pen_select).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Turning the mode off through doPenSelectAction(false) also hides the
						// exit button itself; the options popup, if created, is synced so its
						// toggle shows the new state.
						mPenSelectAction.setPenSelectEnable(false);
						doPenSelectAction(mPenSelectAction.isPenSelectEnable());
						if (mOptionPopup != null) {
							mOptionPopup.setPenSelectBtnState();
						}
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "onStart");
		// The pinyin component is started here and shut down in onPause.
		PinyinComponent.create();
		PinyinComponent.getInstance().startup(mContext);
		// With no resolved file there is no selection to show and no password to validate, so the
		// flags are left untouched.
		if (mDocInfo == null || mDocInfo.getFilePath() == null) {
			return;
		}
		if (mEditor != null && mEditor.isSelecting()
				&& mEditor.getSelectionBar() != null) {
			// Shows the selection bar that onStop hid, when a selection is still active.
			mEditor.getSelectionBar().show();
		}

		mIsOnStartJustNow = true;
		// isTopFinish is false when the top activity of the front task belongs to this package or
		// to the password package. Returning from those screens therefore skips the check, while
		// returning from anywhere else triggers it.
		setNeedValidatePswWhenOnResume(!isTopFinish());
	}

	private boolean isTopFinish() {
		ActivityManager am = (ActivityManager) ENoteWriterActivity.this
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is examined. An empty list, or a top activity from another package,
		// yields true.
		List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (!taskInfo.isEmpty()) {

			if (taskInfo.get(0).topActivity.getPackageName().equals(
					ENoteWriterActivity.this.getPackageName())) {
				return false;
			} else if (taskInfo.get(0).topActivity.getPackageName().equals(
					"com.elnovex.password")) {
				return false;
			}
		}

		return true;
	}

	/**
	 * won't do anything
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause");
		super.onPause();

		PinyinComponent.getInstance().shutdown();
		if (ParagraphsCache.getInstance() != null) {
			ParagraphsCache.getInstance().stopCreateCache();
		}
		// Before the editor has loaded, it does not yet hold the document, so statistics and
		// saveStatus are skipped rather than run against an unloaded editor.
		SoftKeyboardManager.getInstance().dismissTemp();
		if (mIsEditorLoaded) {
			UMengAgent.sendWordCount(this, mEditor.getTotalWords());
			UMengAgent.sendModeTimeRatio(this);
		 	// Runs on the main thread. saveStatus itself stays out of the way of a running load or
		 	// save task.
		 	saveStatus();
		} else {
			Log.w(TAG, "onPause draft has not loaded yet");
		}
		UMengAgent.onPause(this);
        // Passing 0 for both animations removes the transition animation when the activity leaves
        // the screen.
        overridePendingTransition(0, 0);
        /**pen select related**/
        mPenSelectAction.dispose();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");

		// Floating popups, dialogs and the selection bar are closed or hidden here so none of them
		// stays on screen while the activity is stopped; onStart shows the selection bar again.
		if (mEnoteInputEditor != null) {
			mEnoteInputEditor.dismissCadidateWindow();
			mEnoteInputEditor.dismissGuideDialog();
		}
		if (mOptionPopup != null) {
			mOptionPopup.dismissSettingDialog();
			mOptionPopup.dismiss();
		}
		
		if (mEditor != null && mEditor.isSelecting()
				&& mEditor.getSelectionBar() != null) {
			mEditor.getSelectionBar().hide();
		}

		// Hides the window until onResume calls setVisible(true).
		setVisible(false);
		
		if(SoftKeyboardManager.getInstance().isHasHide()){		
			mEnoteInputEditor.getFreeInputControlWindow().dismiss();
		}
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void initActionBar() {
		mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View navCustomView = inflater.inflate(
				R.layout.enote_action_custom_view, null);
		mEnoteModeTabView = navCustomView
				.findViewById(R.id.action_enote_mode_tab);
		mEnoteModeTabView.setOnTabSelectedListener(this);
		int options = mActionBar.getDisplayOptions();
		// The XOR flips the current custom-view bit, and the mask limits the change to that bit
		// alone. The custom view is therefore shown only when the bit was off before this call.
		options ^= ActionBar.DISPLAY_SHOW_CUSTOM;
		mActionBar.setDisplayOptions(options, ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(navCustomView);
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		/**
		 * Register actionBar Onclick Listener
		 */
		navCustomView.findViewById(R.id.actionbar_save).setOnClickListener(
				mOnClickListener);
		navCustomView
				.findViewById(R.id.actionbar_undo)
				.setOnClickListener(mOnClickListener);
		navCustomView
				.findViewById(R.id.actionbar_redo)
				.setOnClickListener(mOnClickListener);
		navCustomView.findViewById(R.id.actionbar_option).setOnClickListener(
				mOnClickListener);
	}
    
	/**
	 * Actionbar 点击事件
	 */
	private final DraftOnClickListener mOnClickListener = new DraftOnClickListener() {

		@Override
		public void onNormalClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_save:
				// doAsyncSaveAction does nothing while an earlier save task is still running. The
				// toast and event below are issued right away either way.
				doAsyncSaveAction(SAVE_ACTION_NOTHING);
			 	Toast.makeText(ENoteWriterActivity.this, R.string.saved_successfully, Toast.LENGTH_SHORT).show();
			 	UMengAgent.onEvent(ENoteWriterActivity.this, "draft_click_save");
				break;

			case R.id.actionbar_undo:
				// Input is restarted before undo, so any text still being composed is settled
				// first.
				mKeyboardManager.restartInput(false,mEditor);
				mEditor.undo();
				break;
			case R.id.actionbar_redo:
				mEditor.redo();
				break;
			case R.id.actionbar_option:
				// Built on the first tap and then reused, keeping the mDocInfo reference that was
				// current at that moment.
				if (mOptionPopup == null) {
					mOptionPopup = new OptionPopup(ENoteWriterActivity.this,
							mEnoteInputEditor, mDocInfo,mPenSelectAction);
				}

				if (mOptionPopup.isShowing()) {
					mOptionPopup.dismiss();
				} else {
					// At density 2.0 the popup drops below the button, offset by 10 * 2.0 = 20 px.
					// At any other density it is placed at the fixed window coordinates 475, 60.
					if(ENoteWriterActivity.this.getResources().getDisplayMetrics().density==2.0f){
					mOptionPopup.showAsDropDown(v, 0, (int) (10*ENoteWriterActivity.this.getResources().getDisplayMetrics().density));
					}else{
						mOptionPopup.showAtLocation(v, Gravity.NO_GRAVITY,475,60);	
					}
				}
				break;
			}
			// Runs after every branch, so any action-bar tap closes the candidate window.
			mEnoteInputEditor.dismissCadidateWindow();
		}
	};

	/**
	 * 搜索回撤监听
	 */
	private final EnoteSearchView.SearchControlListener mEnoteSearchListener = new EnoteSearchView.SearchControlListener() {

		@Override
		public void searchNext(String keyword) {
			// Next and previous differ only in the direction flag. The input and candidate windows
			// are closed so they do not cover the match.
			mEditor.doSearchOne(keyword, true);
			mEnoteInputEditor.dismissInputWindow();
			mEnoteInputEditor.dismissCadidateWindow();
		}

		@Override
		public void searchPrev(String keyword) {
			mEditor.doSearchOne(keyword, false);
			mEnoteInputEditor.dismissInputWindow();
			mEnoteInputEditor.dismissCadidateWindow();
		}

		@Override
		public void searchCancel() {
			cancelSearch();
		}

		@Override
		public void searchConditionChanged(String newText) {
			// Changing the query clears the previous highlight at once; a new search runs only on
			// next or previous.
			mEditor.cancelSearch();
			mEditor.invalidate();
		}
	};

	/***
	 * Tab Tab 改变监听事件
	 * EnoteTabView.OnTabSelectedListener
	 * @param tabIndex
	 */


	@Override
	public void tabSelected(int tabIndex) {
		// Tab to mode mapping: tab 0 gives 1 (handwriting), tab 1 gives 2 (free writing), tab 2
		// gives 0 (keyboard), using the codes noted on switchInputMode. Any other index keeps the
		// previous mode but still reapplies it below.
		if (tabIndex == 0) {
			mEnoteMode = 1;
		} else if (tabIndex == 2) {
			mEnoteMode = 0;
		}
		else if(tabIndex==1)
			mEnoteMode = 2;
		mEditor.changeMode(mEnoteMode);
		// Changing mode always ends selection mode, then the input window is switched to
		// handwriting or typing for the new mode.
		mEditor.stopSelectionMode();
		updateInputWindowMode();
		mEnoteInputEditor.scrollCursorToUpArea();
	}

	/*
	 * 切换模式 0 代表键盘 1 代表手写 2 代表自由书写
	 */
	private void switchInputMode(int pai) {
		// The inverse of tabSelected: a saved mode code selects its tab (0 to tab 2, 1 to tab 0, 2
		// to tab 1). An unknown code leaves mEnoteMode as it was, and the editor is set to it
		// again.
		switch (pai) {
		case 0:
			mEnoteMode = 0;
			mEnoteModeTabView.setTabSelected(2);
			break;
		case 1:
			mEnoteMode = 1;
			mEnoteModeTabView.setTabSelected(0);
			break;
		case 2:
			mEnoteMode = 2;
			mEnoteModeTabView.setTabSelected(1);
			break;
		default:
			break;
		}
		mEditor.changeMode(mEnoteMode);
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		super.onResume();
		UMengAgent.onResume(this);
		// Brings the soft keyboard back unless it was hidden for an export; the export dialog's
		// dismiss listener resets that flag.
		if (!mKeyboardManager.isExportHide()) {
			mKeyboardManager.showTempDelayed(true);
		}
		if (mDocInfo == null) {
			setVisible(true);
			return;
		}
		// An activity left invisible (setVisible(false)) at the end of onResume must be finishing, so
		// only the content is hidden while the password is asked for.
		setVisible(true);
		// The password is asked for only when all three hold: validation is wanted, onStart just
		// ran, and the file is encrypted. isLoadFile is !mIsEditorLoaded, so before the first load
		// the result uses REQUEST_CODE_CHECK_PSW_LOADFILE, which reloads the document.
		if (mNeedValidatePswWhenOnResume && mIsOnStartJustNow
				&& isEncrypt(mDocInfo.getFilePath())) {
			findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
			checkEncryptPsw(mDocInfo.getFilePath(), !mIsEditorLoaded);
		} else {
			findViewById(android.R.id.content).setVisibility(View.VISIBLE);
			// Re-armed so the next start from outside the app checks again.
			setNeedValidatePswWhenOnResume(true);
			// A negative scroll offset left from earlier scrolling is snapped back to the top.
			if (mEditor != null && mEditor.getScrollY() < 0) {
				mEditor.scrollTo(0, 0);
			}
		}
		UMengAgent.switchMode(mDocInfo.getDocumentMode());
		mIsOnStartJustNow = false;
		// Pairs with the dispose call in onPause.
		mPenSelectAction.init();
	}

	private final EnoteEditor.EnoteListener mEnoteListener = new EnoteEditor.EnoteListener() {

		// Keeps floating windows in step with the cursor. For input method 10 the input window
		// follows the cursor, or is repositioned if it auto-hid, while the cursor is judged in
		// view, and is dismissed and flagged to auto-hide when the cursor leaves. For other
		// methods the candidate window follows or is dismissed. The selection action window is
		// always updated last.
		public void onCursorChange(int left, int bottom) {
			// 用来判断字操作条要不要隐藏
			updateInputWindowMode();
			// 如果打字模式
			if (mEnoteInputEditor.getInputMethod() == 10) {
				if (EnoteUtil.checkIsInView(mEditor, bottom,
						mEditor.getDefaultCursorHeight() / 2, mInputWindow.getHeight())) {
					if (mInputWindow.isShowing()) {
						mEnoteInputEditor.updateInputWindow(left, bottom);
					} else if (mInputWindow.isAutoHide()) {
						mEnoteInputEditor.updateWindowPosition(left, bottom);
					}
				} else {
					// 如果不在可见视图区间内
					if (mInputWindow.isShowing()) {
						mInputWindow.onlyDissmiss();
						mInputWindow.resetAutoHide(true);
					}
				}
			} else {
				CandidateWindow candidateWindow = CandidateWindow.getInstance();
				if (EnoteUtil.checkIsInView(mEditor, bottom,
						mEditor.getDefaultCursorHeight() / 2, -mEditor
								.getDefaultCursorHeight() / 2)) {
					if (candidateWindow != null && candidateWindow.isShowing()) {
						mEnoteInputEditor.updateWindowPosition(left, bottom);
					}
				} else {
					mEnoteInputEditor.dismissCadidateWindow();
				}

			}
			// 更新选择操作条
			updateSelectActionWindow(left, bottom, false, true);
		}

		@Override
		public void onLongClick(View v, int left, int bottom) {
			UMengAgent.onEvent(mContext, "draft_long_click_select");
		}

		@Override
		public void onClick(View v, int left, int bottom) {
			updateInputWindowMode();
			// When the tapped cursor would sit under the input window, the editor scrolls by the
			// window height plus one cursor height, e.g. 300 + 40 = 340 px.
			if (mEnoteInputEditor.getInputMethod() == 10) {
				if (!EnoteUtil.checkIsInView(mEditor, bottom,
						0, mInputWindow.getHeight())) {
					int y = mInputWindow.getHeight()
							+ mEditor.getDefaultCursorHeight();
					mEditor.smoothScrollBy(0, y);
				}
			} else if (mEnoteInputEditor.getInputMethod() == 12) {
				mEnoteInputEditor
						.setInputMethod(12);
			}
			// The window position is updated after every click, whatever the input method.
			mEnoteInputEditor.dismissCadidateWindow();
			mEnoteInputEditor.updateWindowPosition(left, bottom);
			// 隐藏选择操作条
			if (mSelectionActionWindow != null) {
				if (mSelectionActionWindow.isShowing()) {
					mSelectionActionWindow.dismiss();
				}
			}
		}

		@Override
		public void enoteSelectionFinish(Point leftTop, Point rightBottom) {
		}

		@Override
		public void enoteLineChange(int currentlyLine, int totalLines) {
			// Both counter events refresh all line and word labels; the value not carried by the
			// event is read back from the editor.
			setLineInfo(totalLines, currentlyLine, mEditor.getTotalWords());
		}

		@Override
		public void enoteTotalWordsChange(int totalSize) {
			setLineInfo(mEditor.getTotalLines(), mEditor.getCursorLine(), totalSize);
		}

		@Override
		public void enoteSelectionStart() {
			// Starting a selection closes the paste action window and both input windows so they
			// do not cover the selection handles.
			if (mSelectionActionWindow != null) {
				if (mSelectionActionWindow.isShowing()) {
					mSelectionActionWindow.dismiss();
				}
			}
			mEnoteInputEditor.dismissInputWindow();
			mEnoteInputEditor.dismissCadidateWindow();
		}

		@Override
		public void enoteSelectionCancel() {
			if (mSelectionActionWindow != null) {
				mSelectionActionWindow.dismiss();
			}
		}

		@Override
		public void enoteFlingStart(int y, int fromBottomToTop) {
			// Predicts where the cursor will be on screen after the fling, as its window y minus
			// the scroll plus (y - fromBottomToTop). For example 800 - 200 + (100 - 50) = 650. The
			// input window is closed if that point falls out of view.
			Point point = EnoteUtil.getWindowPositon(mEditor,
					mEditor.getCursorBottomPoint());
			if (point != null) {
				int curY = point.y - mEditor.getScrollY()
						+ (y - fromBottomToTop);
				if (mInputWindow != null && mInputWindow.isShowing()
						&& !EnoteUtil.checkIsInView(mEditor, curY, 0, mInputWindow.getHeight())) {
					mInputWindow.dismiss();
					mInputWindow.resetAutoHide(true);
				}
			}
		}

		@Override
		public void clickOutofRange(boolean isOutOfRange)  {
			// For input method 10 an out-of-range tap toggles the input window: a showing window
			// is dismissed with auto-hide off, and a hidden one is shown when the cursor can be
			// shown. Other methods only close the candidate window. The selection action window is
			// closed in every case.
			if (mEnoteInputEditor.getInputMethod() == 10) {
				if (isOutOfRange && mInputWindow != null
						&& mInputWindow.isShowing()) {
					mEnoteInputEditor.dismissInputWindow();
					mInputWindow.resetAutoHide(false);
				} else if (isOutOfRange && mInputWindow != null
						&& !mInputWindow.isShowing()
						&& mEditor.getEditorCursor().canShowCursor()) { // 如果是点击在空白的位置
					mEnoteInputEditor.showInputWindow(0, 0);
					// no focus is lost do not to post setOnCursorChange to pop up input method !
					mEditor.getEditorCursor().postCursorChange();
				}
			} else {
				// 自由书写
				mEnoteInputEditor.dismissCadidateWindow();
			}
			if (mSelectionActionWindow != null)
				if (mSelectionActionWindow.isShowing())
					mSelectionActionWindow.dismiss();
		}

		@Override
		public void onSideKeyClick(View v, int left, int bottom) {
			mEnoteInputEditor.dismissInputWindow();
			mEnoteInputEditor.dismissCadidateWindow();
			// The paste window opens only when the clipboard has content. It is created once with
			// action type 102, and any later press shows it at the cursor if hidden or moves it if
			// already showing.
			if (EnoteClipboard.hasContent(mContext)) {
				if (mSelectionActionWindow == null) {
					mSelectionActionWindow = new EnoteSelectActionWindow(
							mContext);
					mSelectionActionWindow
							.setEnoteSelectActionListener(mEnoteSelectActionListener);
					mSelectionActionWindow
							.setActionType(102);
					updateSelectActionWindow(left, bottom, true, false);
				}
				mSelectionActionWindow
						.setActionType(102);
				if (!mSelectionActionWindow.isShowing()) {
					updateSelectActionWindow(left, bottom, true, false);
				} else {
					updateSelectActionWindow(left, bottom, false, false);
				}
			}
			UMengAgent.onEvent(mContext, "draft_side_key_click");
		}
	};

	/**
	 * 操作条监听
	 * {@link EnoteSelectActionWindow.EnoteSelectActionListener}
	 */
	private final EnoteSelectActionWindow.EnoteSelectActionListener mEnoteSelectActionListener = new EnoteSelectActionWindow.EnoteSelectActionListener() {

		@Override
		public void deleteButtonClicked() {
			// Each selection action runs in the editor and then ends the selection, which leads to
			// enoteSelectionCancel dismissing the window.
			mEditor.doDeleteSelectAction();
			mEditor.cancelSelection();
		}

		@Override
		public void cutButtonClicked() {
			mEditor.doCutSelectAction();
			mEditor.cancelSelection();
		}

		@Override
		public void copyButtonClicked() {
			mEditor.doCopySelectAction();
			mEditor.cancelSelection();
		}

		@Override
		public void pasteButtonClicked() {
			// Without a selection, paste inserts at the cursor after closing the action window.
			if (mEditor.isSelecting()) {
				mEditor.doPasteSelectAction();
				mEditor.cancelSelection();
			} else {
				mSelectionActionWindow.dismiss();
				mEditor.doPasteAction();
			}
		}
	};

	/**
	 * 保存当前文档状态，文件有改动时保存并发送变更广播
	 */
	private void saveStatus() {
		Log.e(TAG, "saveStatus");
		// Preferences are written even when the file itself is not, so cursor and scroll survive
		// any pause.
		saveReference();
		// The file is written only when a load task has been created and is no longer running, and
		// no save task is running. This keeps a synchronous write from overlapping a background
		// load or save.
		if (mLoadTask != null && mLoadTask.getStatus() != Status.RUNNING
				&& (mSaveTask == null || mSaveTask.getStatus() != Status.RUNNING)) {
			try {
				// saveFile returns true only when it actually wrote the file, so an unmodified
				// document sends no broadcast.
				if (saveFile(mDocInfo.getFilePath())) {
					Intent broadIntent = new Intent(
							ENOTE_ENTRY_DRAFT_FILE_CHANGE);
					broadIntent.putExtra(PATH, mDocInfo.getFilePath());
					mEditor.getContext().sendBroadcast(broadIntent);
				}
			} catch (EnoteException e) {
				e.printStackTrace();
				UMengAgent.onEvent(mContext, "draft_save_error");
			}
		}
	}

	public EnoteEditor getEditor() {
		return mEditor;
	}

	public EnoteInputEditor getEnoteInputEditor() {
		return mEnoteInputEditor;
	}

	/**
	 * 是在 onResume 的时候获取验证，还是手动调用验证
	 * 
	 * @param isNeedValidate
	 */
	public void setNeedValidatePswWhenOnResume(boolean isNeedValidate) {
		Log.v(this.getClass().getSimpleName(),"setNeedValidatePswWhenOnResume:"+isNeedValidate);
		mNeedValidatePswWhenOnResume = isNeedValidate;
	}

	/**
	 * 清楚搜索文本 隐藏搜索框
	 */
	public void cancelSearch() {
		// Clears the query and the highlight before hiding the view, so reopening search starts
		// empty.
		mSearchView.cleanInputView();
		mEditor.cancelSearch();
		mSearchView.setVisibility(View.GONE);
	}

	public EnoteSearchView getSearchView() {
		return mSearchView;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		initLogicback(intent);
		Log.e(TAG, "onNewIntent");

		// With too little space the new intent is not processed at all.
		if (getFreeSpaceCount() < MIN_FREESPACE) {
			createFreespaceWarningDialog();
			return;
		}

		// isNewDoc is false when a view or edit intent carries no path or names the file already
		// open; in that case the open document stays loaded.
		boolean isNewDoc = initDocumentInfo(intent);
		if (isNewDoc) {
			mIsEditorLoaded = false;
		}

		if (mDocInfo == null || mDocInfo.getFilePath() == null) {
			showErrorDialog();
			return;
		}

		// A repeated or path-less intent only backs up the current file and keeps the editor as it
		// is.
		if (!isNewDoc || mDocInfo == null) {
			DraftBackupUtil.getInstance().backup(mDocInfo.getFilePath());
			return;
		}

		// Selection and cursor from the previous document are cleared before another file replaces
		// the layout.
		if (mEditor != null) {
			mEditor.stopSelectionMode();
			mEditor.cancelSelection();
			if (mEditor.getEditorCursor() != null) {
				mEditor.getEditorCursor().updateCursorPosition(0, 0);
			}
		}

		// An encrypted file is not loaded here; it waits for the password flow driven by onStart
		// and onResume.
		if (isEncrypt(mDocInfo.getFilePath())) {
			return;
		}

		restoreFromReference();

		// Counters show 1/1 line and 0 words until the load task reports the real totals.
		setLineInfo(1, 1, 0);

		mEditor.resetLayout();

		updateLoading();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
		}

	}

	private boolean initDocumentInfo(Intent intent) {
		// Returns true whenever the document path was (re)set. A view or edit intent uses the
		// intent's path and the "book_name" extra; any other intent uses the saved "file_path", or
		// getDefaultFilePath. A name still missing is derived from the path through
		// EnoteUtil.getFirstFileName.
		if (mDocInfo == null) {
			mDocInfo = new DocumentInfo();
		}

		if (specifiedFile(intent)) {
			String path = getPath(intent);
			if (path == null) {
				return false;
			} else if (path.equals(mDocInfo.getFilePath())) {
				return false;
			} else {
				mDocInfo.setFilePath(path);
				Bundle extras = intent.getExtras();
				if (extras != null) {
					mDocInfo.setFileName(extras.getString("book_name"));
				}
			}
		} else { //默认打开的文件
			SharedPreferences preferences = getSharedPreferences("enote_document_info", Context.MODE_PRIVATE);
			mDocInfo.setFilePath(preferences.getString("file_path",
					getDefaultFilePath())); // default filepath;

			mDocInfo.setFileName(preferences.getString("file_name", null));
		}

		if (mDocInfo.getFileName() == null) {
			mDocInfo.setFileName(getNameFromPath(mDocInfo.getFilePath()));
		}

		return true;
	}

	private String getDefaultFilePath() {
		// Fallback document inside the app's private files directory, used when no path has been
		// saved yet.
		return getFilesDir().getAbsolutePath() + File.separator
				+ "test.drft";
	}

	private String getNameFromPath(String path) {
		File file = new File(path);
		String name = file.getName();
		return EnoteUtil.getFirstFileName(name);
	}

	private String getPath(Intent intent) {
		Uri uri = intent.getData();
		if (uri == null) {
			return null;
		}
		String path = uri.getPath();
		if (path == null) {
			return null;
		}
		
		Log.d(TAG, "get the openning file: " + path);
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		return path;
	}

	private boolean specifiedFile(Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			return false;
		}
		// Only ACTION_EDIT and ACTION_VIEW name a specific file; any other action, or none, falls
		// back to the saved document.
		return (action.equals(Intent.ACTION_EDIT) || action
				.equals(Intent.ACTION_VIEW)) ? true : false;
	}

	private void restoreFromReference() {
		SharedPreferences preferences = getSharedPreferences("enote_document_info", Context.MODE_PRIVATE);
		// Guide flags are restored for every document and default to true when never saved.
		mEnoteInputEditor.resetShowGuideInput(preferences.getBoolean(
				"show_guide_input", true));
		mEnoteInputEditor.resetShowGuideSelect(preferences.getBoolean(
				"show_guide_select", true));
		mEnoteInputEditor.resetShowGuideGuesture(preferences.getBoolean(
				"show_guide_guesture", true));

		/**
		 * 只有在文件存在的情况下才加载配置
		 */
		String filePath = preferences.getString("file_path", null);
		// The saved position is applied only when it was stored for this exact path and the file
		// still exists. Otherwise needReLoadDocumentInfo makes the load task reset the position to
		// its defaults.
		if (filePath != null && filePath.equals(mDocInfo.getFilePath())
				&& new File(filePath).exists()) {
			mDocInfo.setScrollY(preferences.getInt("scrollY", 0));
			mDocInfo.setCurrentLine(preferences.getInt("current_line", 1));
			mDocInfo.setTotalLines(preferences.getInt("total_lines", 0));
			mDocInfo.setTotalWords(preferences.getInt("total_words", 0));
			mDocInfo.setCursorPosition(preferences
					.getInt("focus_paragraph", 0), preferences
					.getInt("focus_offset", 0));
			mDocInfo.setDocumentMode(preferences.getInt("text_mode",
					1));
			needReLoadDocumentInfo = false;
		} else {
			needReLoadDocumentInfo = true;
		}
	}

	@SuppressLint("WorldWriteableFiles")
	private void saveReference() {
		// Keys mirror restoreFromReference. commit writes synchronously, so the values are on disk
		// before onPause returns.
		SharedPreferences.Editor editor = getSharedPreferences("enote_document_info", Context.MODE_PRIVATE).edit();
		editor.putString("file_path", mDocInfo.getFilePath());
		editor.putString("file_name", mDocInfo.getFileName());
		editor.putInt("scrollY", mEditor.getScrollY());
		editor.putInt("focus_paragraph", mEditor
				.getCursorFocusParagraphIndex());
		editor.putInt("focus_offset", mEditor.getCursorFocusParagraphOffset());
		editor.putInt("current_line", mEditor.getCursorLine());
		editor.putInt("total_lines", mEditor.getTotalLines());
		editor.putInt("total_words", mEditor.getTotalWords());
		// The tab mode is stored under "text_mode"; restoreFromReference reads it back as the
		// document mode, which the load task passes to switchInputMode.
		editor.putInt("text_mode", mEnoteMode);
		editor.commit();
	}

	/**
	 * Start a LoadDocumentTask and show the LoadingPopup.
	 */
	private void updateLoading() {
		// While a load is running, the new path is recorded and the task is cancelled. Its
		// onCancelled then starts a fresh LoadDocumentTask for that path, so at most one load runs
		// at a time.
		if (mLoadTask == null || mLoadTask.getStatus() == Status.FINISHED) {
			mLoadTask = new LoadDocumentTask();
			mLoadTask.execute(mDocInfo.getFilePath());
		} else {
			mLoadTask.setCanceledLoadFile(mDocInfo.getFilePath());
			mLoadTask.cancel(true);
		}
	}

	/**
	 * 异步保存，若已有保存任务在进行则忽略
	 * 
	 * @param afterSaveAction
	 */
	private void doAsyncSaveAction(int afterSaveAction) {
		// A request made while a save is still running is dropped, including its exit or go-home
		// action.
		if (mSaveTask == null || mSaveTask.getStatus() == Status.FINISHED) {
			mSaveTask = new SaveDocumentTask(afterSaveAction);
			mSaveTask.execute(mDocInfo.getFilePath());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up behaves like back without the sync call; every item reports handled.
		if(item.getItemId() == android.R.id.home){
			// 如果不在Enote入口，点击会回到前一页面，否则会到编辑首界面
			if (mIsLogicBack) {
				doAsyncSaveAction(SAVE_ACTION_GOHOME);
			} else { // 如果是在首界面，点击返回，直接就退出
				doAsyncSaveAction(SAVE_ACTION_EXIT);
			}
		}
		mEnoteInputEditor.dismissCadidateWindow();
		return true;
	}

	@Override
	public void onBackPressed() {
		Log.e(TAG, "onBackPressed");
		// Back first closes the input window, then the search view, and only then saves and
		// leaves.
		if (mInputWindow != null && mInputWindow.isShowing()) {
			mEnoteInputEditor.dismissGuideDialog();
			mInputWindow.dismiss();
			return;
		}

		if (mSearchView != null && mSearchView.isShown()) {
			cancelSearch();
			return;
		}

		if (mIsLogicBack) {
			doAsyncSaveAction(SAVE_ACTION_GOHOME);
		} else { // 如果是在首界面，点击返回，直接就退出
			doAsyncSaveAction(SAVE_ACTION_EXIT);
		}
		// Sync is started right after the save task is scheduled, without waiting for it to
		// finish.
		EbenSyncEngine.startSync(this, "enote_writer");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
		// mInputWindow is assumed to exist here, as onCreate always sets it.
		mInputWindow.dismiss();
		if (mSelectionActionWindow != null)
			mSelectionActionWindow.dismiss();
		mIsEditorLoaded=false;
		SelectionBar.clearData();
		if (mInstance == this)
			mInstance = null;
		// Static singletons are cleared so a later instance builds fresh ones.
		CandidateWindow.setNull();
		ParagraphsCache.setNull();

		System.gc();
	}

	private void doFinish() {
		// The note clipboard is emptied whenever the activity finishes through a save action.
		EnoteClipboard.cleanContent(); 
		finish();
	}

	/**
	 * The keyboard manager singleton is captured when the activity is constructed and shared by
	 * the click handlers, onResume, the save task and the export dialog.
	 */
	private SoftKeyboardManager mKeyboardManager=SoftKeyboardManager.getInstance();

	/**
	 * 保存文件而异步的类
	 * 
	 */
	private class SaveDocumentTask extends AsyncTask<String, Void, Boolean> {

		private SaveLoadPopup mSavePopup;
		/**
		 * Chooses what onPostExecute does after the save: finish, go to the entry screen, or
		 * nothing.
		 */
		private int afterSave = SAVE_ACTION_NOTHING;

		/**
		 * @param afterSaveAction
		 *            {@link ENoteWriterActivity#SAVE_ACTION_EXIT}
		 *            {@link ENoteWriterActivity#SAVE_ACTION_GOHOME}
		 */
		public SaveDocumentTask(int afterSaveAction) {
			afterSave = afterSaveAction;
		}

		@Override
		protected void onPreExecute() {
			// A failure to show the progress popup shows the error dialog, but the save itself
			// still runs.
			try {
				mSavePopup = new SaveLoadPopup(mEditor, R.string.saving_file);
				mSavePopup.show();
			} catch (Exception e) {
				e.printStackTrace();
				showErrorDialog();
				UMengAgent.onEvent(mContext, "draft_save_error");
			}

		}

		@Override
		protected Boolean doInBackground(String... params) {
			String filePath = params[0];
			boolean result = false;
			try {
				result = saveFile(filePath);
			} catch (EnoteException e) {
				e.printStackTrace();
				UMengAgent.onEvent(mContext, "draft_save_error");
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only a real write is broadcast, with the path read again from mDocInfo.
			if (result) {
				Intent broadIntent = new Intent(
						ENOTE_ENTRY_DRAFT_FILE_CHANGE);
				broadIntent.putExtra(PATH, mDocInfo.getFilePath());
				mEditor.getContext().sendBroadcast(broadIntent);
			}
			// 在该方法里可能退出了EnoteActivity
			try {
				if (mSavePopup != null) {
					if (mSavePopup.isShowing()) {
						mSavePopup.dismiss();
						mKeyboardManager.showTempDelayed(true);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			switch (afterSave) {
			case SAVE_ACTION_EXIT:
				doFinish();
				break;
			// startSingleTopEntry already finishes the activity; doFinish then also clears the
			// clipboard.
			case SAVE_ACTION_GOHOME:
				startSingleTopEntry(mContext);
				doFinish();
				break;
			case SAVE_ACTION_NOTHING:
			default:
				break;
			}
			
		}
	}

	/**
	 * select others when pen is near the screen.
	 * 
	 */
	public void doPenSelectAction(boolean isEnable) {
		// The exit button is visible only while pen selection is on; the input editor applies the
		// mode itself.
		View view = findViewById(R.id.exit_pen_select);
		if (isEnable) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		mEnoteInputEditor.doPenSelectAction(isEnable);
	}

	private class LoadDocumentResult {
		/**
		 * Keeps its defaults (false, 0, 0) when the path is null or opening fails, which
		 * onPostExecute reports with the error dialog.
		 */
		public boolean result;
		public int totalLines;
		public int totalWords;

		public LoadDocumentResult() {
			result = false;
			totalLines = 0;
			totalWords = 0;
		}
	}

	/**
	 * 加载文件的异步
	 * 
	 */
	private class LoadDocumentTask extends
			AsyncTask<String, Void, LoadDocumentResult> {
		/**
		 * 取消后接着要加载的文件路径
		 */
		private String mCancelLoadNextFilePath;
		/**
		 * Shown in onPreExecute and closed by dismissLoadingPopup on every completion or cancel
		 * path.
		 */
		private SaveLoadPopup mLoadPopup;

		@Override
		protected void onPreExecute() {
			try {
				mLoadPopup = new SaveLoadPopup(mEditor, R.string.loading_file);
				mLoadPopup.show();
				// The free-writing view stays hidden until onPostExecute shows it again, whether
				// or not the load succeeds.
				mEnoteInputEditor.getFreeInputView().setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
				showErrorDialog();
				UMengAgent.onEvent(mContext, "draft_load_error");
			}
		}

		@Override
		protected LoadDocumentResult doInBackground(String... params) {
			// Runs on the worker thread. The file is opened with mEncryptPsw, which is null unless
			// a password screen returned one.
			SelectionBar.prepareData(mContext);
			
			LoadDocumentResult result = new LoadDocumentResult();

			String filePath = params[0];
			if (filePath == null) {
				return result;
			}

			try {
				mEditor.getEnoteLayout()
						.openFile(mContext, filePath, mEncryptPsw);
			} catch (Exception e) {
				e.printStackTrace();
				UMengAgent.onEvent(mContext, "draft_load_error");
				return result;
			}
			try {Thread.sleep(100);} catch (InterruptedException e) {e.printStackTrace();}
			
			DraftBackupUtil.getInstance().backup(mDocInfo.getFilePath());
			if (mDocInfo != null && mDocInfo.getFilePath() != null) {
				mEditor.setEditorLayoutMode(mDocInfo.getDocumentMode());
			}
			result.result = true;
			result.totalLines = mEditor.getTotalLines();
			result.totalWords = mEditor.getTotalWords();
			return result;
		}

		/**
		 * 初始化文档配置信息
		 * 
		 * @param totalLines
		 * @param totalWords
		 */
		private void resetDocumentInfo(int totalLines, int totalWords) {
			// Used only when restoreFromReference found no saved state for this file, so the
			// document opens at the top in mode 1, handwriting.
			mDocInfo.setScrollY(0); // 重新加载新的文档，置 0
			mDocInfo.setCurrentLine(1); // 重新加载新的文档，置 1
			// 重新加载新的文档，置 totalLines
			mDocInfo.setTotalLines(totalLines);
			// 重新加载新的文档，置 totalWords
			mDocInfo.setTotalWords(totalWords);
			// 重新加载新的文档，默认手写输入
			mDocInfo.setDocumentMode(1);
		}

		/**
		 * 更新光标的位置信息
		 * 
		 * @param layout
		 */
		private void updateInitCorsorPosition(EnoteLayout layout) {
			if (layout == null) {
				return;
			}
			// 初始化文档的段落组装
			Paragraphs paragraphs = layout.getParagraphs();

			if (paragraphs == null) {
				return;
			}

			int cursorInitPara = 0;
			int cursorInitOffset = 0;
			// Clamps the saved cursor to the loaded text. With 5 paragraphs and a saved paragraph
			// of 7, paragraph 0 is used and the scroll resets to 0. A saved offset of 12 in an
			// 8-character paragraph becomes 7, and an empty paragraph gives -1, raised to 0.
			Paragraph cursorParagraph = paragraphs.getParagraph(cursorInitPara);
			// 游标配置的信息段落比文档的段落组装段落要多，或者游标段落 < 0 游标为段落0
			if (paragraphs.size() > mDocInfo.getCursorParagraph()
					&& mDocInfo.getCursorParagraph() >= 0) {
				cursorInitPara = mDocInfo.getCursorParagraph();
				cursorParagraph = paragraphs.getParagraph(cursorInitPara);
			} else { // 否则scrolls属于非法位置
				mDocInfo.setScrollY(0);
			}
			// 当游标段落 等于 null 时，赋值一个位置
			if (cursorParagraph != null) {
				int len = cursorParagraph.length();
				// 当游标偏移量大于段落长度时，游标放在段落末尾
				if (len < mDocInfo.getCursorOffset()) {
					cursorInitOffset = len - 1;
				} else {
					cursorInitOffset = mDocInfo.getCursorOffset();
				}
				
				if(cursorInitOffset<0)
					cursorInitOffset=0;
				
				mEditor.getEditorCursor().updateCursorPosition(
						paragraphs.getParagraphIndex(cursorParagraph),
						cursorInitOffset);
			}
		}

		/**
		 * 加载文档信息
		 * @param totalLines
		 * @param totalWords
		 */
		private void updateLoadedInfo(int totalLines, int totalWords) {
			// 初始化文档的View
			setLineInfo(totalLines, mDocInfo.getCurrentLine(), totalWords);
			// 更新游标信息
			if (mEditor != null) {
				// 更新游标位置
				updateInitCorsorPosition(mEditor.getEnoteLayout());
				// The file name is shown as the action-bar title, then the saved scroll offset is
				// applied.
				View customView = mActionBar.getCustomView();
				TextView textTitle = customView
						.findViewById(R.id.actionbar_title);
				// 设置标题
				textTitle.setText(mDocInfo.getFileName());
				// 页面跳转
				mEditor.scrollTo(0, mDocInfo.getScrollY());

			}
		}

		@Override
		protected void onPostExecute(LoadDocumentResult result) {
			mEnoteInputEditor.getFreeInputView().setVisibility(View.VISIBLE);
			// A cancelled task does nothing else here; onCancelled starts any pending load.
			if (this.checkIsCancel() || result == null) {
				dismissLoadingPopup();
				return;
			}
			dismissLoadingPopup();
			if (result.result) {
				try {
					if (mDocInfo != null && mDocInfo.getFilePath() != null) {
						// The saved mode is applied before a possible reset, so the tab and editor
						// keep the restored mode even when resetDocumentInfo sets mode 1 in
						// mDocInfo.
						switchInputMode(mDocInfo.getDocumentMode());
					}
					if (needReLoadDocumentInfo) {
						// 初始化文档信息
						resetDocumentInfo(result.totalLines, result.totalWords);
					}
					if (mDocInfo != null && mDocInfo.getFilePath() != null){
						// 加载文档信息并且显示
						updateLoadedInfo(result.totalLines, result.totalWords);
					}
					// From here onPause saves the document, and pen selection is reapplied to the
					// freshly loaded editor.
					mIsEditorLoaded = true;
					doPenSelectAction(mPenSelectAction.isPenSelectEnable());
				}catch(Exception e) {
					e.printStackTrace();
					showErrorDialog();
					UMengAgent.onEvent(mContext, "draft_load_error");
				}
			} else {
				showErrorDialog();
			}

			if (this.checkIsCancel()) {
				this.onCancelled();
				return;
			}
			// A freshly loaded document counts as unchanged, so the next pause writes nothing
			// unless the user edits it.
			mEditor.setModified(false);
		}

		@Override
		protected void onCancelled() {
			dismissLoadingPopup();
			// A null or blank pending path means the cancel was not a switch to another file, so
			// no new load starts.
			if (mCancelLoadNextFilePath == null || mCancelLoadNextFilePath.trim().isEmpty())
				return;
			Log.d(TAG, "onCancelled Starting new LoadTask");
			mLoadTask = new LoadDocumentTask();
			mLoadTask.execute(mCancelLoadNextFilePath);
		}

		public void setCanceledLoadFile(String filePath) {
			mCancelLoadNextFilePath = filePath;
		}

		private boolean checkIsCancel() {
			if (this.isCancelled()) {
				Log.d(TAG, "Load task is canceled");
				return true;
			}
			return false;
		}

		private void dismissLoadingPopup() {
			if (mLoadPopup != null) {
				try {
					mLoadPopup.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private long getFreeSpaceCount() {
		// Reports 0 when external storage is not "mounted", which always triggers the space
		// warning.
		if (!Environment.getExternalStorageState().equals("mounted")) {
			return 0;
		}
		return Environment.getMydoc().getUsableSpace();
	}

	/**
	 * 启动单例模式入口
	 * 
	 * @param context
	 */
	public void startSingleTopEntry(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE);
		// Looks through up to 10 tasks and brings forward the first whose base activity is the
		// entry screen. It then always starts the entry action in a new task and finishes this
		// activity.
		List<RunningTaskInfo> rTasks = activityManager.getRunningTasks(10);
		//任务栈内遍历，看Entry实例是否存在
		for (RunningTaskInfo rti : rTasks) {
			ComponentName cn = rti.baseActivity;
			if (cn != null
					&& cn.getClassName().equals(
					"com.elnovex.enote.entry.activity.EntryActivity")) {
				activityManager.moveTaskToFront(rti.id, 0);
				break;
			}
		}
		Intent intent = new Intent("com.elnovex.enote.action.NAV_DRAFT_ENTRY");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		this.finish();
	}

	private void createFreespaceWarningDialog() {
		// The dialog cannot be cancelled. Open goes on with initData and asks for the password if
		// the file is encrypted; Close finishes.
		new AlertDialog.Builder(this).setMessage(R.string.freespace_warning_msg)
				.setTitle(R.string.freespace_warning_title).setPositiveButton(
						R.string.freespace_warning_open,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di, int which) {
								initData();
								if (isEncrypt(mDocInfo.getFilePath())) {
									checkEncryptPsw(mDocInfo.getFilePath(), !mIsEditorLoaded);
								}
							}
						}).setNegativeButton(R.string.freespace_warning_close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface di, int which) {
								finish();
							}
						}).show().setCancelable(false);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 初始化保存的文档信息，若新的文件加载也将被替换
		boolean isNewDoc = initDocumentInfo(getIntent());
		// On first creation this is false only when a view or edit intent has no usable path, and
		// the activity closes.
		if (!isNewDoc) {
			finish();
			return;
		}
		if (mDocInfo == null || mDocInfo.getFilePath() == null) {
			finish();
			return;
		}
		// An encrypted file is not loaded here; the password result
		// REQUEST_CODE_CHECK_PSW_LOADFILE restores and loads it.
		if (!isEncrypt(mDocInfo.getFilePath())) {
			restoreFromReference();
			updateLoading();
		}
	}

	/**
	 * 初始化启动向哪一个方向处理，是逻辑回退还是回到首页回退
	 * 
	 * @param intent
	 */
	private void initLogicback(Intent intent) {
		Bundle bd = intent.getExtras();
		if (bd != null) {
			// A missing "logicback" extra or no extras at all both mean back goes to the entry
			// screen.
			mIsLogicBack = bd.getBoolean("logicback", true);
		} else {
			mIsLogicBack = true;
		}
	}
	
	/**
	 * Writes the same texts to four labels and the input editor, e.g. "3/10 " plus the line string
	 * and "250 " plus the word string.
	 */
	private void setLineInfo(int totalLines, int currentLine, int totalWords) {
		Log.v(this.getClass().getSimpleName(),"totalLines:"+totalLines+",currentLine:"+currentLine+",totalWords:"+totalWords);
		mWordsInfo.setText(totalWords + " " + getString(R.string.word));
		mWordsInfos.setText(totalWords + " " + getString(R.string.word));
		if (mInputWordsInfos != null) {
			mInputWordsInfos
					.setText(totalWords + " " + getString(R.string.word));
		}
		mEnoteInputEditor.setWordsInfo(totalWords + " "
				+ getString(R.string.word));
		
		mLineInfo.setText(currentLine + "/" + totalLines + " "
				+ getString(R.string.line));
		mLineInfos.setText(currentLine + "/" + totalLines + " "
				+ getString(R.string.line));
		if (mInputLineInfos != null) {
			mInputLineInfos.setText(currentLine + "/" + totalLines + " "
					+ getString(R.string.line));
		}
		mEnoteInputEditor.setLineInfo(currentLine + "/" + totalLines + " "
				+ getString(R.string.line));
	}

	/**
	 * 加密效验
	 * 
	 * @param path
	 * @param isLoadFile
	 *            是否是加载，否则是保存文件
	 */
	private void checkEncryptPsw(String path, boolean isLoadFile) {
		// The password screen gets the file path and category 2. The request code tells
		// onActivityResult whether to load the document afterwards.
		Intent intent = new Intent("com.elnovex.enote.action.VALIDATE");
		Bundle bundle = new Bundle();
		bundle.putInt("category", 2);
		bundle.putString("file_path", path);
		intent.putExtras(bundle);
		try {
			if (isLoadFile) {
				startActivityForResult(intent,
						REQUEST_CODE_CHECK_PSW_LOADFILE);
			} else {
				startActivityForResult(intent,
						REQUEST_CODE_CHECK_PSW);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		/**
		 * 确认是否需要check 密码
		 */
		setNeedValidatePswWhenOnResume(false);
		Log.d(TAG, "checkEncryptPsw start Check");
	}

	/**
	 * 更新选择操作条
	 * 
	 * @param left
	 * @param bottom
	 * @param isShowing
	 *            是否需要显示操作条
	 * @param isResize
	 */
	private void updateSelectActionWindow(final int left, final int bottom,
			boolean isShowing, boolean isResize) {
		// Does nothing without a window or during a selection. The window is centred on the cursor
		// and placed above it: x = left + padding - width / 2, e.g. 200 + 20 - 80 = 140; y =
		// bottom - height - cursorHeight, e.g. 500 - 60 - 40 = 400. A default cursor height of 0
		// falls back to the line height.
		if (mSelectionActionWindow == null) {
			return;
		}
		if (mEditor.isSelecting()) {
			return;
		}
		final int selectionWindowWidth = mSelectionActionWindow.getWidth();
		final int selectionWindowHeight = mSelectionActionWindow.getHeight();
		int cursorHeight;
		if (mEditor.getDefaultCursorHeight() == 0) {
			cursorHeight = (int) mEditor.getLineHeight();
		} else {
			cursorHeight = mEditor.getDefaultCursorHeight();
		}
		if (isResize) {
			if (!EnoteUtil.checkIsInView(mEditor, bottom, (mEditor
					.getDefaultCursorHeight() + mSelectionActionWindow.getHeight()), 0)) {
				mSelectionActionWindow.dismiss();
				return;
			} else if (!isShowing && mSelectionActionWindow.isShowing()) {
					mSelectionActionWindow.updatePositon(mEditor, left
							+ mEditor.getPaddingLeft() - selectionWindowWidth / 2, bottom
							- selectionWindowHeight - cursorHeight,1);
					return;
			} else if (isShowing) {
				mSelectionActionWindow.showInPosition(mEditor, left
						+ mEditor.getPaddingLeft() - selectionWindowWidth / 2, bottom
						- selectionWindowHeight - cursorHeight,1);
				return;
			}
		}
		if (!isShowing && mSelectionActionWindow.isShowing()) {
			mSelectionActionWindow.updatePositon(mEditor, left
					+ mEditor.getPaddingLeft() - selectionWindowWidth / 2, bottom
					- selectionWindowHeight - cursorHeight, 1);
			return;
		} else if (isShowing) {
			mSelectionActionWindow.showInPosition(mEditor, left
					+ mEditor.getPaddingLeft() - selectionWindowWidth / 2, bottom
					- selectionWindowHeight - cursorHeight, 1);
			return;
		}
	}
	
	/**
	 * Set in initActionBar; tabSelected reports its changes and switchInputMode drives it.
	 */
	private EnoteTabView mEnoteModeTabView;

	/**
	 * 设置输入模式数据：手写模式，或自由书写模式下光标处于笔迹时，使用手写输入，否则使用打字输入
	 */
	private void updateInputWindowMode() {
		// && binds tighter than ||, so handwriting input is chosen in mode 1, or in mode 2 only
		// when the cursor is on a stroke.
		if (mEnoteMode == 1
				|| mEnoteMode == 2 && 
				mEditor.getCusorIsFocusStroke()) { // 如果为手写模式
			mEnoteInputEditor
					.setInputMode(1); // 输入法切换为手写模式
		} else {
			// 切换到打字模式
			mEnoteInputEditor.setInputMode(0);
		}
	}

	/**
	 * 检查是否加密
	 * 
	 * @param path
	 * @return
	 */
	private boolean isEncrypt(String path) {
		// A blank or missing path, or any failure while reading, counts as not encrypted. The file
		// is opened and closed on every call.
		if (path == null || path.trim().equals("")) {
			return false;
		}

		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		Eoxml xml = null;
		try {
			xml = new Eoxml(path,null,null);
			if (xml.isEncrypt()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (xml != null) {
				try {
					xml.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param path
	 * @throws EnoteException
	 */
	private boolean saveFile(String path) throws EnoteException {
		if (path != null && mEditor!=null) {
			File file = new File(path);
			Log.v("path isexists","path isexists=="+file.exists());
			String str = "mydoc";
			String toStr = ".lianyong";
			// Derives the export image path by mapping "mydoc" to ".lianyong" and ".drft" to
			// "0.png"; when that image is missing and the file is not encrypted, an export thread
			// starts before anything is saved.
			String pdfPath = file.getAbsolutePath().replace(str, toStr)
					.replace(".drft", "0.png"); // the export's first page (CreatePdfThread writes pictures)
			if(!new File(pdfPath).exists()&&mDocInfo.getFilePath()!=null&&!isEncrypt(path))
			new CreatePdfThread("CreatePdfThread").start();
			// A file not yet on disk is marked modified so it gets created.
			if(!file.exists())
				mEditor.setModified(true);
			// A locked note not opened with its password is never written over.
			if (mEncryptPsw == null && isEncrypt(path))
				return false;
			// The modified flag is cleared before writing, so edits made while the save runs mark
			// the document modified again.
			if (mEditor.isModified()) {
				Log.d(TAG, "file is modified, saving file===========:  "+path);
				mEditor.setModified(false);
				if (isEncrypt(path)) {
					mEditor.saveFile(this, path,mEncryptPsw);
				} else {
					mEditor.saveFile(this, path, null);
				}
				// The word count is sent in hundreds, e.g. 250 words gives "2".
				UMengAgent.onEvent(mContext, "draft_do_save_action",
						"" + (mEditor.getTotalWords() / 100));
				/**
				 * 如果存在加密情况,删除pdf
				 */
				if(isEncrypt(path)){
					// For encrypted files the export path with "drft" mapped to "pdf" is emptied;
					// plain files are exported again.
					pdfPath = path.replace(str, toStr)
							.replace("drft", "pdf");
					FileUtils.deleteContents(new File(pdfPath));
				}else{
					if(mDocInfo.getFilePath()!=null){
						new CreatePdfThread("CreatePdfThread").start();
					}
			    }
				return true;
			} else {
				Log.d(TAG, "file is not modified, needn't save file :  "+path);
				return false;
			}
		}
		return false;
	}

	/**
	 * 工作类，用于向启动器提供当前笔记内容摘要
	 */
	private void workForWidgetTask() {
		// Builds a short summary from the first editable text of each paragraph, skipping empty
		// ones and stopping once more than 20 characters are collected. An encrypted file yields
		// an empty summary; an editor without paragraphs leaves it null.
		if (mDocInfo == null) {
			return;
		}
		String content = null;
		String path = mDocInfo.getFilePath();
		if(isEncrypt(path)) {
			content = "";
		} else if (mEditor != null) {
			EnoteLayout layout = mEditor.getEnoteLayout();
			if (layout != null) {
				Paragraphs paragraphs = layout.getParagraphs();
				if (paragraphs != null) {
					content = "";
					for (int i = 0; i < paragraphs.count(); i++) {
						Editable[] data = paragraphs.getParagraph(i)
								.getEditable();
						if (data != null && data[0].length() > 0) {
							content += data[0] + "\n";
							if (content.length() > 20) {
								break;
							}
						}
					}
				}
			}
		}
		Log.d(TAG, "fworkForWidgetTask ==================" + content);
		EbenExtraWork.WorkForWidgetTask workWork = new EbenExtraWork.WorkForWidgetTask(
				this, mDocInfo);
		workWork.execute(content);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "[onActivityResult] [req " + requestCode + "10] [res "
				+ resultCode + "10]");
		// Handles four requests: file import, both password checks, image insertion and the export
		// destination.
		if (requestCode == REQUEST_CODE_IMPORT_FILE) {
			if (resultCode == RESULT_OK) {
				if (data == null) {
					Log.e(TAG,
							"[onActivityResult] REQUEST_CODE_IMPORT_FILE intent == null");
					return;
				}

				Uri uri = data.getData();
				if (uri == null) {
					Log
							.e(TAG,
									"[onActivityResult] REQUEST_CODE_IMPORT_FILE uri == null");
					return;
				}
				
				String path = uri.getPath();
				if (path != null) {
					// The imported path goes to EDraftImport, which runs against the current
					// editor.
					EDraftImport importer = new EDraftImport(mEditor, path);
					importer.execute();
				}
			}
		} else if (requestCode == REQUEST_CODE_CHECK_PSW_LOADFILE
				|| requestCode == REQUEST_CODE_CHECK_PSW) { // 点击主页加载加密过的文件
			// Cleared first so a failed or cancelled check never keeps an old password.
			mEncryptPsw = null;
			if (resultCode == RESULT_OK && data != null) {
				mEncryptPsw = data.getStringExtra("password");
				// After a successful check for loading, the saved state is restored and the
				// document is reloaded with the new password. For the other request code only the
				// password is stored.
				if (requestCode == REQUEST_CODE_CHECK_PSW_LOADFILE) {
					restoreFromReference();
					mEditor.resetLayout();
					setLineInfo(1, 1, 0);
					updateLoading();
				}
			} else if (resultCode == 1) { // 这里认为取消输入密码
				setNeedValidatePswWhenOnResume(true);
                finish();
			} else {
				finish();
			}
		} else if(requestCode==REQUEST_CODE_INSERT_IMG){				
			if (resultCode != RESULT_OK) {
				Log.e(TAG, "[onActivityResult] GetImageFail: "
						+ resultCode);
				return;
			}
			// The chosen image is decoded from its content URI and inserted; the stream is closed
			// in every case.
			Uri originalUri = data.getData();
			ContentResolver cr = this.getContentResolver();			
			Bitmap bitmap;
			InputStream is = null;
			try {
				is = cr.openInputStream(originalUri);
				bitmap = BitmapFactory.decodeStream(is);	
				mEditor.doInsertPicAction(bitmap);
			} catch (FileNotFoundException e) {				
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}else if(requestCode==REQUEST_CODE_EXPORT_ROUTE && resultCode == RESULT_OK){
			//隐藏第三排
			mEnoteInputEditor.getFreeInputControlWindow().dismiss();
			Log.i(TAG, "export currentStatus="+mKeyboardManager.isCurrentStatus()+",Hide="+mKeyboardManager.isHasHide());
			if(mKeyboardManager.isHasHide())
				mKeyboardManager.setmExportHide(true);
		    // The chosen destination arrives as "file_path" and is handed to the export dialog.
		    String path = data.getExtras().getString("file_path");
	        ExportDialog exportDialog = new ExportDialog(this, mDocInfo, path);
	        exportDialog.setOnDismissListener(new OnDismissListener() {       	
				@Override
				public void onDismiss(DialogInterface arg0) {
					Log.i(TAG, "onDismiss currentStatu="+mKeyboardManager.isCurrentStatus()+",Hide="+mKeyboardManager.isHasHide()+", exportHide="+mKeyboardManager.isExportHide());
					// On dismiss, input method 11 is restored unless the keyboard was already
					// hidden before the export, and the export-hide flag is reset.
					if(!mKeyboardManager.isExportHide()){
						mEnoteInputEditor.setInputMethod(11);
					}
					mKeyboardManager.setmExportHide(false);
					EnoteUtil.showSoftInput(mEditor,false);
				}
			});
	        exportDialog.show();	
		}
	}

	/**
	 * 显示错误dialog
	 */
	private void showErrorDialog() {
		Log.v(this.getClass().getSimpleName(), "showErrorDialog");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Clearing the modified flag means the save in onPause finds nothing to write
				// while the activity finishes.
				mEditor.setModified(false);
				ENoteWriterActivity.this.finish();
			}
		};
		new AlertDialog.Builder(mContext)
				.setMessage(R.string.msg_open_failed).setTitle(
						R.string.title_open_failed).setPositiveButton(
						getString(R.string.confirm), listener).show();
	}
 
	private class CreatePdfThread extends Thread {
		public CreatePdfThread(String str) {
			super(str);
		}

		@Override
		public void run() {
			//首先设置线程优先级，降低资源抢占
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// Runs the export at background priority. The parent folder is the document path with
			// the EDRAFT_HOME prefix and the extension removed, cut at the last '/'. For
			// EDRAFT_HOME + "/work/a.drft" this gives "/work", so the export goes under
			// EXPORT_ROOT_FOLDER + "/work". The path is assumed to start with EDRAFT_HOME.
			if (mEditor != null) {
				// 设置导出信息
				ExportFileInfo exportFileInfo = new ExportFileInfo();
				String filePath = mDocInfo.getFilePath();
				int lastIndexOf = filePath.lastIndexOf(".");
				String folderPath = filePath.substring(
						AppConstants.EDRAFT_HOME.length(), lastIndexOf);
				String parentPath = folderPath.substring(0, folderPath
						.lastIndexOf("/")); // 得到文件夹的路径（不包含文件名字）中间文件夹
				// 设置父路径
				exportFileInfo.setParentPath(EXPORT_ROOT_FOLDER + parentPath);
				// 设置格式
				exportFileInfo.setExportFormat(Media.ExportFormat.values()[0]);
				// 设置导出的文件类型
				exportFileInfo.setExportType(4);
				exportFileInfo.setName(mDocInfo.getFileName());
				// 得到具体的导出操作
				ExportAction exportAction = new ExportAction(mEditor,
						exportFileInfo);
				exportAction.execute();
			}
			Log.e("test","CreatePdfThread");
		}
	};
}
