/*
 * Hosts a popup keyboard that turns handwriting, candidate picks, symbol-grid taps and fixed
 * buttons into text or control-key results for the one HandInputView.InputResultListener it holds.
 * The constructor inflates the layout once and wires every child view back to this window.
 * Recognition results go from the hand input view into the candidate bar, and picks leave through
 * defaultCommitText or defaultCommitKey. A more-symbols toggle swaps the handwriting area for a
 * symbol grid, and mInputMode decides whether the candidate bar shows. Holding backspace starts a
 * self-reposting delete loop that release or cancel stops, and a broadcast action can also trigger
 * one delete.
 */
package com.elnovex.enote.draft.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.input.FreeScale;
import com.elnovex.enote.draft.input.HandInputView;
import com.elnovex.enote.draft.input.SymbolAdapter;
import com.elnovex.enote.draft.util.UMengAgent;
import com.elnovex.enote.draft.widget.symbolkey.KeyTable;
import com.elnovex.enote.draft.widget.symbolkey.SymbolInputView;
import com.elnovex.pennable.content.ink.Strokes;

import java.util.List;

public class EnoteInputWindow extends PopupWindow implements
        HandInputView.RecognizeCallback, View.OnClickListener,
        TableView.OnItemClickListener {
    private Context mContext;
    private HandInputView mHandInputView;
    private TableView mSymbolInputView;
    private KeyTable mKeyTable;
    private EnoteCandidateBar mCandidateBar;
    private ArrowCursor mArrowCursor;
    /**
     * Last offsets passed to show or update, returned unchanged by the two position getters.
     */
    private int pX, pY;
    private boolean isInited = false;// 是不是已经初始化完成
    /**
     * Only stored and read back through isAutoHide and resetAutoHide; nothing in this class
     * changes visibility from it.
     */
    private boolean isAutoHide=false;//窗口是否是自动隐藏

    public boolean isAutoHide() {
		return isAutoHide;
	}

	public void resetAutoHide(boolean isAutoHide) {
		this.isAutoHide = isAutoHide;
	}

	//宏定义--递等输入键值
    public static final int INPUT_KEY_ENTER=0;//回车键
    public static final int INPUT_KEY_BACKSPACE=1;//删除键
    public static final int INPUT_KEY_PASTE=2;//粘贴键
    public static final int INPUT_KEY_SWITCH_WINDOW_INPUT_MODE=3;//切换到窗口输入模式
    public static final int INPUT_KEY_SWITCH_FREE_INPUT_MODE = 4;// 切换到自由输入模式
    public static final int INPUT_KEY_SHOW_FREE_SYMBOL_WINDOW =5;//显示自由输入同步符号的窗口
    public static final int INPUT_KEY_SWITCH_KEYBOARD_MODE =6;//切换到键盘输入模式
    
	//宏定义--递等输入输入类型
	public static final int INPUT_TYPE_TEXT = 0;// 文本类型输入
	public static final int INPUT_TYPE_CONTROL = 1;//控制键输入类型

	private HandInputView.InputResultListener mInputResultListener;//输入法监听器

	private LinearLayout mSymbolContainer;// 符号输入容器
	
	/**
	 * Turns the strokes of completed recognition results into the per-candidate strokes handed to
	 * the candidate bar.
	 */
	private FreeScale mFreeScale = new FreeScale(30,75);

	public EnoteInputWindow(Context context) {
		super(context);
		// A color of 0 is fully transparent, so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0));
		this.mContext = context;
		// Field initializers have already run by this point, so candidateListener and
		// backKeyTouchListener exist when init wires them.
		init();

	}

	/**
	 * Ignores anchor and moves the popup to the absolute offsets; -1 for width and height keeps
	 * the current size. The arrow is realigned first so it follows the new x.
	 */
	@Override
	public void update(View anchor, int xoff, int yoff) {
		pX = xoff;
		pY = yoff;
		mArrowCursor.updateArrowPostion(xoff);
		super.update(pX, pY, -1, -1);
	}

	public void show(View parent, int xoff, int yoff) {
		pX = xoff;
		pY = yoff;
		mArrowCursor.updateArrowPostion(xoff);
		// Gravity.TOP + Gravity.LEFT equals their bitwise OR because the flags share no bits, so
		// the offsets count from the parent window's top-left corner.
		showAtLocation(parent, Gravity.TOP + Gravity.LEFT, xoff, yoff);
	}

	public int getWindowPositionX() {
		return pX;
	}

	public int getWindowPositionY() {
		return pY;
	}

	/**
	 * Guarded by isInited so the layout is inflated once. The constructor calls this while
	 * mInputMode still holds its default 0, so the final setInputMode call makes the candidate bar
	 * visible.
	 */
	private void init() {
		if (isInited)
			return;
		setOutsideTouchable(false);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.enote_input_window, null, false);
		setContentView(view);
		mArrowCursor = view.findViewById(R.id.arrow_cursor);
		mCandidateBar = view
				.findViewById(R.id.candidate_container);
		mCandidateBar.setCandidateListener(candidateListener);
		mHandInputView = view
				.findViewById(R.id.hand_input_view);
		mHandInputView.setRecognizeCallback(this);
		mHandInputView.setPositionAndScaleIndicator(100, 50, 80);

		mSymbolInputView = view.findViewById(R.id.symbol_input_view);
		// The same table feeds the grid adapter and onItemClick, so a tapped row and column map
		// back to the key the adapter drew.
		mKeyTable = new KeyTable(KeyTable.KEYTABLE_SYMBOLS);
		mKeyTable.inflateFromXML(mContext.getResources(), R.xml.symbols_pinyin);
		mSymbolInputView.setAdapter(new SymbolAdapter(mKeyTable, mContext));
		mSymbolInputView.setOnItemClickListener(this);
        mSymbolContainer = view.findViewById(R.id.symbol_container);
        // Backspace gets both listeners: the touch listener returns false, so the click still
        // fires and gives one delete while the touch drives the repeats.
        view.findViewById(R.id.backspace_btn).setOnClickListener(this);
        view.findViewById(R.id.backspace_btn).setOnTouchListener(backKeyTouchListener);
		view.findViewById(R.id.enter_btn).setOnClickListener(this);
		view.findViewById(R.id.space_btn).setOnClickListener(this);
		view.findViewById(R.id.switch_input_mode_btn).setOnClickListener(this);
		view.findViewById(R.id.paste_btn).setOnClickListener(this);
		view.findViewById(R.id.comma_btn).setOnClickListener(this);
		view.findViewById(R.id.question_mark_btn).setOnClickListener(this);
		view.findViewById(R.id.period_btn).setOnClickListener(this);
		view.findViewById(R.id.more_symbol_btn).setOnClickListener(this);
		view.findViewById(R.id.select_mode_keyboard_btn).setOnClickListener(this);
		isInited = true;
        setInputMode(mInputMode);
	}

    /**
     * Toggles on whether the handwriting view is shown. Going back to handwriting makes the
     * candidate bar visible and then re-applies mInputMode, so mode 1 hides it again.
     */
    private void switchInputView() {
        if (mHandInputView.isShown()) {
            mSymbolInputView.setVisibility(View.VISIBLE);
            mHandInputView.setVisibility(View.INVISIBLE);
            mCandidateBar.setVisibility(View.INVISIBLE);
            mSymbolContainer.setVisibility(View.INVISIBLE);
        } else {
            mSymbolInputView.setVisibility(View.INVISIBLE);
            mHandInputView.setVisibility(View.VISIBLE);
            mSymbolContainer.setVisibility(View.VISIBLE);
            mCandidateBar.setVisibility(View.VISIBLE);
            setInputMode(mInputMode);
        }
    }

	/**
	 * Both commit helpers drop the result without effect while no listener is set.
	 */
	public void defaultCommitText(String text,Strokes[] strokes) {
		if (mInputResultListener != null) {
			mInputResultListener.inputTextResult(text,strokes);
		}
	}

	public void defaultCommitKey(int func, int newCaretIndex) {
		if (mInputResultListener != null) {
			mInputResultListener.inputControlResult(func, newCaretIndex);
		}
	}

	/**
	 * UP and CANCEL both stop the repeat, so it cannot keep deleting after the gesture is
	 * taken away from the button.
	 */
	private View.OnTouchListener backKeyTouchListener=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				startRepeatDelete();
				break;
			case MotionEvent.ACTION_UP:
				 stopRepeatDelete();;
				break;
			case MotionEvent.ACTION_CANCEL:
				stopRepeatDelete();
				break;
			}
			return false;
		}
	};


	public View getHandInputView() {
		return this.mHandInputView;
	}

	@Override
	public void onTemporaryRecognize(List<String> results, Strokes[][] strokes) {
		// Interim results refresh the candidate bar without strokes (false, null); a null or empty
		// list leaves the bar as it is.
		if (results != null && results.size() > 0) {
			mCandidateBar.setCandidateData(mHandInputView,results, false,(Strokes[][]) null);
		}
	}

	@Override
	public void onCompleteRecognize(List<String> results, Strokes[][] strokes) {
	    if (results != null && results.size() > 0) {
	        // Final results carry strokes converted by mFreeScale and the true flag, unlike
	        // interim ones.
	        Strokes[][] newStrokes = mFreeScale.computeFreeStroke(results, strokes);
			mCandidateBar.setCandidateData(mHandInputView,results, true,newStrokes);
		}
	}
	
	/**
	 * A pick commits its text and strokes; a delete sends backspace with the caret index that the
	 * bar supplies.
	 */
	private EnoteCandidateBar.CandidateListener candidateListener = new EnoteCandidateBar.CandidateListener() {
	    
        @Override
        public void selectCandidate(String content,Strokes[] strokes) {
            defaultCommitText(content,strokes);
        }

		@Override
		public void deleteCandidate(int caretIndex) {
			defaultCommitKey(INPUT_KEY_BACKSPACE, caretIndex);
		}
    };
    
    @Override
    public void onGesture(String gesture) {
	}

	

	public void setInputResultListener(
			HandInputView.InputResultListener inputResultListener) {
		mInputResultListener = inputResultListener;
	}
	public void  cleanCandidateBar(){
		 if(mCandidateBar!=null){
			   mCandidateBar.cleanCandidate();
		 }
	}
	private int mInputMode;
    /**
     * Stores the mode even before init so init can apply it. 0 shows the candidate bar, 1 hides
     * it, and any other value leaves visibility unchanged.
     */
    public void setInputMode(int mode){
        mInputMode =mode;
        if (isInited) {
            if(mInputMode == 0){
                mCandidateBar.setVisibility(View.VISIBLE);
            }else if(mInputMode == 1){
                mCandidateBar.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Closing this way also tells the listener to switch to window input mode; onlyDissmiss closes
     * without that notice.
     */
    @Override
	public void dismiss() {
		super.dismiss();
		defaultCommitKey(INPUT_KEY_SWITCH_WINDOW_INPUT_MODE, 0);//发送输入模式切换值
	}
    public void onlyDissmiss(){
    	  super.dismiss();
    }

	/**
	 * Backspace sends newCaretIndex 1 and the other keys 0; text buttons commit a string resource
	 * with null strokes. Each matched button also reports a named event.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.backspace_btn) {
			defaultCommitKey(INPUT_KEY_BACKSPACE, 1);
            UMengAgent.onEvent(v.getContext(), "draft_click_symbol_backspace");
		} else if (id == R.id.enter_btn) {
			defaultCommitKey(INPUT_KEY_ENTER, 0);
            UMengAgent.onEvent(v.getContext(), "draft_click_symbol_enter");
		}  else if (id == R.id.space_btn) {
			defaultCommitText(mContext.getString(R.string.space),null);
            UMengAgent.onEvent(v.getContext(), "draft_click_symbol_space");
		}else if (id == R.id.switch_input_mode_btn) {
		    defaultCommitKey(INPUT_KEY_SWITCH_WINDOW_INPUT_MODE, 0);
            UMengAgent.onEvent(v.getContext(), "draft_switch_to_free_mode");
		}else if(id == R.id.select_mode_keyboard_btn){
            defaultCommitKey(INPUT_KEY_SWITCH_KEYBOARD_MODE, 0);
            UMengAgent.onEvent(v.getContext(), "draft_switch_to_keyboard_mode");
        }else if (id == R.id.paste_btn) {
		    defaultCommitKey(INPUT_KEY_PASTE, 0);
            UMengAgent.onEvent(v.getContext(), "draft_click_symbol_paste");
        }else if (id == R.id.comma_btn) {
            defaultCommitText(mContext.getString(R.string.comma),null);
            UMengAgent.onEvent(v.getContext(), "draft_click_symbol_comma");
        }else if (id == R.id.question_mark_btn) {
            defaultCommitText(mContext.getString(R.string.question_mark),null);
            UMengAgent.onEvent(v.getContext(), "draft_click_symbol_question_mark");
        }else if (id == R.id.period_btn) {
            defaultCommitText(mContext.getString(R.string.period),null);
            UMengAgent.onEvent(v.getContext(), "draft_click_symbol_period");
        }else if(id==R.id.more_symbol_btn){
        	switchInputView();
			UMengAgent.onEvent(v.getContext(), "draft_click_symbol_button");
        }
	}
   
    private KeyTable mKeyTable_Symbols_pinyin;
    // 小拼标点及符号键盘状态
    private KeyTable mKeyTable_Symbols_pinyin_second;// 小拼另一标点
    /**
     * Builds each symbol table lazily from its XML and caches it in its field; any other type
     * returns null. Both tables use KEYTABLE_SYMBOLS and differ only by resource.
     */
    private KeyTable getKeyTable(int type) {
        KeyTable keyTable = null;
        switch (type) {
            case KeyTable.KEYTABLE_SYMBOLS_PINYI:
                if(mKeyTable_Symbols_pinyin==null){
                    mKeyTable_Symbols_pinyin =new KeyTable(KeyTable.KEYTABLE_SYMBOLS);
                    mKeyTable_Symbols_pinyin.inflateFromXML(mContext.getResources(),R.xml.symbols_pinyin);
                }
                keyTable=mKeyTable_Symbols_pinyin;
                break;
                case KeyTable.KEYTABLE_SYMBOLS_PINYIN_SECOND:
                     if(mKeyTable_Symbols_pinyin_second==null){
                         mKeyTable_Symbols_pinyin_second =new KeyTable(KeyTable.KEYTABLE_SYMBOLS);
                         mKeyTable_Symbols_pinyin_second.inflateFromXML(mContext.getResources(),R.xml.symbols_pinyin_second);
                     }
                     keyTable=mKeyTable_Symbols_pinyin_second;
                     break;
            default:
                break;
        }
        return keyTable;
    }

	
	private MethodReceiver mMethodReceiver;
	public boolean mIsStarDelete=false;
    private class MethodReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored, and only the plain delete action triggers a
            // delete.
            String name = intent.getAction();
            if (name == null) {
                return;
            }
            if (name.equals("KeyFunc:Delete") ) {
            	performRepeateDelete();
            }
        }
    }
    
    /**
     * The catch keeps a listener exception inside this method, so mRepeatDelete still reposts
     * itself after a failed delete.
     */
    private void performRepeateDelete(){
        try {
        	defaultCommitKey(INPUT_KEY_BACKSPACE, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The flag keeps a second press from posting another repeat. The first repeat fires 300 ms
     * after the press and then every 300 ms. Holding for 1 s gives about 3 repeats plus the click
     * on release, so 4 deletes.
     */
    public void startRepeatDelete() {
        if (!mIsStarDelete) {
            getContentView().postDelayed(mRepeatDelete, 300);
            mIsStarDelete=true;
        }
    }
    
    public void stopRepeatDelete() {
        if (mIsStarDelete) {
            // Removing the runnable from the content view's queue cancels whichever repeat is
            // pending.
            getContentView().removeCallbacks(mRepeatDelete);
            mIsStarDelete=false;
        }
    }

    /**
     * Reposts itself every 300 ms; only removeCallbacks in stopRepeatDelete ends the loop.
     */
    private final Runnable mRepeatDelete = new Runnable() {
        @Override
        public void run() {
            performRepeateDelete();
            getContentView().postDelayed(this, 300);
        }
    };
    
    /**
     * Creates a fresh receiver on each call, so call it only while none is registered.
     */
    public void registMethodReceiver(){
	    IntentFilter mFilter=new IntentFilter("KeyFunc:Delete");
	    mFilter.addAction("KeyFunc:Delete:all");
	    mMethodReceiver=new MethodReceiver();
	    mContext.registerReceiver(mMethodReceiver, mFilter);
	}
    
    /**
     * Clearing the field after unregistering makes a second call a no-op and lets
     * registMethodReceiver run again.
     */
    public void unRegistMethodReceiver(){
	    if(mMethodReceiver!=null){
		    mContext.unregisterReceiver(mMethodReceiver);
		    mMethodReceiver=null;
	    }
	}

	@Override
	public void onItemClick(int row, int column, View parent, TableView tableView) {
		 // Reads the shift code and shift text of the tapped key: shift code 30 toggles back to
		 // handwriting, any other code commits the shift text.
		 KeyTable.RowItem mrowItem = mKeyTable.getRowItem(row);
         KeyTable.KeyItem keyItem = mrowItem.getKeyItem(column);
         final int outputKeyCode = keyItem.getShiftCode();
         if(outputKeyCode==30){//切换输入法显示
        	 switchInputView();
         }else{//输出选中的符号
            mSymbolKeyClickListener.commitText(keyItem.getmShiftText(), null);
         }
	
	}
	
	 /**
	  * commitText also clears the candidate bar so old candidates don't stay after a symbol is
	  * entered; functionKeyClicked acts only on code 30.
	  */
	 private SymbolInputView.SymbolKeyClickListener mSymbolKeyClickListener =new SymbolInputView.SymbolKeyClickListener(){

			@Override
			public void commitText(String text, Strokes[] strokes) {
				defaultCommitText(text,strokes);
				mCandidateBar.cleanCandidate();
			}

			@Override
			public void functionKeyClicked(int keyCode) {
				switch(keyCode){
		          case 30://切换输入法显示
				    switchInputView();
		            break;
		        }
			}
	     };

}
