/*
 * Shows the current KeyTable as a vertical stack of horizontal button rows inside this
 * RelativeLayout, and turns button clicks into committed text or function-key events. A caller
 * sets the listener, calls initializeContext, then calls inflateInputView with a loaded KeyTable.
 * inflateInputView picks a keyboard object by table id and calls setShiftKeyboard, which rebuilds
 * every button from the table. onClick passes each KeyButton's KeyItem to the keyboard, which
 * either calls commitKeyItem (which calls the listener's commitText) or reports a function code
 * through the same listener. The shifted flag is shared by label building, text commits and
 * function-code choice.
 */
package com.elnovex.freeinputeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnovex.freeinputeditor.R;

public class SymbolInputView extends RelativeLayout implements  View.OnClickListener {

    /**
     * Used as an index into funcButtons: the function button registered under unshift code 15 is
     * disabled after each build by KeyboardSymbols.
     */
    public static final int   KEYTABLE_DISENABLE = 15;
    public static final int   KEYTYPE_CHAR         = 0;
    public static final int   KEYTYPE_STRING = 1;
    public static final int   KEYTYPE_FUNCTION     = 2;
    /**
     * Size of the funcButtons array. Function keys whose unshift code is outside 0..29 are never
     * registered.
     */
    public static final int KEYFUNC_MAXNUM                  = 30;
    public static final int   KEYFUNC_SHIFT = 4;

    private int inputType;
    private FrameLayout.LayoutParams mPanelParams;

    private boolean  portrait ;
    private FrameLayout mFrameLayout;
   /**
    * Read while labels are built, when text is committed and when a function code is chosen.
    * Changing it through setShifted does not relabel the buttons until setShiftKeyboard runs
    * again.
    */
   private boolean shifted = false;


    public SymbolInputView(Context context) {
        super(context);
    }

  public SymbolInputView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
  public SymbolInputView(Context context, AttributeSet attributeSet, int n) {
      super(context, attributeSet, n);
  }

  /**
   * Drops any existing keyboard and resets to portrait. The view shows nothing new until
   * inflateInputView is called.
   */
  public  void initializeContext( int inputType){
      keyboard = null;
      portrait = true;
      this.inputType = inputType;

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

    public KeyboardBase getKeyboard(){
        return keyboard;
    }

  public boolean isShifted() {
        return shifted;
    }


  public void setShifted(boolean shifted) {
        this.shifted = shifted;
    }

   /**
    * Null until inflateInputView has set a keyboard.
    */
   public KeyTable getKeyTable(){
        return (keyboard != null ? keyboard.getKeyTable() : null);
    }

   /**
    * True only when the orientation matches and the current keyboard's table has the same id. This
    * lets a caller skip rebuilding when nothing changed.
    */
   public boolean  isEqualCurrentMode(boolean isPortrait, int tableID){

         if ((isPortrait == portrait) && keyboard != null)
         {
            KeyTable  currentKeyTable = keyboard.getKeyTable();
             if(currentKeyTable == null){
                 return false;
             }else
                 return (tableID == currentKeyTable.getKeyTableID());
         }else
         {
             return false ;

         }
    }

    public void executeSpecialTask(int taskId, int[] params, int[] extras, String text) {
    }


    /**
     * Returns the widest row of the given orientation, or 0 for a null table or a table with no
     * rows. Empty rows, which report -8, never raise the result above 0.
     */
    private int computeMaxRowWidth(KeyTable objKeyTable, boolean isPortrait ){
        int result = 0;
        if (objKeyTable != null) {
            int count = objKeyTable.getRowItemCount();
            for(int i=0; i<count; i++){
                KeyTable.RowItem rowItem = objKeyTable.getRowItem(i);
                int totalWidth = rowItem.getTotalRowWidth(isPortrait);
                if (totalWidth > result){
                    result = totalWidth;
                }
            }
        }
        return result;
    }



    /**
     * A null table leaves the current keyboard unchanged but still updates the orientation and
     * rebuilds. A non-null table with any other id clears the keyboard and leaves the current
     * buttons on screen.
     */
    public void inflateInputView(boolean isPortrait, KeyTable objKeyTable){
        if (objKeyTable != null){
            int keyTableID = objKeyTable.getKeyTableID();
              // Only these three table ids get a KeyboardSymbols keyboard.
              switch(keyTableID){

                case KeyTable.KEYTABLE_SYMBOLS:
                case KeyTable.KEYTABLE_EMAIL:
                case KeyTable.KEYTABLE_INTERNET:

                    keyboard = new KeyboardSymbols(objKeyTable);
                    break;

                default:
                    keyboard = null;
                    break;
            }
        }
      // Stored before the null check, so a later setShiftKeyboard uses the new orientation.
      this.portrait = isPortrait;
      if (keyboard == null)  return;

      setShiftKeyboard();
  }



  /**
   * Rebuilds all buttons from scratch. Callers run this after changing shifted so that the labels
   * switch between shift and unshift text.
   */
  public void setShiftKeyboard(){
      // The old layout is removed first, and KeyButton references from it may remain in
      // funcButtons until the new build overwrites them.
      if(getChildCount() >0){
        removeAllViews();
      }
      if(keyboard != null){
      LinearLayout layout = buildKeyboardLayout(keyboard ,portrait);
         if(layout != null){
          LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
          addView(layout, params);
          // Runs only after every button has been created and every function key registered, so
          // subclasses can adjust registered buttons here.
          keyboard.finshGenKeyTablePanel();
          invalidate();
          }
         }
    }

   /**
    * Builds one horizontal LinearLayout per RowItem with the row's height, and one KeyButton per
    * KeyItem whose width is the key's portrait or landscape width. Any exception makes it return
    * null, and setShiftKeyboard then adds nothing.
    */
   private LinearLayout buildKeyboardLayout(KeyboardBase keyboard, boolean isPortrait) {
       Context context = getContext();
	       LinearLayout.LayoutParams layoutParams =
	           new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

	       LinearLayout container = new LinearLayout(context);
	       container.setLayoutParams(layoutParams);
	       container.setOrientation(LinearLayout.VERTICAL);

	       try
           {
		    KeyTable objKeyTable = keyboard.getKeyTable();
	        int rowCount = objKeyTable.getRowItemCount();

	        for(int m=0; m < rowCount; m ++)
            {
	            KeyTable.RowItem rowItem = objKeyTable.getRowItem(m);
	            int rowHeight = rowItem.getKeyHeight();
	            int keyCount = rowItem.getKeyItemCount();

	            LinearLayout oneRowPanel = new LinearLayout(context);
	            oneRowPanel.setOrientation(LinearLayout.HORIZONTAL);

	            for(int n=0; n < keyCount; n ++)
                {
	                KeyTable.KeyItem keyItem = rowItem.getKeyItem(n);
	                // Despite its name, this holds the landscape width when not in portrait mode.
	                // The layout params below use it as the button width.
	                int portKeyWidth = (isPortrait) ? keyItem.getPortKeyWidth() : keyItem.getLandKeyWidth();


	                    KeyButton btn = new KeyButton(context, keyItem);
	                    btn.setOnClickListener(this);
	                    btn.setWidth(49);
	                    btn.setHeight(43);
	                    btn.setBackgroundResource(R.drawable.selector_mode0);
	                    int textSize = 18;
                        btn.setTextSize(textSize);
	                    // Keys whose shift code is 30 get no padding, and all other keys get 2 on
	                    // every side.
	                    if (keyItem.getShiftCode() == 30)
	                    {
	                        btn.setPadding(0,0,0,0);
                        }else
	                        btn.setPadding(2,2, 2, 2);

                        // The label comes from the shift state at build time. Committing reads
                        // shifted again at click time.
                        if (shifted)
                        {
                        	btn.setText(keyItem.getmShiftText());
                        }else
                        {
                        	btn.setText(keyItem.getmUnShiftText());
                        }

                    int color = Color.BLACK;
                    btn.setTextColor(color);



	                // Function keys are registered under their unshift code, whatever the shift
	                // state is, so finshGenKeyTablePanel can look them up later.
	                if(keyItem.getKeyType() == KEYTYPE_FUNCTION){
	                	keyboard.setFuncButton(keyItem.getUnshiftCode(), btn);
                    }

                    // The width comes from the key table, and the height fills the row, whose
                    // height comes from the row's keyheight.
                    LinearLayout.LayoutParams btnParams =new LinearLayout.LayoutParams(portKeyWidth, LayoutParams.FILL_PARENT);
                    btnParams.setMargins(0,0,0,0);

                    oneRowPanel.addView(btn,btnParams);
	            }

	            LinearLayout.LayoutParams panelParams =new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, rowHeight);
	            panelParams.setMargins(0,0,0,0);
	            
                container.addView(oneRowPanel,panelParams);
	        }
	    } catch(Exception e) {
	    	// A null return tells setShiftKeyboard not to add a layout.
	    	container = null;
	    }
	    return container;
	}

    /**
     * Ignores clicks when no keyboard is set. Only KeyButton views carry a KeyItem, and the
     * keyboard subclass decides what the click does.
     */
    public void onClick(View view)
    {
    	if(view == null ||  keyboard == null)
    	{
    		return;
    	}
    
    	if(view instanceof KeyButton)
    	{
    		KeyButton keyButton = (KeyButton)view;
    		KeyTable.KeyItem keyItem = keyButton.getKeyItem();
            keyboard.onKeyItemClick(keyItem);
    	}
    }


    /**
     * Commits a single space if either code is 32. Otherwise it commits the shift or unshift text
     * chosen by the current shifted flag. Nothing is sent without a listener.
     */
    private void commitKeyItem(KeyTable.KeyItem keyItem){
           boolean isSpace=String.valueOf(keyItem.getShiftCode()).equals("32")||String.valueOf(keyItem.getUnshiftCode()).equals("32");

           if(isSpace)
            {
                if(mCommitTextListener!=null){
                    mCommitTextListener.commitText(String.valueOf(' '));
                }

            }else
            {
                Log.d("TAG","keyItem.getmUnShiftText() :" + keyItem.getmUnShiftText());
                if(mCommitTextListener!=null){
	                mCommitTextListener.commitText(shifted ? keyItem.getmShiftText() : keyItem.getmUnShiftText());
                }
            }
    }

    /**
     * A Button that keeps the KeyItem it was built from, so onClick can recover the key's codes
     * and texts.
     */
    public static class KeyButton extends Button
    {
        private KeyTable.KeyItem keyItem =null;
        public KeyButton(Context context,KeyTable.KeyItem objKeyItem)
        {
            super(context);
            keyItem = objKeyItem;


        }

        public KeyTable.KeyItem getKeyItem()
        {
            return keyItem;
        }
    }

  /**
   * The keyboard used for the symbol, email and internet tables. It disables one function button
   * after each build and sends every function key to the base handler.
   */
  private class KeyboardSymbols extends KeyboardBase
  {
            public KeyboardSymbols(KeyTable objKeyTable)
            {
            	 super(objKeyTable);
            }

            /**
             * The base call runs first. The disabled state then has to be set again after every
             * rebuild, because each rebuild creates new buttons.
             */
            public void finshGenKeyTablePanel()
            {
                super.finshGenKeyTablePanel();

                // Null when the table has no function key with unshift code KEYTABLE_DISENABLE.
                KeyButton btn = funcButtons[KEYTABLE_DISENABLE];
                if (btn != null){
                    btn.setEnabled(false);
                }
            }

        /**
         * Character keys commit text directly. Function keys, whether shift or not, end up in
         * KeyboardBase.onKeyItemClick. String keys and unknown types are ignored.
         */
        @Override
        public void onKeyItemClick(KeyTable.KeyItem keyItem)
        {
            if (keyItem == null)       return;

            boolean isParentDeal = false;
            switch(keyItem.getKeyType())
            {
            case KEYTYPE_CHAR:
                commitKeyItem(keyItem);
                break;

            case KEYTYPE_FUNCTION:
            {
                int funcID = keyItem.getUnshiftCode();
                // Both branches lead to the base handler: the shift key calls it here, and other
                // function keys call it through isParentDeal below.
                if(funcID == KEYFUNC_SHIFT)
                {
                    super.onKeyItemClick(keyItem);
                }else
                    isParentDeal = true;
            }
            break;

            case KEYTYPE_STRING:
            default:
                break;

            }
            if (isParentDeal){
                super.onKeyItemClick(keyItem);
            }
       }
    }

    /**
     * Holds the key table and the function buttons registered during a build, and provides the
     * default click handling that overriding keyboards can call.
     */
    public class  KeyboardBase{

        protected KeyTable keyTable =  null;
        /**
         * Indexed by a function key's unshift code. Slots stay null for codes with no key in the
         * table.
         */
        protected KeyButton funcButtons[] = null;

        public KeyboardBase(KeyTable objKeyTable)
        {
            keyTable = objKeyTable;
            funcButtons= new KeyButton[KEYFUNC_MAXNUM];
            for(int n=0; n<funcButtons.length; n++)
            {
                funcButtons[n] =null;
            }
        }

        public KeyTable getKeyTable() {
            return keyTable;
        }

        public void finshGenKeyTablePanel(){
            // do nothing;
        }

        /**
         * Indices outside 0..KEYFUNC_MAXNUM-1 are silently ignored, so such keys cannot be looked
         * up by getFunButton.
         */
        public void  setFuncButton(int IDIndex, KeyButton btn)
        {
            if(IDIndex >= 0 && IDIndex < funcButtons.length)
            {
            	funcButtons[IDIndex] = btn;
            }
        }

        public KeyButton getFunButton(int IDIndex){

            return (IDIndex >= 0 && IDIndex < funcButtons.length)? funcButtons[IDIndex]:null;
        }

        /**
         * Character keys commit text. For function keys, the code reported to the listener is the
         * shift code while shifted and the unshift code otherwise, so a key can report different
         * codes in the two states.
         */
        public void onKeyItemClick(KeyTable.KeyItem keyItem){
			if (keyItem == null)
				return;
            int type = keyItem.getKeyType();
                switch(type){
                    case KEYTYPE_CHAR:
                        commitKeyItem(keyItem);
                        break;

                    case KEYTYPE_STRING:
                        // do nothing
                        break;

                    case KEYTYPE_FUNCTION:
                        int functionID = 0;
                        if (shifted){
                            functionID = keyItem.getShiftCode();
                        }else {
                            functionID = keyItem.getUnshiftCode();
                        }
                       if (mSingleTapUpListener != null) 
                    	   mSingleTapUpListener.functionKeyClicked(functionID);
                        break;
                }
            }
      }
    /**
     * Both fields are set from the one listener passed to setSymbolKeyClickListener.
     */
    private SymbolKeyClickListener mSingleTapUpListener;
    private SymbolKeyClickListener mCommitTextListener;
    private KeyboardBase keyboard ;
    /**
     * Must be called before keys are clicked for anything to be delivered. Passing null silently
     * drops both committed text and function-key events.
     */
    public void setSymbolKeyClickListener(
            SymbolKeyClickListener listener) {
        mSingleTapUpListener = listener;
        mCommitTextListener = listener;
    }

    public interface SymbolKeyClickListener {

        void commitText(String text);

        void functionKeyClicked(int functionCode);

    }
}
