/*
 * Lays out the views supplied by a TableAdapter as a grid of rows, where each row may have its own
 * column count. setAdapter, and the inner observer on each data change, add one child per cell in
 * row-major order. getCountAt turns a row and column into that child's index for measuring,
 * layout, drawing and click wiring. onMeasure splits the exact height evenly among the rows and
 * each row's width evenly among its columns. onLayout places the cells with span gaps, onDraw
 * fills the gaps with dividerColor unless it is fully transparent, and item clicks report the
 * cell's row and column.
 */
package com.elnovex.enote.draft.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elnovex.enote.draft.R;

public class TableView extends ViewGroup {
	
	/** 行之间的间距，默认为0 */
	private int verticalSpan = 0;
	/** 列之间的间距，默认为0 */
	private int horizontalSpan = 0;
	
	private int dividerColor = 0;
	
	private Paint paint;
	private Rect rect;
	
	private int itemHeight; 
	
	private ViewGroup.LayoutParams mLayoutParams;
	
	private TableAdapter mAdapter;
	
	private DataSetObserver mDataSetObserver;
	
	private OnItemClickListener onItemClickListener;

	public TableView(Context context) {
		super(context);
		init();
	}

	public TableView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initAttr(context,attrs);
		init();
	}

	public TableView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		initAttr(context,attrs);
		init();
	}
	
	/**
	 * Span dimensions are rounded to whole pixels and the divider colour defaults to transparent.
	 * This runs before init because init copies dividerColor into the Paint.
	 */
	private void initAttr(Context context,AttributeSet attrs) {
		if (attrs != null) {
		    TypedArray tarr = context.obtainStyledAttributes(attrs,R.styleable.tableview);
		    verticalSpan = Math.round(tarr.getDimension(R.styleable.tableview_verticalSpan, 0));
		    horizontalSpan = Math.round(tarr.getDimension(R.styleable.tableview_horizontalSpan, 0));
		    dividerColor = tarr.getColor(R.styleable.tableview_dividerColor, Color.TRANSPARENT);
		    tarr.recycle();
		}
	}
	
	
	private void init() {
		setWillNotDraw(false);
		paint = new Paint();
		paint.setColor(dividerColor);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		
		rect = new Rect();
		// With MATCH_PARENT, measureChild gives each child exactly the cell size passed in as the
		// parent spec.
		mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again after a detach, which clears mDataSetObserver; the null check stops a
		// second registration on top of the one setAdapter made.
		if (mAdapter != null && mDataSetObserver == null) {
			mDataSetObserver = new TableDataSetObserver();
			mAdapter.registerObserver(mDataSetObserver);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterObserver(mDataSetObserver);
			mDataSetObserver = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() == 0) {
			return;
		}
		// Each cell starts at a running offset. A cell that is not last in its row takes its
		// measured width, and the last cell runs to the right padding: a 301-pixel row with three
		// columns and no span gives widths 100, 100 and 101. The last row likewise extends to the
		// bottom padding.
		int currX = getPaddingTop();
		int currY = getPaddingLeft();
		
		for (int i = 0; i < mAdapter.getRowCount() ; i++) {
			currY = getPaddingLeft();
			for (int j = 0; j < mAdapter.getColumnCountByRow(i); j++) {
				View childView = getChildAt(mAdapter.getCountAt(i, j));
				if (childView == null) {
					continue;
				}
				
				int left,top,right,bottom;
				
				left = currY;
				top = currX;
				// 最后一列和最后一行延伸到边缘
				right = (j != mAdapter.getColumnCountByRow(i) - 1) ? left + childView.getMeasuredWidth() : r - l - getPaddingRight();
				bottom = (i != mAdapter.getRowCount() - 1) ? top + itemHeight : b - t - getPaddingBottom();
				childView.layout(left, top,right, bottom);
				currY += childView.getMeasuredWidth() + horizontalSpan;
			}
			currX += itemHeight + verticalSpan;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredHeight = 0;
		int measuredWidth = 0;
		
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		
		// Only exact sizes are handled; any other mode measures the table as 0 by 0 and measures
		// no children.
		if (heightMode != MeasureSpec.EXACTLY || widthMode != MeasureSpec.EXACTLY) {
			setMeasuredDimension(0, 0);
			return;
		}
		
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		
		if (mAdapter != null && mAdapter.getRowCount() != 0) {
			int childHeightSpecified;
			int childWidthSpecified;
			
			/* 高度是均分的,先算出每个子窗口的高度 */
			itemHeight = (measuredHeight - (mAdapter.getRowCount() - 1) * verticalSpan) / mAdapter.getRowCount();
			
			// itemHeight is the padded height minus the gaps, divided by the row count: 200
			// pixels, three rows and a 10-pixel span give (200 - 20) / 3 = 60. onLayout gives any
			// remainder to the last row.
			childHeightSpecified =  MeasureSpec.makeMeasureSpec(itemHeight,MeasureSpec.EXACTLY);
			
			for (int i = 0; i < mAdapter.getRowCount(); i++) {
				
				// Each row divides the width by its own column count, so different rows can have
				// different cell widths.
				int childWidth = (measuredWidth - (mAdapter.getColumnCountByRow(i) - 1) * horizontalSpan) / mAdapter.getColumnCountByRow(i);
				childWidthSpecified = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);			
				
				for (int j = 0; j < mAdapter.getColumnCountByRow(i); j++) {
					/* 测量每个子窗口 */
					measureChild(getChildAt(mAdapter.getCountAt(i, j)), childWidthSpecified,childHeightSpecified);
					
				}
			
			}
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		
	}
	
	/**
	 * 设置数据适配器，按适配器的行列添加子窗口并重新布局。
	 * @param adapter		数据适配器
	 */
	public void setAdapter(TableAdapter adapter) {
		
		// Unregisters from the old adapter before switching; the same observer object is then
		// reused for the new adapter.
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterObserver(mDataSetObserver);
		}
		
		mAdapter = adapter;
		removeAllViews();
		
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getRowCount(); i++) {
				for (int j = 0; j < mAdapter.getColumnCountByRow(i); j++) {
					addView(mAdapter.getViewAt(i, j), mLayoutParams);
				}
				
			}
			setOnChilrenListener();
			if (mDataSetObserver == null) {
				mDataSetObserver = new TableDataSetObserver();
			}
			mAdapter.registerObserver(mDataSetObserver);
		}
		
		requestLayout();
	}
	
	/** 数据改变时重新布局  **/
	private class TableDataSetObserver extends DataSetObserver{

		@Override
		public void onChanged() {
			// Discards every child and asks the adapter again for each cell, then reattaches the
			// click listeners and requests layout.
			removeAllViews();
			for (int i = 0; i < mAdapter.getRowCount(); i++) {
				for (int j = 0; j < mAdapter.getColumnCountByRow(i); j++) {
					addView(mAdapter.getViewAt(i, j), mLayoutParams);
				}
			}
			setOnChilrenListener();
			requestLayout();
			super.onChanged();
		}
		
	}
 
	private void setOnChilrenListener(){
		if(mAdapter == null || mAdapter.getRowCount() == 0){
			return;
		}
		
		for (int i = 0; i < mAdapter.getRowCount(); i++) {
			
			for (int j = 0; j < mAdapter.getColumnCountByRow(i); j++)  {
				setOnChildListener(i, j);
			}
			
		}
	}
	
	/**
	 * Each listener captures its row and column, so onItemClick receives grid coordinates rather
	 * than a flat index. With no listener set, the child's click listener is cleared.
	 */
	private void setOnChildListener(final int posX,final int posY){
		
		View childView = getChildAt(mAdapter.getCountAt(posX, posY));
		if(onItemClickListener == null){
			childView.setOnClickListener(null);
		}else{
			childView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(posX,posY, v, TableView.this);
				}
			});
		}
	}
	
	/**
	 * Rewires the existing children at once, so it works before or after setAdapter; setAdapter
	 * and each data change rewire them again.
	 */
	public void setOnItemClickListener(OnItemClickListener listener){
		onItemClickListener = listener;
		setOnChilrenListener();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (Color.alpha(dividerColor) == 0) {
			// 表格透明了,不用画
			return;
		}
		
		if (getChildCount() == 0) {
			return;
		}
		
		// Horizontal dividers fill the gaps between rows: with itemHeight 60 and a 10-pixel span,
		// row 1's divider covers 60 to 70 and row 2's covers 130 to 140.
		if (verticalSpan > 0 && mAdapter.getRowCount() > 1) {
			
			rect.left = getPaddingLeft();
			rect.right = getMeasuredWidth() - getPaddingRight();
			
			for (int i = 1; i < mAdapter.getRowCount(); i++) {
				rect.top = itemHeight * i + (i - 1) * verticalSpan;
				rect.bottom = rect.top + verticalSpan; 
				canvas.drawRect(rect, paint);
			}
			
		}
		
		for (int i = 0; i < mAdapter.getRowCount() ; i++) {
		
			rect.top = (itemHeight + verticalSpan) * i;
			rect.bottom = rect.top + itemHeight;
			
			rect.left = 0;
			rect.right = 0;
			
			// A vertical divider follows each cell except the last in its row, stepping by the
			// previous cell's measured width: widths of 100 and a 5-pixel span give dividers at
			// 100 to 105 and 205 to 210.
			for (int j = 0; j < mAdapter.getColumnCountByRow(i) - 1; j++) {
				rect.left = rect.right + getChildAt(mAdapter.getCountAt(i, j)).getMeasuredWidth();
				rect.right = rect.left + horizontalSpan;
				canvas.drawRect(rect, paint);
			}
			
		}
		
		super.onDraw(canvas);
	}
	
	public interface OnItemClickListener{
		void onItemClick(int posX,int posY,View item,TableView parentView);
	}
}
