// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.footer.ClassicsFooter): the
// classic footer, a progress mark and a line of text for each state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    private final ProgressBar progress;
    private final TextView title;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = dp(12);
        setPadding(0, pad, 0, pad);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(dp(20), dp(20)));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(0xFF666666);
        title.setText(REFRESH_FOOTER_PULLING);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(8);
        addView(title, lp);
        progress.setVisibility(View.GONE);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** The progress mark's side, in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        LayoutParams lp = (LayoutParams) progress.getLayoutParams();
        lp.width = dp(dp);
        lp.height = dp(dp);
        progress.setLayoutParams(lp);
        return this;
    }

    public CharSequence getText() {
        return title.getText();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onLoading(boolean loading) {
        if (noMoreData) {
            return;
        }
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        title.setText(loading ? REFRESH_FOOTER_LOADING : REFRESH_FOOTER_PULLING);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        progress.setVisibility(View.GONE);
        title.setText(noMoreData ? REFRESH_FOOTER_NOTHING : REFRESH_FOOTER_PULLING);
        return true;
    }
}
