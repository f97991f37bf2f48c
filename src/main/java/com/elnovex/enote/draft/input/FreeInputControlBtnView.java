/*
 * Inflates a row of free-mode control buttons and turns each press into a call on the
 * HandInputView.InputResultListener set through setInputResultListener, logging an analytics event
 * for most presses. The punctuation and space buttons send a string resource as text. The switch,
 * symbol, keyboard and enter buttons send integer control codes. The back button instead drives a
 * repeat-delete loop: a touch down starts messages on RepeateHandler, which calls
 * performRepeateDelete at once and then every 200 ms until an up or cancel clears mIsStarDelete.
 */
package com.elnovex.enote.draft.input;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.util.DraftOnClickListener;
import com.elnovex.enote.draft.util.UMengAgent;

import java.lang.ref.WeakReference;

public class FreeInputControlBtnView extends LinearLayout {
	/**
	 * The only message code RepeateHandler acts on; removing messages with this code cancels any
	 * pending repeat step.
	 */
	private static final int MSG_START_REPEAT_DELETE = 1;
	private Context mContext;
	public FreeInputControlBtnView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FreeInputControlBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FreeInputControlBtnView(Context context) {
		super(context);
		init(context);
	}

	private HandInputView.InputResultListener mInputResultListener;
	
	/**
	 * Every constructor calls this, because it builds the child layout and creates
	 * mRepeateHandler, which startRepeatDelete uses without a null check.
	 */
	private void init(Context context) {
		this.mContext = context;
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.enote_free_mode_control_view, null);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		addView(contentView);
		contentView.findViewById(R.id.switch_window_input_mode_btn).setOnClickListener(mOnClickListener);
		contentView.findViewById(R.id.symbol_btn).setOnClickListener(mOnClickListener);
		contentView.findViewById(R.id.keyboard_btn).setOnClickListener(mOnClickListener);
		contentView.findViewById(R.id.comma_btn).setOnClickListener(mOnClickListener);
		contentView.findViewById(R.id.period_btn).setOnClickListener(mOnClickListener);
		contentView.findViewById(R.id.question_mark_btn).setOnClickListener(mOnClickListener);
		contentView.findViewById(R.id.space_btn).setOnClickListener(mOnClickListener);
		// The back button gets a touch listener rather than the click listener, so its deletes
		// come from the repeat loop.
		contentView.findViewById(R.id.back_btn).setOnTouchListener(backKeyTouchListener);
		contentView.findViewById(R.id.enter_btn).setOnClickListener(mOnClickListener);
		
		mRepeateHandler = new RepeateHandler(this);
	}
	
	/**
	 * Each branch checks for a listener first, so presses before setInputResultListener send
	 * nothing; only the keyboard branch still logs its analytics event in that case.
	 */
	private DraftOnClickListener  mOnClickListener = new DraftOnClickListener(){
		@Override
		public void onNormalClick(View view) {
			int id = view.getId();
			if (id == R.id.switch_window_input_mode_btn) {
				if (mInputResultListener != null) {
					mInputResultListener.inputControlResult(3, 0);
					mInputResultListener.inputButtonClicked(view.getId());
					
				    UMengAgent.onEvent(mContext, "draft_free_mode_switch");
				}
			} else if (id == R.id.symbol_btn) {
				if (mInputResultListener != null) {
					mInputResultListener.inputControlResult(5, 0);
					mInputResultListener.inputButtonClicked(view.getId());
					UMengAgent.onEvent(mContext, "draft_free_mode_switch");
				}
			} else if (id == R.id.keyboard_btn) {
				if (mInputResultListener != null) {
					mInputResultListener.inputControlResult(6, 0);
				}
		        UMengAgent.onEvent(mContext, "draft_soft_keybard_input");
			} else if (id == R.id.comma_btn) {
				if (mInputResultListener != null) {
					mInputResultListener.inputTextResult(getContext().getString(R.string.comma), null);
					mInputResultListener.inputButtonClicked(view.getId());
					UMengAgent.onEvent(mContext, "draft_free_comma_clicked");
				}
			} else if (id == R.id.period_btn) {
				if (mInputResultListener != null) {
					mInputResultListener.inputTextResult(getContext().getString(R.string.period), null);
					mInputResultListener.inputButtonClicked(view.getId());
					UMengAgent.onEvent(mContext, "draft_free_period_clicked");
				}
			} else if (id == R.id.question_mark_btn) {
				if (mInputResultListener != null) {
					mInputResultListener.inputTextResult(getContext().getString(R.string.question_mark), null);
					mInputResultListener.inputButtonClicked(view.getId());
					UMengAgent.onEvent(mContext, "draft_free_question_clicked");
				}
			} else if (id == R.id.space_btn) {
				if (mInputResultListener != null) {
					mInputResultListener.inputTextResult(getContext().getString(R.string.space), null);
					mInputResultListener.inputButtonClicked(view.getId());
					UMengAgent.onEvent(mContext, "draft_free_space_clicked");
				}
			} else if (id == R.id.back_btn) {
				if (mInputResultListener != null) {
					// Same (1, 1) control code as performRepeateDelete and the backspace gesture
					// in FreeInputView.
					mInputResultListener.inputControlResult(1, 1);
					mInputResultListener.inputButtonClicked(view.getId());
					UMengAgent.onEvent(mContext, "draft_free_back_clicked");
				}
			} else if (id == R.id.enter_btn) {
				if (mInputResultListener != null) {
					mInputResultListener.inputControlResult(0, 0);
					mInputResultListener.inputButtonClicked(view.getId());
					UMengAgent.onEvent(mContext, "draft_free_enter_clicked");
				}
			}
		}
	};
	
	public void setInputResultListener(HandInputView.InputResultListener inputResultListener) {
		mInputResultListener = inputResultListener;
	}
	
	private View.OnTouchListener backKeyTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only up and cancel end the loop and other actions such as move leave it running, so
			// a finger sliding off the button keeps deleting until it lifts or the gesture is
			// cancelled.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startRepeatDelete();
				break;
			case MotionEvent.ACTION_UP:
				stopRepeatDelete();
				break;
			case MotionEvent.ACTION_CANCEL:
				stopRepeatDelete();
				break;
			}
			// Returning false leaves the event to the button's own touch handling, such as its
			// pressed state.
			return false;
		}
	};
	
	/**
	 * 执行重复删除时，删除文字的时候调用（重复节奏由handler决定）
	 */
	public void performRepeateDelete() {
		// Exceptions from the listener are printed and swallowed, so one failing delete does not
		// break the handler loop that called it.
		try {
			if (mInputResultListener != null) {
				mInputResultListener.inputControlResult(1, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True while a repeat-delete run is active; the handler reads it after each delete to decide
	 * whether to schedule the next one.
	 */
	public boolean mIsStarDelete = false;
	public void startRepeatDelete() {
		if (!mIsStarDelete) {
			// Clearing pending messages before sending keeps at most one chain of repeat messages
			// alive.
			mRepeateHandler.removeMessages(MSG_START_REPEAT_DELETE);
			mIsStarDelete = true;
			// Sent without delay, so one delete happens as soon as the button goes down; holding
			// for 500 ms gives deletes at about 0, 200 and 400 ms.
			mRepeateHandler.sendEmptyMessage(MSG_START_REPEAT_DELETE);
		}
	}
	
	public void stopRepeatDelete() {
		if (mIsStarDelete) {
			mIsStarDelete = false;
			// The flag is cleared first, so a message already being handled will not reschedule;
			// removing queued messages stops the one that is waiting.
			mRepeateHandler.removeMessages(MSG_START_REPEAT_DELETE);
		}
	}
	
	public RepeateHandler mRepeateHandler;

	// 写一个handler，做重复删除
	static class RepeateHandler extends Handler {
		/**
		 * Held weakly so queued delayed messages do not keep the view alive; once the view is
		 * collected, incoming messages do nothing.
		 */
		private WeakReference<FreeInputControlBtnView> mView;
		
		public RepeateHandler(FreeInputControlBtnView view) {
			mView = new WeakReference<FreeInputControlBtnView>(view);
		}
		
		@Override
		public void handleMessage(Message msg) {
			FreeInputControlBtnView view = mView.get();
			if (view != null) {
				if (msg.what == MSG_START_REPEAT_DELETE) {
					view.performRepeateDelete();
					// Checked after the delete, so a stop that happens during that call ends the
					// chain.
					if (view.mIsStarDelete) {
						view.mRepeateHandler.sendEmptyMessageDelayed(MSG_START_REPEAT_DELETE, 200);
					}
				}
			}
		}
		
	}
}
