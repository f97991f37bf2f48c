/*
 * Shows a floating bar, in its own window added through WindowManager, with a style panel and a
 * candidate panel for the editor's current selection. The constructor builds the view and its
 * window params, then refresh stores the selection, picks text or stroke mode, works out a
 * position and refreshes both panels. show adds the window at that position less the editor
 * scroll. updatePosition sets a new target, and a ScrollTimer glides the window toward it through
 * a Handler. dismiss removes the window and stops the timer, while the last panel chosen is kept
 * in a static field shared by every instance.
 */
package com.elnovex.enote.draft.function.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.enote.EnoteEditor;
import com.elnovex.enote.draft.enote.EnoteSelection;
import com.elnovex.enote.draft.function.selection.candidate.SelectionCandidateView;
import com.elnovex.enote.draft.function.selection.style.SelectionStyleView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择样式Bar。
 * @hide
 */
public class SelectionBar implements View.OnClickListener {
	private static final String TAG = "SelectionBar";
	/**
	 * Fallback x and y used by initXY when the selection gives no usable points.
	 */
	private static final int[] DEFAULT_LOCATION = new int[] { 50, 100 };
	
	private EnoteEditor mEditor;
	
	private EnoteSelection mSelection;
	
	/** Mode: 0==文本 1==笔 */
	private int mMode;
	
	/**
	 * Set true when show adds the window and false when dismiss removes it; hide only changes
	 * visibility, so it stays true while hidden.
	 */
	private boolean mShowing;
	
	private View mView;
	/** 样式面板按钮 */
	private Button mToStyleButton;
	/** 候选面板按钮 */
	private Button mToCandidateButton;
	/** 样式面板 */
	private SelectionStyleView mStyleView;
	/** 候选面板 */
	private SelectionCandidateView mCandidateView;
	
	/**
	 * Position in editor content coordinates, with y still including scroll, computed by initXY;
	 * show and updatePosition subtract getScrollY to get the window y.
	 */
	private int mInitialScrollX;
	private int mInitialScrollY;
	
	/** ScrollTimer 目的地 X */
	private int mDestinateScrollX;
	/** ScrollTimer 目的地 Y */
	private int mDestinateScrollY;
	
	/** 显示的视图 */
	private VIEW_TYPE showingViewType = null;
	
	/** 默认视图 */
	private static VIEW_TYPE mDefaultViewType = VIEW_TYPE.STYLE;
	
	/**
	 * Static, so every instance shares the value last read in initView.
	 */
	private static int mActionBarHeight;
	
	private Context mContext;
	
	/**
	 * One params object is changed by initMode (width), show (x, y) and ScrollHandler, and passed
	 * to WindowManager each time.
	 */
	private WindowManager.LayoutParams mLayoutParams;
	private WindowManager mWindowManager;
	
	// view类型
	private enum VIEW_TYPE {
		STYLE, CANDIDATE
	}

	/**
	 * 选择面板构造函数
	 * 
	 * @param editor
	 *            选择的笔记编辑器
	 * @param selection
	 *            选择内容
	 */
	public SelectionBar(EnoteEditor editor, EnoteSelection selection) {
		mEditor = editor;
		mContext = editor.getContext();
		
		// initView must come first, because refresh uses the panels, the buttons and mLayoutParams
		// that it creates.
		initView();

		refresh(selection);
	}

	/**
	 * 准备所需数据。
	 * @param context
	 */
	public static void prepareData(Context context) {
		// 准备样式所需数据
		SelectionStyleView.prepareData(context);
		// 准备候选所需数据
		SelectionCandidateView.initRecognizer(context);
	}
	
	/**
	 * 清理候选识别资源。
	 */
	public static void clearData() {
		SelectionCandidateView.disposeRecognizer();
	}

	/**
	 * 刷新数据。新的选择内容，高亮范围选中。
	 * @param selection
	 */
	public void refresh(EnoteSelection selection) {
		// 初始化
		if (mEditor == null) {
			Log.e(TAG, "[initData] editor is null!");
			return;
		}
		// Invalid input leaves the stored selection, position and panels as they were.
		if (selection == null || selection.getStartPosition() == null || selection.getEndPosition() == null) {
			Log.e(TAG, "[initData] selection is null!");
			return;
		}
		// A selection with the same start and end as the stored one changes nothing, including
		// which panel is showing.
		if (mSelection != null && selection.getStartPosition().equals(mSelection.getStartPosition()) && 
				selection.getEndPosition().equals(mSelection.getEndPosition())) {
			return;
		}
		mSelection = selection.clone();
		
		// initMode runs before initXY because initXY reads mLayoutParams.width, which initMode
		// sets for the mode.
		initMode();
		initXY();

		mStyleView.refreshView(mEditor, mSelection);
		
		// Only text mode fills the candidate panel; in stroke mode its resources are cleared
		// instead.
		if (mMode == 0) {
			mCandidateView.refreshView(mEditor, mSelection);
		} else {
			mCandidateView.clearRes();
		}
		
		refreshShowingView();
	}


	/**
	 * 显示面板。
	 */
	public void show() {
		Log.d(TAG, "[show]");
		
		if (mShowing) {
			// Already added: a bar hidden with hide() is only made visible again, and its position
			// is not recomputed here.
			if (mView.getVisibility() == View.GONE) {
				mView.setVisibility(View.VISIBLE);
			} else {
				Log.e(TAG, "[show] I'm already showing. Get out of here!");
			}
			return;
		}
		
		mLayoutParams.x = mInitialScrollX;
		// Window y is content y minus scroll, e.g. mInitialScrollY 800 with scrollY 300 puts the
		// window at y 500.
		mLayoutParams.y = mInitialScrollY - mEditor.getScrollY();
		
		mView.setVisibility(View.VISIBLE);
		mWindowManager.addView(mView, mLayoutParams);
		
		mShowing = true;
	}
	
	/**
	 * 更新位置。
	 */
	public void updatePosition() {
		if (!mShowing) {
			Log.e(TAG, "[updatePosition] I'm not showing!");
			return;
		}
		
		int destinateX = mInitialScrollX;
		int destinateY = mInitialScrollY - mEditor.getScrollY();
		
		// Keeps y from the action bar height up to 50 px above the editor's bottom, e.g. bar 96
		// and editor height 1000 give a range of 96 to 1046.
		if (destinateY < mActionBarHeight) {
			destinateY = mActionBarHeight;
		} else if (destinateY > mEditor.getHeight() + mActionBarHeight - 50) {
			destinateY = mEditor.getHeight() + mActionBarHeight - 50;
		}
		
		mDestinateScrollX = destinateX;
		mDestinateScrollY = destinateY;
		
		// Only one timer runs at a time; a running timer picks up the new destination fields on
		// its next tick.
		if (mScrollTimer == null || mScrollTimer.isCanceled()) {
			mScrollTimer = new ScrollTimer();
			mScrollTimer.start();
		}
	}

	/**
	 * 隐藏。
	 */
	public void hide() {
		mView.setVisibility(View.GONE);
	}
	
	/**
	 * 结束，销毁。
	 */
	public void dismiss() {
		if (!mShowing) {
			Log.e(TAG, "[dismiss] I'm not showing, why you invoke me?");
			return;
		}
		
		// The timer is stopped after removal, so no further steps are scheduled for the removed
		// view.
		mWindowManager.removeView(mView);
		
		mShowing = false;
		
		if (mScrollTimer != null) {
			mScrollTimer.cancel();
			mScrollTimer.purge();
			mScrollTimer = null;
		}
	}

	/**
	 * 是否正在显示中
	 * @return TRUE｜FALSE
	 */
	public boolean isShowing() {
		return mShowing;
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();

		if (vid == R.id.selectionbar_style_bt) {
			toStyleView();
			// Remembering the tapped panel lets refreshShowingView open the same one on the next
			// refresh or in a new bar.
			mDefaultViewType = VIEW_TYPE.STYLE;
		} else if (vid == R.id.selectionbar_candidate_bt) {
			toCandidateView();
			mDefaultViewType = VIEW_TYPE.CANDIDATE;
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		if (mContext == null) {
			Log.e(TAG, "[initView] editor is null!");
			return;
		}
		
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		
		mActionBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		
		mView = LayoutInflater.from(mContext)
				.inflate(R.layout.selection_bar, null);

		mStyleView = mView.findViewById(R.id.selectionbar_style_view);
		mCandidateView = mView.findViewById(R.id.selectionbar_candidate_view);

		mToStyleButton = mView.findViewById(R.id.selectionbar_style_bt);
		mToCandidateButton = mView.findViewById(R.id.selectionbar_candidate_bt);

		mToCandidateButton.setOnClickListener(this);
		mToStyleButton.setOnClickListener(this);

		if (mView.getLayoutParams() instanceof WindowManager.LayoutParams) {
			mLayoutParams = (WindowManager.LayoutParams) mView.getLayoutParams();
		} else {
			mLayoutParams = new WindowManager.LayoutParams();
		}
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.height = mContext.getResources()
				.getDimensionPixelSize(R.dimen.selectionbar_height);
		mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Not focusable, so the bar does not take key focus; not touch modal, so touches outside
		// it go to the windows behind; outside touches are still reported to it.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		mLayoutParams.format = PixelFormat.TRANSPARENT;
		mLayoutParams.windowAnimations = R.style.Animation_FadeInOut;
		mLayoutParams.packageName = mContext.getPackageName();
		
		mView.setLayoutParams(mLayoutParams);
	}

	private void initXY() {
		// 初始化位置
		if (mSelection == null || mSelection.getStartPoint() == null || mSelection.getEndPoint() == null) {
			Log.e(TAG, "[getShowLocation] Selection data is not filled!");
			mInitialScrollX = DEFAULT_LOCATION[0];
			mInitialScrollY = DEFAULT_LOCATION[1];
			return;
		}
		
		Point sp = mSelection.getStartTopPoint();
		Point ep = mSelection.getEndPoint();
		if (sp == null || ep == null) {
			mInitialScrollX = DEFAULT_LOCATION[0];
			mInitialScrollY = DEFAULT_LOCATION[1];
			return;
		}
		
		int scrollY = mEditor.getScrollY();
		
		int sx = sp.x;
		int sy = sp.y;
		
		int ex = ep.x;
		int ey = ep.y;
		
		int bottomPadding = 50;
		
		int maxValidY = mEditor.getHeight() + mActionBarHeight - bottomPadding;
		
		int viewHeight = this.mLayoutParams.height;
		
		// sty puts the bar's bottom at the selection's top, and ety puts its top below the end
		// point plus the end flag; both are shifted by the action bar height.
		int sty = sy - viewHeight + mActionBarHeight;
		int ety = ey + mSelection.getEndFlagHeight() + mActionBarHeight;
		
		// Above when it fits under the visible top, e.g. scrollY 200, bar 96, view height 80 and
		// sy 500 give sty 516, which is at least 296, so x is sx plus the left padding.
		if (sty >= scrollY + mActionBarHeight) {
			// 展示在选择内容上方
			this.mInitialScrollX = sx + mEditor.getPaddingLeft();
			this.mInitialScrollY = sty;
		} else if (ety <= scrollY + maxValidY) {
			// 展示在选择内容下方
			this.mInitialScrollX = ex;
			// Below the selection, starting at the end point's x.
			this.mInitialScrollY = ety;
		} else {
			// 选择内容占满了本页面
			if (sty < 0) {
				sty = mActionBarHeight;
			}
			
			// The selection fills the visible area, so the bar is centred horizontally and sits at
			// mid-height of the visible area.
			this.mInitialScrollX = mEditor.getWidth() / 2 - mLayoutParams.width / 2;
			this.mInitialScrollY = scrollY + mEditor.getHeight() / 2 + mActionBarHeight;
		}
		
		// Only the right side is clamped, e.g. width 1080, bar 600 and right padding 20 give a
		// maximum x of 460; if that falls left of the left padding, the bar is centred instead.
		int maxRightX = mEditor.getWidth() - mLayoutParams.width - mEditor.getPaddingRight();
		
		if (maxRightX < mEditor.getPaddingLeft()) {
			maxRightX = (mEditor.getWidth() - mLayoutParams.width) / 2;
		}
		
		this.mInitialScrollX = this.mInitialScrollX <= maxRightX ? this.mInitialScrollX : maxRightX;
	}

	private void initMode() {
		// Mode
		mMode = (mSelection.getStartPosition().isFocusStroke) ? 1 : 0;

		if (mMode != 1) {
			if (mLayoutParams != null) {
				mLayoutParams.width = mContext.getResources()
						.getDimensionPixelSize(R.dimen.selectionbar_text_width);
			}
			// While the candidate panel shows, its own button stays hidden, as toCandidateView
			// keeps it.
			if (showingViewType != VIEW_TYPE.CANDIDATE) {
				mView.findViewById(R.id.selectionbar_candidate_bt).setVisibility(View.VISIBLE);
			}
		} else {
			if (mLayoutParams != null) {
				mLayoutParams.width = mContext.getResources()
						.getDimensionPixelSize(R.dimen.selectionbar_stroke_width);
			}
			mView.findViewById(R.id.selectionbar_candidate_bt).setVisibility(View.GONE);
		}
	}

	private void refreshShowingView() {
		Button candidateBtn = mView.findViewById(R.id.selectionbar_candidate_bt);
		// With candidates disabled, the style panel is forced without changing mDefaultViewType,
		// so the user's choice returns once candidates are enabled again.
		if (!mCandidateView.isEnableCandidate()) {
			// 禁用候选。
			candidateBtn.setEnabled(false);
			//修改字体颜色
			candidateBtn.setTextColor(Color.GRAY);
			
			toStyleView();

			return;
		} else {
			candidateBtn.setEnabled(true);
			//修改字体颜色
			candidateBtn.setTextColor(Color.WHITE);
		}

		if (mDefaultViewType == VIEW_TYPE.STYLE) {
			toStyleView();
		} else {
			toCandidateView();
		}
	}

	private void toCandidateView() {
		// Switching to the panel already showing does nothing.
		if (showingViewType == VIEW_TYPE.CANDIDATE) {
			return;
		}

		// Animations play only when switching from the other panel, not on the first display, when
		// showingViewType is still null.
		if (showingViewType != null) {
			mView.findViewById(R.id.selectionbar_candidate_view)
					.setAnimation(
							AnimationUtils.loadAnimation(mContext, 
									R.anim.selectionbar_candidate_view_show));
			mView.findViewById(R.id.selectionbar_candidate_bt).setAnimation(
					AnimationUtils.loadAnimation(mContext, 
							R.anim.selectionbar_candidate_bt_dismiss));

			mView.findViewById(R.id.selectionbar_style_view).setAnimation(
					AnimationUtils.loadAnimation(mContext,
							R.anim.selectionbar_style_view_dismiss));
			mView.findViewById(R.id.selectionbar_style_bt)
					.setAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.selectionbar_style_bt_show));
		}

		// The panel that shows hides its own button and shows the button for the other panel.
		mView.findViewById(R.id.selectionbar_candidate_view).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.selectionbar_candidate_bt).setVisibility(View.GONE);

		mView.findViewById(R.id.selectionbar_style_view).setVisibility(View.GONE);
		mView.findViewById(R.id.selectionbar_style_bt).setVisibility(View.VISIBLE);

		showingViewType = VIEW_TYPE.CANDIDATE;
	}

	private void toStyleView() {
		if (showingViewType == VIEW_TYPE.STYLE) {
			return;
		}

		if (showingViewType != null) {
			mView.findViewById(R.id.selectionbar_candidate_view)
					.setAnimation(
							AnimationUtils.loadAnimation(mContext, 
									R.anim.selectionbar_candidate_view_dismiss));
			mView.findViewById(R.id.selectionbar_candidate_bt).setAnimation(
					AnimationUtils.loadAnimation(mContext, 
							R.anim.selectionbar_candidate_bt_show));

			mView.findViewById(R.id.selectionbar_style_view).setAnimation(
					AnimationUtils.loadAnimation(mContext,
							R.anim.selectionbar_style_view_show));
			mView.findViewById(R.id.selectionbar_style_bt).setAnimation(
					AnimationUtils.loadAnimation(mContext,
							R.anim.selectionbar_style_bt_dismiss));
		}

		mView.findViewById(R.id.selectionbar_candidate_view)
				.setVisibility(View.GONE);
		// In stroke mode the candidate button stays hidden.
		if (mMode != 1) {
			mView.findViewById(R.id.selectionbar_candidate_bt).setVisibility(View.VISIBLE);
		}

		mView.findViewById(R.id.selectionbar_style_view).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.selectionbar_style_bt).setVisibility(View.GONE);

		showingViewType = VIEW_TYPE.STYLE;
	}

	private ScrollTimer mScrollTimer;

	@SuppressLint("HandlerLeak")
	private class ScrollHandler extends Handler {
		public final static int HANDLER_SCROLL = 1;
		public final static int HANDLER_CANCEL = 2;

		@Override
		public void handleMessage(Message msg) {
			// Stops the timer only if the window is still at the destination; if updatePosition
			// moved the target meanwhile, the timer keeps running.
			if (msg.what == HANDLER_CANCEL) {
				if (mScrollTimer != null && mLayoutParams.x == mDestinateScrollX
						&& mLayoutParams.y == mDestinateScrollY) {
					mScrollTimer.cancel();
					mScrollTimer.purge();
					mScrollTimer = null;
				}
				return;
			} else if (msg.what != HANDLER_SCROLL) {
				return;
			}

			mLayoutParams.x = msg.arg1;
			mLayoutParams.y = msg.arg2;

			try {
				// Runs on the thread that created the ScrollTimer, not the timer thread; a failed
				// update is logged and the next tick retries.
				mWindowManager.updateViewLayout(mView, mLayoutParams);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Log.w(TAG, "[ScrollHandler] " + e.getMessage());
			}
		}
	}

	private class ScrollTimer extends Timer {
		/**
		 * Each step moves a third of the remaining distance, and at least 1 px.
		 */
		private static final int SPEED = 3;

		private ScrollHandler mScrollHandler;

		/**
		 * Tracked here because Timer cannot be asked whether it was cancelled; updatePosition uses
		 * it to decide whether to start a new timer.
		 */
		private boolean mCanceled;

		public ScrollTimer() {
			this.mScrollHandler = new ScrollHandler();
		}

		@Override
		public void cancel() {
			super.cancel();
			this.mCanceled = true;
		}

		public boolean isCanceled() {
			return mCanceled;
		}

		public void start() {
			if (mCanceled) {
				Log.e(TAG, "[ScrollTimer.start] I'm already canceled!");
				return;
			}

			// The first run is immediate, then runs repeat every 10 ms until cancelled.
			this.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();

					int offsetX = mDestinateScrollX - mLayoutParams.x;
					int offsetY = mDestinateScrollY - mLayoutParams.y;

					// At the target, a cancel request is posted, and the handler checks the
					// position again before stopping.
					if (offsetY == 0 && offsetX == 0) {
						msg.what = ScrollHandler.HANDLER_CANCEL;
						mScrollHandler.sendMessage(msg);
						return;
					}

					msg.what = ScrollHandler.HANDLER_SCROLL;

					if (offsetX == 0) {
						msg.arg1 = mDestinateScrollX;
					} else {
						// Integer division truncates toward zero, e.g. an offset of 10 steps 3,
						// then 7 steps 2, then 5 steps 1; once the third is 0, as with 2 or -2,
						// one pixel is stepped in the offset's direction.
						int tmp = offsetX / SPEED;

						if (tmp == 0) {
							tmp = offsetX > 0 ? 1 : -1;
						}

						msg.arg1 = mLayoutParams.x + tmp;
					}

					// An axis already in place is sent its destination as is, so only the other
					// axis moves.
					if (offsetY == 0) {
						msg.arg2 = mDestinateScrollY;
					} else {
						int tmp = offsetY / SPEED;

						if (tmp == 0) {
							tmp = offsetY > 0 ? 1 : -1;
						}

						msg.arg2 = mLayoutParams.y + tmp;
					}

					mScrollHandler.sendMessage(msg);
				}
			}, 0, 10);
		}
	}
}
