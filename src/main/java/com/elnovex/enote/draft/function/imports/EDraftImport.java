/*
 * Imports a text or Word file into the EnoteEditor as pasted paragraphs while a progress dialog
 * runs. The constructor picks an IImportUtil by file extension. execute validates the file, may
 * show warning dialogs whose confirm buttons start the task themselves, and only then starts the
 * AsyncTask. The background loop reads one piece at a time, cleans it, and builds a paste action.
 * It posts that action's runnable to EditorHandler so the editor is changed on the handler's
 * thread. It also collects every action into one UndoRedoActionList. On success the list is handed
 * to the editor. On cancel or failure the handler registers the list and undoes it.
 */
package com.elnovex.enote.draft.function.imports;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.enote.undoredo.UndoRedoAction;
import com.elnovex.enote.draft.enote.undoredo.UndoRedoActionList;
import com.elnovex.enote.draft.function.export.ExportProgressDialog;
import com.elnovex.enote.draft.util.UMengAgent;
import com.elnovex.enote.draft.widget.AlertDialog;
import com.elnovex.enote.draft.widget.EnoteToast;
import com.elnovex.enote.draft.widget.MsgDialog;
import com.elnovex.pennable.enote.content.EnoteException;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphsCache;

import java.io.File;

public class EDraftImport extends AsyncTask<Void, Integer, UndoRedoActionList> {

	private static final String TAG = "EDraftImport";
	
	/** 提示否定为超大文件的大小相关配置（txt大文件提示、word03大文件提示、word97大文件提示），单位：字节 */
	private static final int WARNING_FILE_LENGTH_TXT = 200 * 1024; // 200KB
	private static final int WARNING_FILE_LENGTH_WORD03 = 500 * 1024; // 500KB
	private static final int WARNING_FILE_LENGTH_WORD97 = 500 * 1024; // 500KB
	private static final int DENY_FILE_LENGTH_WORD = 4096 * 1024; // 4MB
	
	/** 导入超过多少字的内容会被提示word太多不建议导入 */
	private static final int MAX_WARNING_WORD_COUNT = 60000;
	/** 导入文件包含单词字数超过多少就不继续导入，截取前部分 */
	private static final int MAX_IMPORT_WORD_COUNT = 100000;
	
	/**
	 * Stays null when the file is missing or its extension is unsupported. checkFileLength and
	 * onPostExecute branch on its concrete class.
	 */
	private IImportUtil mImportUtil;
	private EnoteEditor mEditor;
	private File mImportFile;
	/**
	 * Created only for supported files. execute rejects every other file before onPreExecute could
	 * use it.
	 */
	private ExportProgressDialog dialog;
	/**
	 * Built with the no-argument Handler constructor, so its messages, including the paste
	 * runnables, run on the looper of the thread that creates this importer.
	 */
	private EditorHandler mEditorHandler;

	/**
	 * Counts characters of the cleaned text, not words, and is reset at the start of each read
	 * loop.
	 */
	private int mWordCount;
	private Context mContext;
	
	/**
	 * True from onPreExecute until the user cancels. The exception path uses it to tell a user
	 * cancel from a real failure.
	 */
	private boolean mRunning;
	
	public EDraftImport(EnoteEditor editor , String filePath) {
		mEditor = editor;
		mContext = this.mEditor.getContext();
		mEditorHandler = new EditorHandler();
		if (filePath == null || filePath.trim().equals("")) {
			return;
		}
		
		mImportFile = new File(filePath);
		if (!mImportFile.exists() || mImportFile.isDirectory()) {
			mImportFile = null;
			return;//不是文件或者文件不存在
		}
		
		// The name is lowercased, so ".TXT" also matches. A name with no dot at all is read as
		// plain text.
		if (mImportFile.getName().toLowerCase().endsWith(".txt")
				|| !mImportFile.getName().contains(".")) {
			mImportUtil = new ImportTxtUtil(mImportFile);
		} else if (mImportFile.getName().toLowerCase().endsWith(".docx")) {
			mImportUtil = new ImportWord03Util(mImportFile);
		} else if (mImportFile.getName().toLowerCase().endsWith(".doc")) {
			mImportUtil = new ImportWord97Util(mImportFile);
		} else { // 不是支持的文件类型
			Log.e(TAG, "filePath " + mImportFile.getName() + " is illegal!");
			return;
		}
		
		dialog = new ExportProgressDialog(mEditor.getContext());
		dialog.setCancelProgressListener(new ExportProgressDialog.CancelProgressListener() {

			@Override
			public void cancelProgress() {
				// Clearing the flag before cancelImport closes the reader means the read that then
				// fails is reported as CANCEL rather than FAIL.
				mRunning = false;
				
				cancelImport();
			}			
		});
	}

	/**
	 * Hides AsyncTask.execute so validation and warning dialogs come first. A call on a task that
	 * is not PENDING only prints a stack trace.
	 */
	public void execute() {
		if (getStatus() != Status.PENDING) {
			new EnoteException("status " + getStatus() + " != Status.PENDING").printStackTrace();
			return;
		}
		
		// 1. 非法，编辑器不存在
		if (mEditor == null) {
			return;
		}
		
		// 2. 非法，文件为空
		if (mImportFile == null) {
			new MsgDialog.Builder(mEditor.getContext())
					.setMessage(R.string.import_fail_filenotexist)
					.setTitle(R.string.import_fail).show();
			return;
		}
		
		// 3. 非法，文件类型不支持， TODO 显示的时候限制
		String fileName = mImportFile.getName();
		// Names without a dot pass this check, matching the constructor's plain-text fallback.
		if (fileName.contains(".") && !fileName.toLowerCase().endsWith(".txt")
				&& !fileName.toLowerCase().endsWith(".doc")
				&& !fileName.toLowerCase().endsWith(".docx")) {
			new MsgDialog.Builder(mEditor.getContext()).setMessage(
					mEditor.getContext().getString(R.string.import_fail_filetype).replace("%s", fileName))
					.setTitle(R.string.import_fail).show();
			return;
		}
		
		// 4. 提示否定，编辑器已有过多文字
		if (checkWordsCount()) {
			return;
		}
		
		// 5. 提示否定，目标文件过大
		if (checkFileLength()) {
			return;
		}
		
		// 6. 导入
		super.execute();
	}
	
	@Override
	protected void onPreExecute() {
		mRunning = true;
		if (!dialog.isShowing()) {
			dialog.show();
		}
		dialog.setTextInfo(
				R.string.import_title,
				String.format(mEditor.getContext().getString(R.string.import_preparing)));
	}

	@Override
	protected UndoRedoActionList doInBackground(Void... params) {
		if (mImportUtil != null) {
			dialog.setCancelable(false);
			// The user cannot cancel while the util opens the file. Cancelling is allowed again
			// once reading begins.
			if (mImportUtil.open()) {

				// 导入期间关闭ParagraphCache
				if (ParagraphsCache.getInstance() != null) {
					// Turned back on by cancelImport, which both onPostExecute and the dialog's
					// cancel listener reach.
					ParagraphsCache.getInstance().setEnable(false);
				}

				mEditorHandler.obtainMessage(EditorHandler.START).sendToTarget();

				dialog.setCancelable(true);
				dialog.setMaxProgress(mImportUtil.getMaxProgress());

				// 准备保存一个ActionList
				UndoRedoActionList actionList = 
						new UndoRedoActionList("edraft_undo_redo", false);
				
				// 重置
				mWordCount = 0;
				
				// The first piece is pasted at the cursor. Each later piece goes to offset 0 of
				// the next paragraph index, computed here before any paste has run.
				int focusParaIndex = mEditor.getCursorFocusParagraphIndex();
				int focusParaOffset = mEditor.getCursorFocusParagraphOffset();
				try {
				// 持续读取行记录直到读完
					while (!isCancelled()) {
						String content = mImportUtil.getNextText();
						Log.d("TAG" ,"content is " + (content == null ? "NULL" : "not null is canceled: " + isCancelled()));
						if (content == null) {
							break;
						}
						
						// 替换导入时非法字符
						content = content.replace((char)7, ' ')
										.replace(String.valueOf((char)21), "")
										.replace(String.valueOf((char)8), "")
										.replace(String.valueOf((char)12), "")
										.replace(String.valueOf((char)13), "")
										.replace(String.valueOf((char)1), "")
										.replace(String.valueOf((char)3), "")
										.replace(String.valueOf((char)4), "");
						// 记录字数，超过最大字数不继续导入
						mWordCount += content.length();
						// Control characters are removed or turned into spaces before counting.
						// The piece that crosses the limit is not pasted. For example, with 99,990
						// characters counted and a 20-character line, the total becomes 100,010
						// and the loop stops. The count stays above the limit, so onPostExecute
						// shows the not-all toast.
						if (mWordCount > MAX_IMPORT_WORD_COUNT) {
							break;
						}

						// 粘贴一段文字
						UndoRedoAction action = mEditor.makePasteParagraphUndoRedoAction(
								focusParaIndex,
								focusParaOffset,
								content);

						// The action is only built here. Its runnable changes the editor when the
						// handler runs it, and the list keeps the action so the whole import can
						// be undone together.
						actionList.add(action);
						if (mEditorHandler != null) {
							Message msg = mEditorHandler.obtainMessage();
							msg.what = EditorHandler.ADDPARA;
							msg.obj = action.getExecuteRunnable();

							// post
							mEditorHandler.sendMessage(msg);
						}

						// 刷新进度条
						publishProgress(mImportUtil.getProgress());

						// 下段的光标位置
						focusParaIndex++;
						focusParaOffset = 0;

						try {
							// The pause paces the posts to the handler. cancel(true) interrupts
							// the sleep, the exception is only printed, and the loop test then
							// sees isCancelled and exits.
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// A cancelled AsyncTask never reaches onPostExecute. The list is therefore
					// sent to the handler, which registers it and undoes the pastes.
					if (this.isCancelled()) {
						Message msg = mEditorHandler.obtainMessage();
						msg.what = EditorHandler.CANCEL;
						msg.obj = actionList;
						mEditorHandler.sendMessage(msg);
						Log.d("TAG", " is canceled: " + isCancelled());
					}
					return actionList;
				} catch(Exception e) {
					e.printStackTrace();
					Message msg = mEditorHandler.obtainMessage();
					// After the user cancels, cancelImport has closed the util, so the next read
					// throws. With mRunning false this is sent as CANCEL. Otherwise FAIL undoes
					// the pastes and shows a failure dialog.
					msg.what = mRunning ? EditorHandler.FAIL : EditorHandler.CANCEL;
					msg.obj = actionList;
					mEditorHandler.sendMessage(msg);
					return null;
				}
			}
		}
		// Reached when open fails. No paste has happened, so the FAIL message carries no list and
		// nothing is undone.
		if (mEditorHandler != null) {
			if(mRunning){
				Message msg = new Message();
				msg.what = EditorHandler.FAIL;
				mEditorHandler.sendMessage(msg);
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(UndoRedoActionList actionList) {
		
		// 积累导入字数
		if (mImportUtil instanceof ImportTxtUtil) {
			//导入TXT 计入统计
			UMengAgent.sendImportTxtWordCount(mContext, mWordCount);
		} else {
			//导入word 计入统计
			UMengAgent.sendImportWordWordCount(mContext, mWordCount);
		}
		
		// 添加未记录的事件
		if (actionList != null && actionList.size() != 0) {
			// Only a non-empty list of pastes is handed to the editor.
			mEditor.addActionList(actionList, false);
		}
		
		// Fills the bar to its maximum. The text util's byte count skips line endings, so it can
		// finish below the total.
		publishProgress(mImportUtil.getMaxProgress());
		
		// 导入文字过多，提示
		if (mWordCount > MAX_IMPORT_WORD_COUNT) {
			EnoteToast.show(mEditor.getContext(), R.string.import_warning_notall);
		}
		
		// Closes the util, dismisses the dialog and re-enables ParagraphsCache. The cancel(true)
		// inside has no effect on a task that has already finished.
		cancelImport();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is the util's progress, measured against the maximum set in doInBackground.
		dialog.setProgress(values[0]);
	}
	
	private void cancelImport() {
		cancel(true);
		if (mImportUtil != null) {
			mImportUtil.close();
		}
		dialog.dismiss();
		if (ParagraphsCache.getInstance() != null) {
			ParagraphsCache.getInstance().setEnable(true);
		}
	}
	
	/**
	 * 导入前目标文件过大，提示
	 */
	private boolean checkFileLength() {
		// Returns true both for a warning, whose confirm button can still import, and for a
		// refusal. Word files over 4 MB are refused, and those over 500 KB are warned about. Text
		// files only warn, above 200 KB. So a 300 KB .txt gets a warning while a 5 MB .doc is
		// refused.
		boolean showWarnig = false;

		if (mImportUtil instanceof ImportTxtUtil) {
			if (mImportFile.length() > WARNING_FILE_LENGTH_TXT) {
				UMengAgent.onEvent(mContext, "draft_import_txt_too_large");
				showWarnig = true;
			}
		} else if (mImportUtil instanceof ImportWord97Util) {
			// 过大的doc文件拒绝导入
			if (mImportFile.length() > DENY_FILE_LENGTH_WORD) {
				showLargeFileDenyDialog(mContext.getString(R.string.import_deny_largefile_docx));
				UMengAgent.onEvent(mContext, "draft_import_word_too_large");
				return true;
			} else if (mImportFile.length() > WARNING_FILE_LENGTH_WORD97) {
				UMengAgent.onEvent(mContext, "draft_import_word_too_large");
				showWarnig = true;
			}
		} else if (mImportUtil instanceof ImportWord03Util) {
			// 过大的docx文件拒绝导入
			if (mImportFile.length() > DENY_FILE_LENGTH_WORD) {
				showLargeFileDenyDialog(mContext.getString(R.string.import_deny_largefile_docx));
				UMengAgent.onEvent(mContext, "draft_import_word_too_large");
				return true;
			} else if (mImportFile.length() > WARNING_FILE_LENGTH_WORD03) {
				UMengAgent.onEvent(mContext, "draft_import_word_too_large");
				showWarnig = true;
			}
		}

		if (showWarnig) {
			Log.w(TAG, "the import file " + mImportFile.getName() + " is too large to import!");
			showLargeFileWarningDialog();
		}
		return showWarnig;
	}
	
	/**
	 * 导入前编辑器已有过多文字，提示
	 */
	private boolean checkWordsCount() {
		// Counts words already in the editor, not in the file. More than 60,000 shows a dialog
		// whose confirm button continues the import.
		if (mEditor.getTotalWords() > MAX_WARNING_WORD_COUNT) {
			showTooManyWordsWarningDialog();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 目标文件过大，提示
	 */
	private void showLargeFileWarningDialog() {
		new AlertDialog.Builder(mEditor.getContext()).setMessage(
				R.string.import_warning_largefile)
				.setTitle(R.string.dialog_title)
				.setIcon(R.drawable.dialog_warning)
				.setPositiveButton(R.string.import_warning_confirm,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The word-count check already passed before this dialog appeared,
								// so the task starts directly.
								EDraftImport.super.execute();
							}
						}).setNegativeButton(R.string.import_warning_cancel, null)
				.show();
	}
	
	/**
	 * 目标文件过大，无法继续导入，定制message显示给用户
	 * @param message
	 */
	private void showLargeFileDenyDialog(String message) {
		new AlertDialog.Builder(mEditor.getContext()).setMessage(message)
				.setTitle(R.string.dialog_title)
				.setIcon(R.drawable.dialog_warning)
				.setPositiveButton(R.string.confirm, null).show();
	}
	
	/**
	 * 导入前，已有过多文字，提示
	 */
	private void showTooManyWordsWarningDialog() {
		new AlertDialog.Builder(mEditor.getContext()).setMessage(
				R.string.import_warning_manyword)
				.setTitle(R.string.dialog_title)
				.setIcon(R.drawable.dialog_warning)
				.setPositiveButton(R.string.import_warning_confirm,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The file-length check was skipped when this dialog was shown, so
								// it runs before the task starts.
								if (!checkFileLength()) { // 过滤文件大小的提示
									EDraftImport.super.execute();	
								}
							}
						}).setNegativeButton(R.string.import_warning_cancel, null)
				.show();
	}
	
	private class EditorHandler extends Handler {
		public static final int START = 1;
		public static final int ADDPARA = 2;
		public static final int CANCEL = 3;
		public static final int FAIL = 4;	
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// START has no break and falls into ADDPARA. Its message carries no obj, so
			// addParagraph does nothing for it.
			case START:
				setDialogMsg(msg);
			case ADDPARA:
				addParagraph(msg);
				break;
			case CANCEL:
				cancelImport(msg);
				break;
			case FAIL:
				// The inner cancelImport only undoes the pasted text. The progress dialog is
				// dismissed here before the failure message is shown.
				cancelImport(msg);
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				new MsgDialog.Builder(mEditor.getContext())
				.setTitle(R.string.import_fail)
				.setMessage(R.string.import_fail_pls_reimport).show();
				break;
			}
		}
		
		private void setDialogMsg(Message msg) {
			dialog.setTextInfo(
					R.string.import_title,
					String.format(mEditor.getContext().getString(R.string.import_msg), mImportFile.getName()));
		}
				
		private void addParagraph(Message msg) {
			// Only ADDPARA messages carry a Runnable. Any other obj is ignored.
			if (msg.obj != null
					&& msg.obj instanceof Runnable) {
				((Runnable) msg.obj).run();
			}
		}
		
		private void cancelImport(Message msg) {
			// CANCEL messages, and FAIL messages of an import that failed midway, carry the list of
			// pasted paragraphs. A FAIL from a failed open has none, so nothing is undone for it.
			if (msg.obj != null
					&& msg.obj instanceof UndoRedoActionList) {
				UndoRedoActionList list = (UndoRedoActionList) msg.obj;
				// Registering the list first lets a single undo revert every paste from this
				// import.
				mEditor.addActionList(list, false);
				mEditor.undo();
				mEditor.popupRedoAction(1); // 导入取消时，清除redo
			}
		}
	}
}
