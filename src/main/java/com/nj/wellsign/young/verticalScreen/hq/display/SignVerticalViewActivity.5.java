package com.nj.wellsign.young.verticalScreen.hq.display;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zaltero.gsdk.PDFException;
import com.zaltero.gsdk.pdf.PDFDocument;
import com.zaltero.gsdk.pdf.PDFPage;
import com.zaltero.gsdk.pdf.Progress;
import com.zaltero.gsdk.utils.FileHandler;
import com.google.gson.Gson;
import com.nj.wellsign.young.quill.data.model.Book;
import com.nj.wellsign.young.quill.Page;
import com.nj.wellsign.young.quill.InputListener2;
import com.nj.wellsign.young.verticalScreen.hq.LastCall;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.young.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.young.verticalScreen.hq.manager.plat.HqFragmentActivity;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.DeviceUtil;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.LoadingDialog;
import com.nj.wellsign.young.wellsignsdk.adapter.VerticalThumbAdapter;
import com.nj.wellsign.young.wellsignsdk.adapter.SignInfoAdapter;
import com.nj.wellsign.young.wellsignsdk.bean.SignInfo;
import com.nj.wellsign.young.wellsignsdk.bean.SignUser;
import com.nj.wellsign.young.wellsignsdk.bean.VerticalThumbnailInfo;
import com.nj.wellsign.young.wellsignsdk.entrance.SignVerticalCallBack;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.nj.wellsign.young.wellsignsdk.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class SignVerticalViewActivity extends HqFragmentActivity implements InputListener2 {

	private SignVerticalCallBack userCallBack;
	private int mLayout = 6;

	private Book book;

	private DV_PageContainer pageContainer;
	private View morePopView;
	private PopupWindow moreWindow;
	private Display mRead;
	public LastCall mLastCall;

	private int mPenSizeIndex;

	private String pdfPath;

	private HQ_OverlayView handWriterView;

	private RelativeLayout rlRootVertical;

	private ImageView ivMask;

	private PDFDocument pdfDocument;

	private RelativeLayout rlLoadMoreRoot;
	private int currentLoadMorePage;

	private List<SignInfo> allSignInfoList;

	VerticalThumbAdapter thumbAdapter;
	private SignInfoAdapter signInfoAdapter;
	private AdapterView signInfoItemView;
	private List<VerticalThumbnailInfo> thumbData = new ArrayList();
	private TextView tvFileName;
	private TextView tvPageNumber;
	private ForegroundColorSpan redSpan;

	private LinearLayout llSignInfoContentView;
	private View picPopView;
	private PopupWindow picWindow;

	private List<String> signInfoKeyList;

	private int currentPageIndex;

	private boolean touchLock;

	private int loadingPdfBitmapRequset;

	private HQPageIndexChangedCallback pageIndexChangeCallback;

	private float mCurPosX;
	private float mCurPosY;

	private float mPosX;
	private float mPosY;

	private Context mContext;

	AdapterView.OnItemClickListener signInfoItemClickListener;
	View.OnClickListener picPopListener;
	View.OnClickListener morePopListener;

	public interface  HQPageIndexChangedCallback{
		void onPageIndexChanged(int currentPageIndex);
	}

	/**
	 * Blocks touch handling for time milliseconds. The Handler binds to the calling thread's
	 * looper. Overlapping calls are not counted, so an earlier timer can clear the lock before a
	 * later one ends.
	 */
	private void lockTouch(int time) {
		touchLock = true;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				touchLock = false;
			}
		}, time);
	}

	/**
	 * The window is built once and reused. It is not focusable but can be touched outside, and
	 * with a null background this relies on the bg_pop listener for dismissal.
	 */
	private void moreWindowPop() {
		if (moreWindow == null) {
			if (DeviceUtil.isPad(mContext)) {
				morePopView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_more_window_pad, null);
			} else {
				morePopView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_more_window, null);
			}
			moreWindow = new PopupWindow(morePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			morePopView.findViewById(R.id.btn_thumbnail).setOnClickListener(morePopListener);
			morePopView.findViewById(R.id.btn_sign_info).setOnClickListener(morePopListener);
			morePopView.findViewById(R.id.cancel_btn).setOnClickListener(morePopListener);
			morePopView.findViewById(R.id.bg_pop).setOnClickListener(morePopListener);

			moreWindow.setBackgroundDrawable(null);
			moreWindow.setOutsideTouchable(true);
			moreWindow.setFocusable(false);
		}
		moreWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		
		// The animation restarts on every show: the background fades in and the content slides up
		// 200 px, both over 300 ms.
		morePopView.findViewById(R.id.bg_pop).setAlpha(0);
		morePopView.findViewById(R.id.bg_pop).animate().alpha(1).setDuration(300);
		
		morePopView.findViewById(R.id.ll_content).setTranslationY(200.0F);
		morePopView.findViewById(R.id.ll_content).animate().translationY(0).setDuration(300);
	}

	private void picWindowPop() {
		if (picWindow == null) {
			if (DeviceUtil.isPad(mContext)) {
				picPopView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog_pad, null);
			} else {
				picPopView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog, null);
			}
			picWindow = new PopupWindow(picPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			picPopView.findViewById(R.id.btn_select_pic).setOnClickListener(picPopListener);
			picPopView.findViewById(R.id.btn_select_seal).setOnClickListener(picPopListener);
			picPopView.findViewById(R.id.btn_take_photo).setOnClickListener(picPopListener);
			picPopView.findViewById(R.id.cancel_btn).setOnClickListener(picPopListener);
			picPopView.findViewById(R.id.bg_pop).setOnClickListener(picPopListener);

			picWindow.setBackgroundDrawable(null);
			picWindow.setOutsideTouchable(true);
			picWindow.setFocusable(false);

		}

		picWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		
		picPopView.findViewById(R.id.bg_pop).setAlpha(0);
		picPopView.findViewById(R.id.bg_pop).animate().alpha(1).setDuration(300);
		
		picPopView.findViewById(R.id.ll_content).setTranslationY(200.0F);
		picPopView.findViewById(R.id.ll_content).animate().translationY(0).setDuration(300);
	}

	/**
	 * Points the activity at a new PDF and restarts page, thumbnail and sign info state. With
	 * resetPageList, drawn strokes are cleared, page bitmaps are recycled, and every page is
	 * marked dirty so it is redrawn.
	 */
	private void resetState(String pdfPath, boolean resetPageList) {
		this.pdfPath = pdfPath;
		currentPageIndex = 0;
		if (resetPageList) {
			if(handWriterView.canvas != null){
				handWriterView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}
			for (Page page : book.getPages()) {
				page.clear();
				page.release();
				if (page.pageBitmap != null && (!page.pageBitmap.getBitmap().isRecycled())) {
					page.pageBitmap.getBitmap().recycle();
					page.pageBitmap = null;
				}
				page.dirty = true;
			}
		}
		WellSign.getInstance(mContext).switchPDFDocumentForThumb(pdfPath);
		thumbData.clear();
		currentLoadMorePage = 0;
		pdfDocument = null;
		getSignInfo();
		if (signInfoAdapter != null) {
			signInfoAdapter.selectItem = -1;
			signInfoAdapter.notifyDataSetChanged();
		}
		try {
			// Shows the name between the last "/" and the last ".", e.g. "/a/b/contract.pdf" gives
			// "contract". Without a "." the substring throws, and the previous name stays.
			tvFileName.setText(this.pdfPath.substring(this.pdfPath.lastIndexOf("/") + 1, this.pdfPath.lastIndexOf(".")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuilder textBuilder = new StringBuilder();
		textBuilder.append("  ");
		textBuilder.append((currentPageIndex + 1));
		textBuilder.append("/");
		textBuilder.append(WellSign.getPdfPageCount(this.pdfPath));
		textBuilder.append("  ");
		String text = textBuilder.toString();
		int locate = text.indexOf("/");
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
		// The span runs from index 0 up to the "/", so for "  1/12  " the leading spaces and the
		// current page number are colored.
		spannableStringBuilder.setSpan(redSpan, 0, locate, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPageNumber.setText(spannableStringBuilder);
		WellSign.getInstance(mContext).startRenderPdfThumb(this.pdfPath);
		// The request counter is reset before the first batch is requested, so counts from the
		// previous document do not carry over.
		loadingPdfBitmapRequset = 0;
		addLoadMoreThumbRequest();
	}

	/**
	 * Same as resetState, but page bitmaps are kept and sign info is not reloaded. This is used
	 * after a save reopens the same path.
	 */
	private void resetStateForReopen(String pdfPath, boolean resetPageList) {
		this.pdfPath = pdfPath;
		currentPageIndex = 0;
		if (resetPageList) {
			if(handWriterView.canvas != null){
				handWriterView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}
			for (Page page : book.getPages()) {
				page.clear();
				page.release();
			}
		}
		
		WellSign.getInstance(mContext).switchPDFDocumentForThumb(pdfPath);
		thumbData.clear();
		currentLoadMorePage = 0;
		pdfDocument = null;
		if (signInfoAdapter != null) {
			signInfoAdapter.selectItem = -1;
			signInfoAdapter.notifyDataSetChanged();
		}
		try {
			tvFileName.setText(this.pdfPath.substring(this.pdfPath.lastIndexOf("/") + 1, this.pdfPath.lastIndexOf(".")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuilder textBuilder = new StringBuilder();
		textBuilder.append("  ");
		textBuilder.append((currentPageIndex + 1));
		textBuilder.append("/");
		textBuilder.append(WellSign.getPdfPageCount(this.pdfPath));
		textBuilder.append("  ");
		String text = textBuilder.toString();
		int locate = text.indexOf("/");
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
		spannableStringBuilder.setSpan(redSpan, 0, locate, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPageNumber.setText(spannableStringBuilder);
		WellSign.getInstance(mContext).startRenderPdfThumb(this.pdfPath);
		loadingPdfBitmapRequset = 0;
		addLoadMoreThumbRequest();
	}

	private boolean isSolidfing;
	/**
	 * Writes pdfDocument to a temporary file beside path, replaces the original with it and
	 * reopens it. The outcome is reported through userCallBack.signOut: (true, 0) on success,
	 * (false, 2) when the SDK throws PDFException.
	 */
	private void save(final String path, final boolean otherOp) {
		try {
			// save into a temporary file next to the document, then swap it in
			String filePathEdit = path.substring(0, path.lastIndexOf("/")) + "/tmpwellsign.pdf";
			FileHandler fileHandlerEdit = FileHandler.create(filePathEdit, 2);
			Progress progress = pdfDocument.startSaveToFile(fileHandlerEdit, 8);
			if (progress != null) {
				// 1 means the save has to be continued
				int ret = 1;
				while (ret == 1) {
					ret = progress.continueProgress(0);
				}
			}
			progress.release();
			fileHandlerEdit.release();
			// The original is deleted before the rename, so the document at path exists only as
			// the temporary file until renameTo completes.
			File oldFile = new File(path);
			oldFile.delete();
			File newFile = new File(filePathEdit);
			newFile.renameTo(new File(path));
			mRead.closeAndOpenDocument(path,false,mLayout);
			handWriterView.reloadFlag = true;			
			// Canvas and view changes are posted to the UI thread, because the reopen above does
			// not have to run there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handWriterView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					// The flag reset and the dialog dismissal only happen when a callback is
					// registered.
					if(userCallBack != null){
						isSolidfing = false;
						LoadingDialog.dismiss();
						// With otherOp set, the mask, page index, thumbnails and page container
						// are left as they are, and only the callback is notified.
						if(!otherOp){
							ivMask.setVisibility(View.GONE);
							if(pageIndexChangeCallback != null && handWriterView.hqNormalCallBack == null){
								pageIndexChangeCallback.onPageIndexChanged(0);
							}
							// Passing false keeps the existing Page objects, and unlike resetState
							// this does not reload sign info.
							resetStateForReopen(path, false);
							pageContainer.run();							
						}
						
						userCallBack.signOut(true,0);
					}
				}
			});
		} catch (final PDFException e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LoadingDialog.dismiss();
				}
			});
			System.out.println("保存失败,异常信息为："+ e.getLastError());
			SignState.log.append("保存失败,异常信息为：").append(e.getLastError());
			e.printStackTrace();
			// On failure the callback runs on the calling thread, not through runOnUiThread.
			if(userCallBack != null){
				isSolidfing = false;
				ivMask.setVisibility(View.GONE);
				userCallBack.signOut(false,2);
			}
		} finally {
			// The document is closed whether or not the save succeeded, so pdfDocument must be
			// reopened before any further metadata writes.
			try {
				pdfDocument.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * commit() writes synchronously on the calling thread.
	 */
	private void saveFirstUseSignInfo(int value){
		SharedPreferences.Editor shareEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		shareEditor.putInt("haoqian_use_sign_info", value);
		shareEditor.commit();
	}
	
	private void savePdfMetaData(String key, String value){
		try {
			// Opens the document lazily from pdfPath, and the open handle is reused by later calls
			// until it is closed or reset to null.
			if (pdfDocument == null) {
				FileHandler fileHandler = FileHandler.create(pdfPath, 1);
				pdfDocument = PDFDocument.open(fileHandler, null);
			}
			// Values are Base64 of value.getBytes() in the platform charset. With Base64.DEFAULT
			// the output is wrapped with newlines. Exceptions are only printed, so a failed write
			// is silent.
			pdfDocument.getMetadata().setString(key, Base64.encodeToString(value.getBytes(), Base64.DEFAULT));
		} catch (PDFException ex){
			ex.printStackTrace();
		}
	}

	private void saveSignInfo() {
		if(SignState.currentUser == null){
			SignState.currentUser = new SignUser("unKnown", "unKnown", "unKnown");
		}
		Gson gson = new Gson();
		int index = 0;
		for (Page signPage : book.getPages()) {
			try {

				try{
					if (signPage.hasSignature()) {
						if (pdfDocument == null) {
							FileHandler fileHandler = FileHandler.create(pdfPath, 1);
							pdfDocument = PDFDocument.open(fileHandler, null);
						}
						PDFPage pdfPage = pdfDocument.getPage(index);
						if(pdfPage  != null){
							float ph = pdfPage.getSize().getHeight();
							List<SignInfo> signInfoList = signPage.collectSignInfos(ph, index, SignState.currentUser);
							SignInfo signInfo = signPage.createSignInfo(ph, index, SignState.currentUser);
							if (signInfo != null) {
								signInfoList.add(signInfo);
							}
							if (signInfoList.size() > 0) {
								for (SignInfo item : signInfoList){
									String newKey = DeviceUtil.newKey();
									savePdfMetaData(newKey, gson.toJson(item));
									signInfoKeyList.add(newKey);
									allSignInfoList.add(item);

								}
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			} finally {
				// Incrementing in finally keeps index equal to the page's position in
				// book.getPages(), even when a page throws or has no signature.
				index++;
			}
		}
		// The key list is stored as JSON under a fixed key. signInfoKeyList is not cleared here,
		// so keys from earlier calls are written again.
		savePdfMetaData("hqmetadatav1.0.0", gson.toJson(signInfoKeyList));
	}

	private void scrollPDFThumbTo(int scrollPosition) {
		// Thumbnails load in batches of 10, and another batch is requested only inside a window
		// around the current one. For example, with currentLoadMorePage = 2 that happens for
		// positions 16 to 24.
		if (scrollPosition > (currentLoadMorePage - 1) * 10 + 5) {
			if (scrollPosition < (currentLoadMorePage + 1) * 10 - 5) {
				addLoadMoreThumbRequest();
			}
		}
		mLastCall.call(Integer.parseInt("" + scrollPosition));
	}

	private void selectPdfThumb(int scrollPosition) {
		if (thumbData == null || thumbAdapter == null) {
			return;
		}
		try {
			// A position beyond the loaded thumbnails only clears the old selection, because there
			// is no item to select yet.
			if (thumbData.size() > scrollPosition) {
				for (int i = 0; i < thumbData.size(); i++) {
					VerticalThumbnailInfo currentData = thumbData.get(i);
					if (currentData.isSelected) {
						currentData.isSelected = false;
					}
				}
				thumbData.get(scrollPosition).isSelected = true;
				// The refresh starts five items before the selection, clamped at 0. The second
				// argument is rangeLeft + 10, capped to thumbData.size() once it passes the last
				// index. For example, position 12 of 30 gives 7 and 17, and position 2 gives 0 and
				// 10.
				int rangeLeft = scrollPosition - 5;
				if (rangeLeft < 0) {
					rangeLeft = 0;
				}
				int rangCount = rangeLeft + 10;
				if (rangCount > thumbData.size() - 1) {
					rangCount = thumbData.size();
				}
				thumbAdapter.notifyItemRangeChanged(rangeLeft, rangCount);
				Log.e("range ", "rangeLeft:" + rangeLeft + " rangeCount:" + rangCount);
			} else {
				int rangePosition = -1;
				for (int i = 0; i < thumbData.size(); i++) {
					VerticalThumbnailInfo currentData = thumbData.get(i);
					if (currentData.isSelected) {
						currentData.isSelected = false;
						rangePosition = i;
					}
				}
				// Only the last previously selected item is refreshed.
				if (rangePosition != -1)
					thumbAdapter.notifyItemChanged(rangePosition);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setPDFSignInfoView() {
		// Built only once. Later calls keep the first view, even if llSignInfoContentView is set
		// afterwards.
		if (signInfoItemView == null) {
			signInfoAdapter = new SignInfoAdapter(mContext, allSignInfoList);
			if(llSignInfoContentView == null){
				signInfoItemView = new HorizontalListView(mContext,null);
				RelativeLayout.LayoutParams contentParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(mContext,110f));		
				// -1 is RelativeLayout.TRUE, which anchors the list to the bottom, 45 dp above the
				// root's edge.
				contentParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
				contentParms.bottomMargin = DeviceUtil.dpToPx(mContext, 45f);
				rlRootVertical.addView(signInfoItemView);
				signInfoItemView.setVisibility(View.GONE);
				signInfoItemView.setLayoutParams(contentParms);
				signInfoItemView.setOnTouchListener(new View.OnTouchListener(){

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						 int action = event.getAction();
						 switch (action) {
						 	case MotionEvent.ACTION_DOWN:
						 		 mPosX = event.getX();
							     mPosY = event.getY();
							 	break;
						 	case MotionEvent.ACTION_MOVE:
							     mCurPosX = event.getX();
							     mCurPosY = event.getY();
							 	break;
						 	case MotionEvent.ACTION_UP:
						 		// a downward swipe hides the sign info list
						 		if (mCurPosY - mPosY > 0
							            && (Math.abs(mCurPosY - mPosY) > 100)){
						 			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
								    animation.setDuration(500);
								    signInfoItemView.setVisibility(View.GONE);
								    signInfoItemView.setAnimation(animation);
							     }
						 		break;
						 	default:
						 		break;
						 }
						return true;
					}
					
				});
			}else{
				if(llSignInfoContentView.getOrientation() == LinearLayout.HORIZONTAL){
					signInfoItemView = new HorizontalListView(mContext,null);
					LinearLayout.LayoutParams contentParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(mContext,110f));		
					signInfoItemView.setLayoutParams(contentParms);
					llSignInfoContentView.addView(signInfoItemView);
				}else{
					signInfoItemView = new ListView(mContext,null);
					RelativeLayout.LayoutParams contentParms = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(mContext,230f), ViewGroup.LayoutParams.MATCH_PARENT);		
					signInfoItemView.setLayoutParams(contentParms);
					llSignInfoContentView.addView(signInfoItemView);
				}
			}
			signInfoItemView.setAdapter(signInfoAdapter);
			signInfoAdapter.notifyDataSetChanged();
			signInfoItemView.setOnItemClickListener(signInfoItemClickListener);
		}
	}

	private void showOrDismissPDFThumb() {
		if (rlLoadMoreRoot.getVisibility() == View.VISIBLE) {
			dismissHQPDFThumbnail();
		} else
			showHQPDFThumbnail();
	}

	/**
	 * The callback is kept here as well, so it is available even if handWriterView does not exist
	 * yet.
	 */
	private void setPageIndexChangeListener(HQPageIndexChangedCallback pageIndexChangeCallback){
		this.pageIndexChangeCallback = pageIndexChangeCallback;
		if(handWriterView != null){
			handWriterView.pageIndexChangedCallback = pageIndexChangeCallback;
		}
	}

	/**
	 * The color is stored even when no handwriting view exists yet.
	 */
	private void setPenColor(int color) {
		SharedPreferences.Editor shareEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		shareEditor.putInt("pen_color", color);
		shareEditor.commit();
		if(handWriterView != null){
			handWriterView.setPenColor(color);
		}
	}

	/**
	 * Persists mPenSizeIndex, not thickness, so the index must be set before calling.
	 * handWriterView must not be null.
	 */
	private void setPenThickness(float thickness) {
		handWriterView.setInitPenThickness(thickness);

		SharedPreferences.Editor shareEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		shareEditor.putInt("pen_position", mPenSizeIndex);
		shareEditor.commit();
		handWriterView.setPenThickness(thickness);
		Log.e("thickness", thickness + "");
	}

}
