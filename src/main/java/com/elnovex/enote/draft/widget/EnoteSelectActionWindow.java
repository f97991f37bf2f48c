/*
 * Shows a small popup bar of copy, delete, cut and paste buttons and forwards each tap to an
 * EnoteSelectActionListener. The constructor converts the dp sizes to pixels, showInPosition
 * inflates the buttons on first use, and setActionType picks which buttons appear and how wide the
 * window is. The position argument (top, middle or bottom) picks a background and padding each
 * time the bar is shown or moved. An action type set before the first show is only stored and is
 * applied once init runs.
 */
package com.elnovex.enote.draft.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.enote.EnoteClipboard;
import com.elnovex.enote.draft.util.UMengAgent;

public class EnoteSelectActionWindow extends PopupWindow implements
		View.OnClickListener {
	private Context mContext;
	public static final int WINDOW_POSITON_TOP = 1;// 复制条在窗口上的位置
	public static final int WINDOW_POSITON_MIDDLE = 2;// 复制条在窗口中间的位置
	public static final int WINDOW_POSITON_BOTTOM = 3;// 复制条在窗口下面的位置

	/**
	 * Action types for setActionType; each sets the window width and hides the buttons it leaves
	 * out.
	 */
	public static final int ACTION_ITEM_ALL = 100;// 复制、删除、剪切、粘贴全部显示
	public static final int ACTION_ITEM_ONLY_PASTE = 102;//只粘贴
	public static final int ACTION_ITEM_WITHOUT_PASTE=101;//复制、删除、剪切

	private int mType;

	private EnoteSelectActionListener mEnoteSelectActionListener;

	private boolean isInited = false;

	/**
	 * These start as dp values and are overwritten with pixels in the constructor.
	 */
	private int POSITON_TOP_PADING_TOP = 5;// 窗口在菜单上面的上边间距
	private int POSITON_BOTTOM_PADING_TOP = 14;// 窗口在菜单下面的上边间距
	private int WIN_DEFAULT_WIDTH = 293;// 默认窗口宽度-剪切、复制、粘贴、删除
	private int WIN_DEFAULT_HEIGHT = 66;// 默认窗口高度

	private float density;

	/**
	 * With density 2.0 the window becomes 586 by 132 px and the two paddings 10 and 28 px. The
	 * content view is not inflated here.
	 */
	public EnoteSelectActionWindow(Context context) {
		super(context);
		this.density = context.getResources().getDisplayMetrics().density;
		WIN_DEFAULT_HEIGHT = (int) (WIN_DEFAULT_HEIGHT * density);
		WIN_DEFAULT_WIDTH = (int) (WIN_DEFAULT_WIDTH * density);
		POSITON_TOP_PADING_TOP = (int) (POSITON_TOP_PADING_TOP * density);
		POSITON_BOTTOM_PADING_TOP = (int) (POSITON_BOTTOM_PADING_TOP * density);
		setWidth(WIN_DEFAULT_WIDTH);
		setHeight(WIN_DEFAULT_HEIGHT);
		setBackgroundDrawable(new ColorDrawable(0));
		this.mContext = context;
	}

	/**
	 * Does nothing until init has set a content view. Any position other than top or middle gets
	 * the bottom styling; top with only paste doubles the left padding, 6 px instead of 3 px at
	 * density 1.
	 */
	private void setBgandPadding(int position) {
		View v = getContentView();
		if (v != null) {
			if (position == WINDOW_POSITON_TOP) {
				v.setBackgroundResource(R.drawable.select_action_window_bg_top);
				if (mType == ACTION_ITEM_ONLY_PASTE) {// 只有一个按钮时左边距加倍
					v.setPadding((int) (3 * density * 2), POSITON_TOP_PADING_TOP,
							(int) (3 * density), POSITON_BOTTOM_PADING_TOP);
				} else {
					v.setPadding((int) (3 * density), POSITON_TOP_PADING_TOP,
							(int) (3 * density), POSITON_BOTTOM_PADING_TOP);
				}
			} else if (position == WINDOW_POSITON_MIDDLE) {
				v.setBackgroundResource(R.drawable.select_action_window_bg_middle);
				v.setPadding((int) (3 * density), (int) (15 * density),
						(int) (3 * density), (int) (4 * density));
			} else {
				v.setBackgroundResource(R.drawable.select_action_window_bg_bottom);
				v.setPadding((int) (3 * density), (int) (15 * density),
						(int) (3 * density), (int) (3 * density));
			}
		}
	}

	/**
	 * parent is ignored; -1 keeps the current size while the bar is moved and restyled.
	 */
	public void updatePositon(View parent, int xoff, int yoff, int position) {
		setBgandPadding(position);
		super.update(xoff, yoff, -1, -1);
	}

	public void showInPosition(View parent, int xoff, int yoff, int position) {
		// init must come before styling, because setBgandPadding needs the inflated content view.
		init();
		setBgandPadding(position);
		showAtLocation(parent, Gravity.TOP + Gravity.LEFT, xoff, yoff);
	}

	/**
	 * Widths in dp: all buttons 293, without paste 223, only paste 83; at density 2 the paste-only
	 * width is 586 - 420 = 166 px. An unknown type is stored but changes nothing.
	 */
	public void setActionType(int type) {
		this.mType = type;
		if (!isInited)
			return;
		View v = getContentView();
		if (mType == ACTION_ITEM_ALL) {
			setWidth(WIN_DEFAULT_WIDTH);
			setHeight(WIN_DEFAULT_HEIGHT);
			if (v != null) {
				v.findViewById(R.id.copy_btn).setVisibility(View.VISIBLE);
				v.findViewById(R.id.delete_btn).setVisibility(View.VISIBLE);
				v.findViewById(R.id.cut_btn).setVisibility(View.VISIBLE);
				v.findViewById(R.id.paste_btn).setVisibility(View.VISIBLE);
			}
		} else if (mType == ACTION_ITEM_ONLY_PASTE) {
			setWidth((int) (WIN_DEFAULT_WIDTH - 210*density));
			setHeight(WIN_DEFAULT_HEIGHT);
			if (v != null) {
				v.findViewById(R.id.copy_btn).setVisibility(View.GONE);
				v.findViewById(R.id.delete_btn).setVisibility(View.GONE);
				v.findViewById(R.id.cut_btn).setVisibility(View.GONE);
				v.findViewById(R.id.paste_btn).setVisibility(View.VISIBLE);
			}
		} else if(mType == ACTION_ITEM_WITHOUT_PASTE){
			setWidth((int) (WIN_DEFAULT_WIDTH - 70*density));
			setHeight(WIN_DEFAULT_HEIGHT);
			if (v != null) {
				v.findViewById(R.id.copy_btn).setVisibility(View.VISIBLE);
				v.findViewById(R.id.delete_btn).setVisibility(View.VISIBLE);
				v.findViewById(R.id.cut_btn).setVisibility(View.VISIBLE);
				v.findViewById(R.id.paste_btn).setVisibility(View.GONE);
			}
		}
	}

	private void init() {
		if (isInited)
			return;
		View v = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.enote_select_action_window, null, false);
		setContentView(v);
		v.findViewById(R.id.copy_btn).setOnClickListener(this);
		v.findViewById(R.id.delete_btn).setOnClickListener(this);
		v.findViewById(R.id.cut_btn).setOnClickListener(this);
		v.findViewById(R.id.paste_btn).setOnClickListener(this);
		isInited = true;
		// Ends with setActionType so a type set before the first show takes effect.
		setActionType(mType);
	}

	@Override
	public void onClick(View v) {
		// Copy, delete and cut report their event even without a listener; paste reports only when
		// a listener exists, sending the clipboard content length as text.
		final int id = v.getId();
		if (id == R.id.copy_btn) {
			if (mEnoteSelectActionListener != null) {
				mEnoteSelectActionListener.copyButtonClicked();
			}
            UMengAgent.onEvent(v.getContext(), "draft_click_pop_copy");
		} else if (id == R.id.delete_btn) {
			if (mEnoteSelectActionListener != null) {
				mEnoteSelectActionListener.deleteButtonClicked();
			}
            UMengAgent.onEvent(v.getContext(), "draft_click_pop_clear");
		} else if (id == R.id.cut_btn) {
			if (mEnoteSelectActionListener != null) {
				mEnoteSelectActionListener.cutButtonClicked();
			}
            UMengAgent.onEvent(v.getContext(), "draft_click_pop_cut");
		} else if (id == R.id.paste_btn) {
			if (mEnoteSelectActionListener != null) {
				mEnoteSelectActionListener.pasteButtonClicked();
				UMengAgent.onEvent(v.getContext(), "draft_click_pop_paste", ""+EnoteClipboard.getContentLenght(mContext));
			}
		}

	}

	/**
	 * Implemented by the owner to act on the selection; the window itself only forwards the taps.
	 */
	public interface EnoteSelectActionListener {
		public void copyButtonClicked();

		public void deleteButtonClicked();

		public void cutButtonClicked();

		public void pasteButtonClicked();
	}

	public void setEnoteSelectActionListener(
			EnoteSelectActionListener enoteSelectActionListener) {
		mEnoteSelectActionListener = enoteSelectActionListener;
	}
}
