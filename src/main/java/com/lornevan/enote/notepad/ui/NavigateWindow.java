/*
 * Shows a full-width popup for jumping between pages, made of a horizontal page strip and a scroll
 * bar whose block and page-number label slide along a 545dp track. Positions map linearly: each
 * page gets PAGE_NUMBER_BAR / pageCount pixels, page p (counted from 1) sits at (p-1) times that
 * width, and the last page is pinned to the end of the track. Scrolling the strip posts block
 * updates through itemPositionChanged, while dragging the bar moves the block and label directly,
 * and lifting the finger reads the label back to jump the strip. The constructor builds the views
 * before attaching listeners, because the listener setup uses mHListView.
 */
package com.lornevan.enote.notepad.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.app.DeviceInfo;
import com.lornevan.enote.notepad.app.GDef;
import com.lornevan.enote.notepad.ui.gesture.ScaleInController;
import com.lornevan.enote.notepad.widget.HorizontalListView;

public class NavigateWindow extends PopupWindow {

	private TextView pageNumber;
	private HorizontalListView mHListView;

	private View mProgressBar;
	private ImageView mScrollBlock;

	private int mPageCount;
	private View contentView;
	private Animation fadeIn;
	private Context context;
	private float mPageNumSpace;
	public static final int DEFAULT_BLOCK_WIDTH = 85;
	/**
	 * Converted with the system display metrics when the class loads, not with the metrics of the
	 * given context.
	 */
	public static final int BLOCK_WIDTH = (int)TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BLOCK_WIDTH,
			Resources.getSystem().getDisplayMetrics());
	/**
	 * The track length in pixels is truncated to an int and then stored as a float.
	 */
	private static final float PAGE_NUMBER_BAR = (int)TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 545,
			Resources.getSystem().getDisplayMetrics());
	/**
	 * Keeps the label offset from the block's left edge, so the two move together.
	 */
	private static final int PAGE_NUMBER_LEFT_OFFSET = (int)TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 18,
			Resources.getSystem().getDisplayMetrics());

	private HorizontalListView.OnItemPositionChanged itemPositionChanged = new HorizontalListView.OnItemPositionChanged() {

        @Override
        public void itemPositionChanged(AdapterView<?> parent, View view, final int position) {
            // Posted to the content view's handler so the layout change runs on the UI thread; the
            // strip reports positions from 0, while the bar counts pages from 1.
            contentView.getHandler().post(new Runnable() {

                @Override
                public void run() {

                    setScrollPosition(position + 1);
                }
            });
        }
    };

	public NavigateWindow(Context context, int count, OnDismissListener onDismissListener, AdapterView.OnItemClickListener onItemClickListener) {
		super(context);

		this.context = context;
		mPageCount = count;
		// For example, a 1090px track over 10 pages gives 109px per page; a count of 0 gives
		// Infinity through float division rather than an exception.
		mPageNumSpace =  PAGE_NUMBER_BAR / mPageCount;

		initComponent();
		setHListViewListener(onDismissListener,onItemClickListener);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@SuppressWarnings("deprecation")
	private void setHListViewListener(OnDismissListener onDismissListener, AdapterView.OnItemClickListener onItemClickListener) {
		setOnDismissListener(onDismissListener);
		// Touches on the strip go to ScaleInController, while item clicks and position changes go
		// to the separate listeners set below.
		mHListView.setOnTouchListener(new ScaleInController(mHListView, context));
		mHListView.setOnItemClickListener(onItemClickListener);
		mHListView.setOnItemPositionChanged(itemPositionChanged);
	}

	public void setHListViewAdapter(BaseAdapter adapter) {
		mHListView.setAdapter(adapter);
	}

	public void jumpToPosition(int position) {
		mHListView.jumpTo(position);
	}

	public void showProgressBar(boolean show) {
		if (show) {
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.startAnimation(fadeIn);
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hides the content while paused but leaves the popup showing, and onResume makes it visible
	 * again.
	 */
	public void onPause() {
		if(isShowing()) {
			contentView.setVisibility(View.INVISIBLE);
		}
	}

	public void onResume() {
		if(isShowing()) {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	public int getCurrentPositon() {
		return mHListView.getCurrentPosition();
	}

	/**
	 * Takes a position counted from 0, moves the strip to it, then moves the block to the matching
	 * page counted from 1.
	 */
	public void updatePostion(int position){
		jumpToPosition(position);
		setScrollPosition(position + 1);
	}
	private void initComponent() {

		contentView = LayoutInflater.from(context).inflate(R.layout.turn_page_hlist, null);

		TextView turnPageTitle = contentView.findViewById(R.id.turn_page_title);
		turnPageTitle.setText(GDef.getShowBookName());

		mProgressBar = contentView.findViewById(R.id.scroll_page_bar);
		mProgressBar.setOnTouchListener(mScrollBarTouchListener);
		mScrollBlock = contentView.findViewById(R.id.scroll_block);

		mHListView = contentView.findViewById(R.id.turn_page_gallery);

		pageNumber = contentView.findViewById(R.id.page_number);
	    this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);    //设置菜单的宽度
	    this.setHeight(DeviceInfo.windowHeight);			    //设置菜单的高度
		this.setContentView(contentView);                       //设置菜单显示的布局
	    this.setFocusable(true);                                //设置菜单可获得焦点
	    this.setOutsideTouchable(true);                         //设置菜单显示的时候，点击菜单外其它地方，菜单消失
	    ColorDrawable dw = new ColorDrawable(Color.BLACK);      //动态设置背景色，默认为黑色
	    this.setBackgroundDrawable(dw);                         //设置背景色

		fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		// The bar is shown only when there is more than one page.
		showProgressBar(mPageCount > 1);
	}

	/**
	 * With 10 pages at 109px, page 4 gives 327, while page 10 is pinned to 1090 instead of the
	 * formula's 981.
	 */
	private void setScrollPosition(int position) {
		int progress = 0;
		if (mPageCount == position) {

			progress = (int)PAGE_NUMBER_BAR;
		} else {
			progress = (int)(mPageNumSpace * (position - 1));
		}
		updateBlockPosition(progress, position);
	}

	private void updateBlockPosition(int progress, int position) {
		RelativeLayout.LayoutParams blockLayoutParams = (RelativeLayout.LayoutParams)mScrollBlock.getLayoutParams();
		blockLayoutParams.leftMargin = progress;
		mScrollBlock.setLayoutParams(blockLayoutParams);

		LinearLayout.LayoutParams pageNumberLayoutParams = (LinearLayout.LayoutParams)pageNumber.getLayoutParams();
		pageNumberLayoutParams.leftMargin = PAGE_NUMBER_LEFT_OFFSET + progress;
		pageNumber.setText(String.valueOf(position));
		pageNumber.setLayoutParams(pageNumberLayoutParams);
	}

	private View.OnTouchListener mScrollBarTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_MOVE) {
				// Centres the block on the finger and clamps it to the track: x = 400 with a 170px
				// block gives 315, and 315 / 109 = 2, which shows page 3.
				float index = event.getX() -BLOCK_WIDTH / 2;
				if (index < 0) {
					index = 0;
				}
				if (index > PAGE_NUMBER_BAR) {
					index = PAGE_NUMBER_BAR;
				}

				int pageIndex = (int)(index / mPageNumSpace);
				// At the far end of the track the division equals the page count, so the result is
				// clamped to the last page.
				if (pageIndex >= mPageCount) {
					pageIndex = mPageCount - 1;
				}
				updateBlockPosition((int)index, pageIndex+1);

			} else if (action == MotionEvent.ACTION_UP) {
				// On release the label holds the page chosen by the drag, counted from 1, so 1 is
				// subtracted to get the strip position.
				if (!TextUtils.isEmpty(pageNumber.getText()) ){

					jumpToPosition(Integer.parseInt(pageNumber.getText().toString().trim()) - 1);
				}
			}
			// Consumes every event so that the bar receives the whole gesture through to
			// ACTION_UP.
			return true;
		}
	};
}
