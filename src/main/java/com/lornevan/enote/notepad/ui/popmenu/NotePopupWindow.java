/*
 * A popup that shows an inflated layout at its wrapped size and closes on outside touches. Helpers
 * place it relative to an anchor view, line an arrow up under that anchor and attach click
 * listeners to menu items found in the inflated content.
 */
package com.lornevan.enote.notepad.ui.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.app.DeviceInfo;
import com.lornevan.enote.notepad.utils.ShowLogUtils;

public class NotePopupWindow extends PopupWindow {
    /**
     * -2 is the WRAP_CONTENT value, so the popup sizes itself to its content.
     */
    public static final int DROPDOWN_MENU_WIDTH = -2;
    public static final int DROPDOWN_MENU_HEIGHT = -2;

    protected android.content.Context context;
    protected View contentView;
    public NotePopupWindow(Context context,int resource) {
        super(context);
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(resource, null);
        setContentView(contentView);
        setWidth(DROPDOWN_MENU_WIDTH);
        setHeight(DROPDOWN_MENU_HEIGHT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAsPullUp(View anchor, int xoff, int yoff) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Offsets are added to the anchor's top-left corner on screen; an anchor at (100, 500)
        // with yoff -300 puts the popup's top at 200.
        showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0] + xoff, location[1] + yoff);
    }

    public void updateArrowPosition(View anchor, int arrowViewId) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        View view = contentView.findViewById(arrowViewId);
        int arrowWidth = (int) context.getResources().getDimension(R.dimen.menu_arrow_width);
        // Right margin that centres the arrow under the anchor, measured from the window's right
        // edge: width 1080, anchor at x 800 and 100 wide, arrow 40 gives 1080 - 800 - 50 - 20 =
        // 210.
        int rightMarginVal = DeviceInfo.windowWidth - location[0] - anchor.getWidth() / 2 - arrowWidth / 2;
        // The cast requires the arrow view's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.rightMargin = rightMarginVal;
        view.setLayoutParams(lp);
    }

    public void setListener(int[] menuIds,View.OnClickListener listener) {
        for(int id:menuIds){
            View view = contentView.findViewById(id);
            if(view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * extras[i] is the divider paired with menuIds[i], and extras_isshow[i] decides whether it is
     * shown; all three arrays are read at the same index, and a divider is only changed when its
     * menu view exists.
     */
    public void setListener(int[] menuIds,View.OnClickListener listener, boolean extras_isshow[],  int extras[]) {
        int index = 0;
        for(int id:menuIds){
            View view = contentView.findViewById(id);
            View dividerView = contentView.findViewById(extras[index]);
            ShowLogUtils.showLog("isshow" + index ,extras_isshow[index]);
            if(view != null) {
                if( extras_isshow[index] == false){
                    if(dividerView != null)
                        dividerView.setVisibility(View.GONE);
                }
                else{
                    if(dividerView != null)
                        dividerView.setVisibility(View.VISIBLE);
                }
                view.setOnClickListener(listener);
            }
            index++;
        }
    }
    /**
     * Lookups go to the inflated content rather than the popup itself.
     */
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }
}
