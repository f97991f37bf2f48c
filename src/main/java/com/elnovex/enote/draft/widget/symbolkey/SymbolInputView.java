/*
 * Shows a tappable symbol keyboard built from a KeyTable and reports taps to a
 * SymbolKeyClickListener. Callers first run initializeContext, which loads the text list, and then
 * inflateInputView. That picks a keyboard class by table id and builds a vertical panel holding
 * one horizontal row of KeyButtons per table row. Each button keeps its KeyItem, and onClick
 * passes it to the current keyboard, which, depending on the key type, commits the key's text, a
 * string from the text list, or a function code. The shifted flag selects shift or unshift codes
 * and labels, and labels only change when the panel is rebuilt.
 */
package com.elnovex.enote.draft.widget.symbolkey;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.util.Log;
import com.elnovex.enote.draft.widget.symbolkey.KeyTable.KeyItem;
import com.elnovex.enote.draft.widget.symbolkey.KeyTable.RowItem;
import com.elnovex.pennable.content.ink.Strokes;

public class SymbolInputView extends RelativeLayout implements View.OnClickListener {

	private FrameLayout mFrameLayout;
	private FrameLayout.LayoutParams mPanelParams;
	private KeyboardBase mKeyboard;
	private int mKeyTableWidth;
	private boolean mInPortrait;
	/**
	 * Codes and texts read this flag when a key is clicked, but labels read it only while the
	 * panel is built, so setShifted alone does not relabel the buttons; setShiftKeyboard must be
	 * called after it.
	 */
	private boolean shifted = false;
	private SymbolKeyClickListener mSymbolKeyClickListener;
	/**
	 * Filled in initializeContext. Type 1 keys index into it, so initializeContext must run before
	 * any such key is clicked.
	 */
	private String[] mEbenTextList;
	public class KeyboardBase {
		protected KeyTable mKeyTable = null;
		protected KeyButton mFunButtonTable[] = null;

		public KeyboardBase(KeyTable keyTable) {
			mKeyTable = keyTable;
			// Thirty slots, so only function codes 0 to 29 can have a button registered; other
			// codes are silently dropped by setFuncButton.
			mFunButtonTable = new KeyButton[30];
			for (int n = 0; n < mFunButtonTable.length; ++n) {
				mFunButtonTable[n] = null;
			}

		}

		public KeyTable getKeyTable() {
			return mKeyTable;
		}

		public void setFuncButton(int funcValue, KeyButton btn) {
			if (funcValue >= 0 && funcValue < mFunButtonTable.length) {
				mFunButtonTable[funcValue] = btn;
			}
		}

		public KeyButton getFunButton(int funcValue) {
			KeyButton btn = null;
			if (funcValue >= 0 && funcValue < mFunButtonTable.length) {
				btn = mFunButtonTable[funcValue];
			}
			return btn;
		}

		public void finshGenKeyTablePanel() {

		}

		public void onKeyItemClick(KeyItem keyItem) {
			if (keyItem == null) {
				return;
			}
			int keyType = keyItem.getKeyType();
			// key types: 0 = text, 1 = text from the eben text list, 2 = function
			if (keyType == 0) {
				commitText(keyItem);
			} else if (keyType == 1) {
				int index;
				// A negative or too large index is ignored without any callback.
				if(shifted){
				index = keyItem.getShiftCode();
				}else{
				index = keyItem.getUnshiftCode();	
				}
				if (index >= 0 && index < mEbenTextList.length) {
					if (null != mSymbolKeyClickListener) {
						mSymbolKeyClickListener.commitText(mEbenTextList[index],
								null);
					}
				}
			} else if (keyType == 2) {
				int funcValue;
				if(shifted){
					funcValue = keyItem.getShiftCode();
				}else{
					 funcValue = keyItem.getUnshiftCode();
				}
				// The function value is passed on as it is, with no range check.
				if (null != mSymbolKeyClickListener) {
					mSymbolKeyClickListener.functionKeyClicked(funcValue);
				}
			}
		}
	}

	/**
	 * Used for the SYMBOLS, EMAIL and INTERNET table ids.
	 */
	private class KeyboardSymbols extends KeyboardBase {

		public KeyboardSymbols(KeyTable keyTable) {
			super(keyTable);
		}

		@Override
		public void finshGenKeyTablePanel() {
			super.finshGenKeyTablePanel();
			// Runs after the panel is built and disables the button registered under function code
			// 15, if there is one.
			if (mFunButtonTable[15] != null) {
				mFunButtonTable[15].setEnabled(false);
			}
		}

		@Override
		public void onKeyItemClick(KeyItem keyItem) {
			if (keyItem == null) {
				return;
			}
			boolean bNeedDefProc = true;
			int keyType = keyItem.getKeyType();
			// Type 0 keys are handled here in the same way as in the base class; every other type
			// falls through to the base handling.
			if (keyType == 0) {
				commitText(keyItem);
				bNeedDefProc = false;
			}

			if (bNeedDefProc) {
				super.onKeyItemClick(keyItem);
			}

		}
	}

	public SymbolInputView(Context context) {
		super(context);
		mContext = context;
	}

	public SymbolInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SymbolInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void initializeContext(int nKeyTableWidth) {
		// Clears the keyboard so nothing is built until inflateInputView runs, and defaults the
		// orientation to portrait.
		mKeyboard = null;
		mInPortrait = true;
		mKeyTableWidth = nKeyTableWidth;
		mEbenTextList = mContext.getResources().getStringArray(R.array.textlist);
	}

	public FrameLayout.LayoutParams getmPanelParams() {
		return mPanelParams;
	}

	public void setmPanelParams(FrameLayout.LayoutParams mPanelParams) {
		this.mPanelParams = mPanelParams;
	}

	public FrameLayout getmFrameLayout() {
		return mFrameLayout;
	}

	public void setmFrameLayout(FrameLayout mFrameLayout) {
		this.mFrameLayout = mFrameLayout;
	}

	public KeyboardBase getKeyboard() {
		return mKeyboard;
	}

	public boolean isShifted() {
		return shifted;
	}

	public void setShifted(boolean shifted) {
		this.shifted = shifted;
	}

	public KeyTable getKeyTable() {
		KeyTable keyTable = null;
		if (mKeyboard != null) {
			keyTable = mKeyboard.getKeyTable();
		}
		return keyTable;
	}

	/**
	 * True only when the orientation matches and the current keyboard's table has the same id, so
	 * a caller can skip a rebuild.
	 */
	public boolean isEqualCurrentMode(boolean bPortrait, int newTableId) {
		boolean bResult = false;
		if ((bPortrait == mInPortrait && mKeyboard != null)) {
			KeyTable keyTable = mKeyboard.getKeyTable();
			if (keyTable == null) {
				bResult = false;
			} else {
				bResult = newTableId == keyTable.getKeyTableID();
			}
		}
		return bResult;
	}
	public void executeSpecialTask(int taskId, int[] array1, int[] array2,
			String str1) {
		KeyboardBase keyboard = mKeyboard;

	}
	/**
	 * Returns the widest row using each row's cached getTotalRowWidth, or 0 for a null or empty
	 * table.
	 */
	private int getRowMaxWidth(KeyTable keyTable, boolean bPortrait) {
		int nMaxWidth = 0;
		if (null != keyTable) {
			int nRowCount = keyTable.getRowItemCount();
			int n, rowWidth;
			for (n = 0; n < nRowCount; ++n) {
				RowItem rowItem = keyTable.getRowItem(n);
				rowWidth = rowItem.getTotalRowWidth(bPortrait);
				if (rowWidth > nMaxWidth) {
					nMaxWidth = rowWidth;
				}
			}
		}
		return nMaxWidth;
	}
	
	public void inflateInputView(boolean bPortrait, KeyTable keyTable) {
		// A null keyTable leaves the current keyboard in place, so the panel is rebuilt for that
		// keyboard in the new orientation.
		if (keyTable != null) {
			int tableId = keyTable.getKeyTableID();
			switch (tableId) {
			case KeyTable.KEYTABLE_SYMBOLS:
			case KeyTable.KEYTABLE_EMAIL:
			case KeyTable.KEYTABLE_INTERNET:
				mKeyboard = new KeyboardSymbols(keyTable);
				break;
			default:
				mKeyboard = null;
				break;
			}
		}
	
		mInPortrait = bPortrait;
		// For any other table id mKeyboard is null, and the views already shown stay in place.
		if(mKeyboard == null){
			return;
		}
		setShiftKeyboard();
	}

	public void setShiftKeyboard() {
		// The old panel is removed first, so at most one panel is ever a child.
		if(getChildCount()>0){
			removeAllViews();
		}
		LinearLayout panel = genKeyTablePanel(mKeyboard, mInPortrait);
		// A null panel means the build failed. The view is then left empty, because the old views
		// are already gone, and finshGenKeyTablePanel is skipped.
		if (panel != null) {				
			addView(panel, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			mKeyboard.finshGenKeyTablePanel();
			invalidate();
		}
	    
	}

	private LinearLayout genKeyTablePanel(KeyboardBase keyboard,
			boolean bPortrait) {
		Context ctx = getContext();
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout panelLayout = new LinearLayout(ctx);
		panelLayout.setLayoutParams(params);
		panelLayout.setOrientation(LinearLayout.VERTICAL);

		try {
			KeyTable keyTable = keyboard.getKeyTable();
			int nRowCount = keyTable.getRowItemCount();
			int iRowWidth = getRowMaxWidth(keyTable, bPortrait);
			int iKeyTableWidth = mKeyTableWidth;
		
			for (int ir = 0; ir < nRowCount; ++ir) {
				RowItem rowItem = keyTable.getRowItem(ir);
				int rowKeyHeight = rowItem.getKeyHeight();
				int rowWidth = rowItem.getTotalRowWidth(bPortrait);
				int nKeyItemCount = rowItem.getKeyItemCount();
				LinearLayout rowLayout = new LinearLayout(ctx);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				for (int ik = 0; ik < nKeyItemCount; ++ik) {
					KeyItem keyItem = rowItem.getKeyItem(ik);
					int keyItemWith;
					// Each button's layout width is the key's width for the chosen orientation,
					// and its height fills the row, whose height is the row's keyheight.
					if (bPortrait) {
						keyItemWith = keyItem.getPortKeyWidth();
					} else {
						keyItemWith = keyItem.getLandKeyWidth();
					}
					KeyButton btn = new KeyButton(ctx, keyItem);
					btn.setOnClickListener(this);
					btn.setWidth(49);
					btn.setHeight(43);
					btn.setBackgroundResource(keyItem.getBackground());
					btn.setTextSize(18.0F);
					// A key whose shift code is 30 gets no padding; every other key gets 2 on each
					// side.
					if (keyItem.getShiftCode() == 30) {
						btn.setPadding(0, 0, 0, 0);
					} else {
						btn.setPadding(2, 2, 2, 2);
					}

					if (shifted) {
						btn.setText(keyItem.getmShiftText());
					} else {
						btn.setText(keyItem.getmUnShiftText());
					}
					
					btn.setTextColor(Color.WHITE);

					// Function buttons are registered under their unshift code even while shifted.
					if (keyItem.getKeyType() == 2) {
						keyboard.setFuncButton(keyItem.getUnshiftCode(), btn);
					}
					ViewGroup.LayoutParams keyParams = new LinearLayout.LayoutParams(
							keyItemWith, LayoutParams.MATCH_PARENT);
					((LinearLayout.LayoutParams) keyParams).setMargins(0, 0, 0,
							0);
					rowLayout.addView(btn, keyParams);
				}

				ViewGroup.LayoutParams lineParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, rowKeyHeight);
				((LinearLayout.LayoutParams) lineParams).setMargins(0, 0, 0, 0);
				panelLayout.addView(rowLayout, lineParams);
			}
		} catch (Exception e) {
			panelLayout = null;
		}

		return panelLayout;
	}

	@Override
	public void onClick(View view) {
		// Clicks that arrive before a keyboard exists are ignored.
		if (view == null || mKeyboard == null) {
			return;
		}
		if (view instanceof KeyButton) {
			KeyButton keyBtn = (KeyButton) view;
			KeyItem keyItem = keyBtn.getKeyItem();
			mKeyboard.onKeyItemClick(keyItem);
		}
	}

	public static class KeyButton extends Button {
		private KeyItem mKeyItem;

		public KeyButton(Context context, KeyItem keyItem) {
			super(context);
			mKeyItem = keyItem;
		}

		public KeyItem getKeyItem() {
			return mKeyItem;
		}
	}

	private void commitText(KeyItem keyItem) {
		// If either code is 32, a single space is committed whatever the shift state or labels.
		// Otherwise the shift or unshift text is committed according to the shifted flag.
		if("32".equals(String.valueOf(keyItem.getShiftCode()))||"32".equals(String.valueOf(keyItem.getUnshiftCode()))){
			if (null != mSymbolKeyClickListener) {
				mSymbolKeyClickListener.commitText(String.valueOf(' '), null);
				}
		}else{
		Log.d("TAG", "keyItem.getmUnShiftText() :"+keyItem.getmUnShiftText());
		if (null != mSymbolKeyClickListener) {
			mSymbolKeyClickListener.commitText(
					shifted ? keyItem.getmShiftText() : keyItem.getmUnShiftText(),null);
			}
		}
	}

	/**
	 * The listener may be null; every commit path checks for null before calling it.
	 */
	public void setSymbolKeyClickListener(SymbolKeyClickListener mSymbolKeyClickListener) {
		this.mSymbolKeyClickListener = mSymbolKeyClickListener;
	}
	
	/**
	 * 标点快捷键点击监听器
	 */
	public interface SymbolKeyClickListener {
		/** 点击文本键 */
		public void commitText(String text, Strokes strokes[]);

		/** 点击功能键 */
		public void functionKeyClicked(int key);
	}
}
