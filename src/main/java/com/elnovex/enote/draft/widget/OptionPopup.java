/*
 * Presents the writer activity's option menu as a popup and carries out the chosen action. The
 * constructor inflates the menu layout, and initLogic routes each entry's click to onClick, which
 * branches on the view id and ends by dismissing the popup. showAtLocation refreshes the paste and
 * pen-select buttons from EnoteClipboard and PenSelectAction before each display. Sharing collects
 * the paragraph text and asks for confirmation when it is longer than MAX_SHARE_WORD_COUNT.
 * Export, import and share call setNeedValidatePswWhenOnResume(false) on the writer once another
 * activity has been started.
 */
package com.elnovex.enote.draft.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnovex.enote.draft.ENoteWriterActivity;
import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.content.EnoteLayout;
import com.elnovex.enote.draft.enote.DocumentInfo;
import com.elnovex.enote.draft.enote.EnoteClipboard;
import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.function.search.EnoteSearchView;
import com.elnovex.enote.draft.function.setting.SettingDialog;
import com.elnovex.enote.draft.input.EnoteInputEditor;
import com.elnovex.enote.draft.input.SoftKeyboardManager;
import com.elnovex.enote.draft.util.Constants;
import com.elnovex.enote.draft.util.ParagraphUtil;
import com.elnovex.enote.draft.util.ShareUtils;
import com.elnovex.enote.draft.util.UMengAgent;
import com.elnovex.pennable.enote.content.Paragraph;
import com.elnovex.pennable.enote.content.Paragraphs;
import com.elnovex.util.PenSelectAction;

public class OptionPopup extends PopupWindow implements
		View.OnClickListener {

	/**
	 * 分享时一次性能转换的最大汉字数量个数
	 */
	private static final int MAX_SHARE_WORD_COUNT = 50000;

	private Context mContext;
	
	private ENoteWriterActivity mWriterActivity;
	
	private View mView;

	private EnoteInputEditor mInputEditor;
	
	private EnoteEditor mEditor;
	
	private DocumentInfo mDocInfo;
	
	private SettingDialog mSettingDialog;
	
	private PenSelectAction mPenSelectAction;

	/**
	 * The popup sizes to its content, accepts outside touches and gets a transparent background.
	 * initLogic must run after mView is inflated because it attaches the click handlers to that
	 * view.
	 */
	public OptionPopup(ENoteWriterActivity writer,EnoteInputEditor inputEditor,DocumentInfo docInfo, PenSelectAction penSelectAction) {
		super(writer);
		mWriterActivity = writer;
		mContext = writer;
		mDocInfo = docInfo;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mInputEditor = inputEditor;
		mEditor = mInputEditor.getEnoteEditor();
		mView = inflater.inflate(R.layout.actionbar_option_popup, null);
		setContentView(mView);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.mPenSelectAction = penSelectAction;
		
		initLogic();
	}
	
	/**
	 * Before each display this refreshes the paste and pen-select buttons and pushes the current
	 * pen-select flag to the input editor. It then shifts the popup 8 pixels left and up, so a
	 * request at (100, 50) shows at (92, 42).
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if(mView != null){
			setPasetBtnState();
			setPenSelectBtnState();
			mInputEditor.doPenSelectAction(mPenSelectAction.isPenSelectEnable());
		}
		super.showAtLocation(parent, gravity, x-8, y-8);
	}

	/**
	 * The paste entry is enabled, with the enable text colour, only when EnoteClipboard reports
	 * content; otherwise it is disabled and given the disable colour.
	 */
	private void setPasetBtnState() {
		if (EnoteClipboard.hasContent(mContext)) {
			mView.findViewById(R.id.actionbar_paste).setEnabled(true);
			((TextView)mView.findViewById(R.id.actionbar_paste_tv)).setTextColor(mContext.getResources().getColor(R.color.option_popup_text_enable));
		} else {
			mView.findViewById(R.id.actionbar_paste).setEnabled(false);
			((TextView)mView.findViewById(R.id.actionbar_paste_tv)).setTextColor(mContext.getResources().getColor(R.color.option_popup_text_disable));
		}
	}
	
	/**
	 * Maps the four pen-select states onto the radio button: the ON states check it and the OFF
	 * states uncheck it. The DISENABLED states also disable it so the user cannot toggle it. Does
	 * nothing when no PenSelectAction was given.
	 */
	public void setPenSelectBtnState(){
		if(mPenSelectAction != null){
			PenSelectAction.PenSelectState state = mPenSelectAction.getPenSelectState();
			RadioButton rbtn = mView.findViewById(R.id.actionbar_pen_select);
			switch (state) {
			case PEN_SELECT_DISENABLED_ON:
				rbtn.setChecked(true);
				rbtn.setEnabled(false);
				break;
			case PEN_SELECT_DISENABLED_OFF:
				rbtn.setChecked(false);
				rbtn.setEnabled(false);
				break;
			case PEN_SELECT_OFF:
				rbtn.setChecked(false);
				rbtn.setEnabled(true);
				break;
			case PEN_SELECT_ON:
				rbtn.setChecked(true);
				rbtn.setEnabled(true);
				break;
			}
		}
	}
	
	public void dismissSettingDialog(){
		if(mSettingDialog != null && mSettingDialog.isShowing()){
			mSettingDialog.dismiss();
		}
	}

	/**
	 * Branches on the clicked view's id; each branch, and any unmatched id, falls through to the
	 * dismiss at the end.
	 */
	@Override
	public void onClick(View v) {
		SoftKeyboardManager imm = SoftKeyboardManager.getInstance();
		int id = v.getId();
		if (id == R.id.actionbar_share) {
			startShareProgress();
			UMengAgent.onEvent(mContext, "draft_click_share");
		} else if (id == R.id.actionbar_paste) {
			mEditor.doPasteAction();
			UMengAgent.onEvent(mContext, "draft_click_menu_paste");
		} else if (id == R.id.actionbar_export) {
			imm.dismissTemp();
			mWriterActivity.getEnoteInputEditor().setFocusable(false);
			Intent intent = new Intent();
			intent.setAction("com.elnovex.filemanager.action.NAV_FMC_SAVE_FILE_UDISK");
			intent.putExtra("assign_path",Constants.EXPORT_DIR);
			intent.putExtra("no_follow_input", false);
			// setNeedValidatePswWhenOnResume(false) runs only when the launch does not throw. When
			// no activity handles the export action, a dialog reports that the file manager is
			// missing.
			try {
				mWriterActivity.startActivityForResult(intent,ENoteWriterActivity.REQUEST_CODE_EXPORT_ROUTE);
				mWriterActivity.setNeedValidatePswWhenOnResume(false);
			} catch (ActivityNotFoundException e){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.export_fail_dialog_title).setMessage(R.string.export_fail_filemanager_not_install).create().show();
			}
		} else if (id == R.id.actionbar_import) {
			imm.dismissTemp();
			startImportAction();
		} else if (id == R.id.actionbar_useguide) {
			imm.dismissTemp();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.enote.GUIDE_EDRAFT");
			try {
				mWriterActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.actionbar_search) {
			imm.dismissTemp();
			mWriterActivity.getEnoteInputEditor().setFocusable(false);
			EnoteSearchView searchView = mWriterActivity.getSearchView();
			if(searchView.isShown()){
				mWriterActivity.cancelSearch();
			} else {
				searchView.setVisibility(View.VISIBLE);
				mInputEditor.dismissInputWindow();
				mInputEditor.dismissCadidateWindow();
				UMengAgent.onEvent(mContext, "draft_click_search");
			}
		} else if (id == R.id.actionbar_setting) {
			imm.dismissTemp();
			mWriterActivity.getEnoteInputEditor().setFocusable(false);
			// A settings dialog that is already showing is dismissed and then shown again; the
			// dialog is created on first use and reused after that.
			if(mSettingDialog != null && mSettingDialog.isShowing()){
				mSettingDialog.dismiss();
			}
			if(mSettingDialog == null){
				mSettingDialog = new SettingDialog(mContext,mInputEditor);
			}
			mSettingDialog.show();	
		} else if (id == R.id.actionbar_pen_select) {
			// Flips the pen-select flag, redraws the radio button from the new state and passes
			// the flag on to the writer activity.
			mPenSelectAction.setPenSelectEnable(!mPenSelectAction.isPenSelectEnable());
			setPenSelectBtnState();
			mWriterActivity.doPenSelectAction(mPenSelectAction.isPenSelectEnable());
		}
		dismiss();
	}

	private void initLogic() {
		mView.findViewById(R.id.actionbar_share).setOnClickListener(this);
		mView.findViewById(R.id.actionbar_paste).setOnClickListener(this);
		mView.findViewById(R.id.actionbar_export).setOnClickListener(this);
		mView.findViewById(R.id.actionbar_import).setOnClickListener(this);
		mView.findViewById(R.id.actionbar_useguide).setOnClickListener(this);
		mView.findViewById(R.id.actionbar_search).setOnClickListener(this);
		mView.findViewById(R.id.actionbar_setting).setOnClickListener(this);
		mView.findViewById(R.id.actionbar_pen_select).setOnClickListener(this);
	}
	
	/**
	 * Joins the text of each paragraph's first Editable, one line per paragraph, with a leading
	 * tab for indented paragraphs. Paragraphs with no Editable are skipped. The method stops
	 * without sharing when the layout or the paragraph list is null.
	 */
	private void startShareProgress(){
		EnoteLayout enoteLayout = mEditor.getEnoteLayout();
		if(enoteLayout == null){
			return;
		}
		Paragraphs paragraphs = enoteLayout.getParagraphs();
		if(paragraphs == null){
			return;
		}
		int paraCount = paragraphs.count();
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < paraCount; i++) {
			Paragraph paragraph = paragraphs.getParagraph(i);
			Editable[] editables = paragraph.getEditable();
			if(editables == null || editables.length <=0){
				continue;
			}
			if(ParagraphUtil.isIndent(paragraph)){
				stringBuilder.append("\t");
			}
			String text = editables[0].toString();
			stringBuilder.append(text);
			stringBuilder.append('\n');
		}
		final String shareText = stringBuilder.toString();
		// The length counts String chars. A 60000-char text is cut to its first 50000 and shared
		// only if the user confirms the warning dialog; 50000 chars or fewer are shared at once.
		if (shareText.length() > MAX_SHARE_WORD_COUNT) {
			String shareTextTmp = shareText.substring(0, MAX_SHARE_WORD_COUNT);
			showShareWordsWarningDialog(shareTextTmp);
		}else {
			share(shareText);
		}
	}

	private void startImportAction() {
		Intent chooseFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
		chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
		chooseFileIntent.setType("text/*");

		Intent wrapperIntent = Intent.createChooser(chooseFileIntent, null);
		mWriterActivity.startActivityForResult(wrapperIntent, ENoteWriterActivity.REQUEST_CODE_IMPORT_FILE);
		mWriterActivity.setNeedValidatePswWhenOnResume(false);
	}
	
	private void showShareWordsWarningDialog(final String shareText) {
		new AlertDialog.Builder(mContext).setTitle(R.string.dialog_title).setIcon(R.drawable.dialog_warning).setMessage(R.string.share_warning_manyword).setPositiveButton(R.string.share_warning_confirm,new DialogInterface.OnClickListener() {
			            @Override
						public void onClick(DialogInterface dialog, int which) {
							share(shareText);
			            }
			}).setNegativeButton(R.string.share_warning_cancel, null).show();
	}
	
	/**
	 * Passes the document's file name and the text as share extras; the writer's resume flag is
	 * cleared only when ShareUtils.send returns true.
	 */
	private void share(String shareText) {
		ShareUtils.ShareExtra extra = new ShareUtils.ShareExtra(mDocInfo.getFileName(), shareText);
		if (ShareUtils.send(mContext, extra)) {
			mWriterActivity.setNeedValidatePswWhenOnResume(false);
		}
	}
}
