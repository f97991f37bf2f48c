package com.elnovex.enote.draft.enote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The mode tabs of the writer's action bar: handwriting, contrast, text.
 */
public class EnoteTabView extends LinearLayout {

    public interface OnTabSelectedListener {
        void tabSelected(int tabIndex);
    }

    private static final String[] LABELS = { "\u624b\u5199", "\u5bf9\u7167", "\u6587\u672c" };

    private OnTabSelectedListener mListener;
    private final Button[] mTabs = new Button[LABELS.length];
    private int mSelected = -1;

    public EnoteTabView(Context context) {
        this(context, null);
    }

    public EnoteTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LABELS.length; i++) {
            final int index = i;
            Button tab = new Button(context);
            tab.setText(LABELS[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(index);
                    if (mListener != null) {
                        mListener.tabSelected(index);
                    }
                }
            });
            // As wide as their labels, so the title bar's buttons keep room on a phone.
            tab.setMinWidth(0);
            tab.setMinimumWidth(0);
            int padding = (int) (6 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, tab.getPaddingTop(), padding, tab.getPaddingBottom());
            mTabs[i] = tab;
            addView(tab);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /** Marks the tab as selected without telling the listener. */
    public void setTabSelected(int index) {
        mSelected = index;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
            mTabs[i].setEnabled(i != index);
        }
    }

    public int getSelectedTab() {
        return mSelected;
    }
}
