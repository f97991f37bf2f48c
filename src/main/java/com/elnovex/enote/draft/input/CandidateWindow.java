package com.elnovex.enote.draft.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.elnovex.enote.draft.R;
import com.elnovex.enote.draft.enote.EnoteEditor;

/**
 * Popup that hosts an InputCandidateView inside a padded frame. The most recently constructed
 * window is reachable through getInstance.
 */
public class CandidateWindow extends PopupWindow {
    private InputCandidateView mCandidateView;
    private static CandidateWindow mInstance;

    public CandidateWindow(Context context, EnoteEditor view) {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setWidth(context.getResources().getDimensionPixelSize(R.dimen.candidate_window_width));
        this.setHeight(context.getResources().getDimensionPixelSize(R.dimen.candidate_window_height));
        mCandidateView = new InputCandidateView(context, view);
        
        FrameLayout content = new FrameLayout(context);
        content.setBackgroundResource(R.drawable.candidate_window_bg);
        content.setPadding(5, 5, 5, 5);
        
        content.addView(mCandidateView);
        
        this.setContentView(content);

        // Each construction replaces the static instance, so getInstance returns the newest
        // window, or null after setNull or after that window is finalized.
        mInstance = this;
    }
    
    public static CandidateWindow getInstance(){
        return mInstance;
    }
    
    @Override
    protected void finalize() throws Throwable {
        // The instance is cleared only if it is still this window, so finalizing an older window
        // does not drop a newer one.
        if(mInstance == this)
            mInstance = null;
        super.finalize();
    }

    /**
     * <p>Description: update the window's position according to the cursor's position</p>
     * @param view view
     * @param px x-position of cursor
     * @param py y-position of cursor
     */
    public void update(EnoteEditor view, int px, int py) {
    	int[] xUpdate = computeArrowPX(view, px, py);
        // Width and height of -1 keep the popup's current size, so only the position changes.
        super.update(xUpdate[1], updatePosition(view, py), -1, -1);
    }
    
    /**
     * <p>Title: show</p>
     * <p>Description: show candidate window according to the cursor's position </p>
     * @param parent parent view
     * @param px x-position of cursor
     * @param py y-position of cursor
     */
    public void show(EnoteEditor parent, int px, int py) {
    	int[] xUpdate = computeArrowPX(parent, px, py);
        // LEFT|TOP makes x and y offsets from the top-left corner.
        showAtLocation(parent, Gravity.LEFT | Gravity.TOP, xUpdate[1],
                                       updatePosition(parent, py));
    }
    
    /**
     * <p>Title: updatePosition</p>
     * <p>Description: y-position of the window, placed above the cursor's line</p>
     * @return position
     */
    private int updatePosition(EnoteEditor view, int py) {
    	// The height term is integer arithmetic. Example: py 400, line height 40 and window height
    	// 90 give 400 - 40 - 120 = 240.
    	float pos = py - view.getLineHeight() - getHeight()*4/3;
        return (int)pos;
    }
    
    /**
     * <p>Title: computeArrowPX</p>
     * <p>Description: compute px0, px1</p>
     * @return {px0, px1}
     */
    private int[] computeArrowPX(View view, int px, int py){
    	int[] px0px1 = new int[2];
    	px0px1[0] = px;
    	px0px1[1] = px;
    	int editorPadding = view.getPaddingLeft();
    	int editorWidth = view.getWidth();
    	int windowWidth = getWidth();
    	int halfWindowWidth = windowWidth/2;
    	// Example with window width 200 (half 100), editor width 800 and left padding 40: px 300
    	// gives {100, 240}; px 50 gives {70, 20}; px 700 (above 660) gives {140, 600}. Callers use
    	// only index 1, as the window x.
    	if(px >= halfWindowWidth && px <= (editorWidth - editorPadding - halfWindowWidth)){
    		px0px1[0] = halfWindowWidth;
    		px0px1[1] = px - px0px1[0] + editorPadding;
    	} else if(px < halfWindowWidth) {
    		px0px1[0] = px0px1[0] + editorPadding/2;
    		px0px1[1] = editorPadding/2;
    	} else if(px > (editorWidth - editorPadding - halfWindowWidth)){
    		px0px1[0] = px - editorWidth + windowWidth + editorPadding;
    		px0px1[1] = editorWidth - windowWidth;
    	}
    	return px0px1;
    }
    
    public void clearCandidateData() {
        if (mCandidateView != null) {
            mCandidateView.clearCandidateData();
        }
    }
    
    public InputCandidateView getCandidateView(){
    	return mCandidateView;
    }
    
    public static void setNull(){
        mInstance = null;
    }
}
