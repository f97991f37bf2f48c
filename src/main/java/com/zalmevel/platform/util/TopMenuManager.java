/*
 * Applies the inherited theme colours to a page's title bar views and to its window status bar.
 * The background colour fills the bar and the status bar, the title colour goes to the title, and
 * the navigation button colour goes to the buttons, arrow and texts. Status bar icons switch
 * between dark and light from the background's luminance. One instance is created by getManager
 * and also stored in the base class's baseManager field.
 */
package com.zalmevel.platform.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.base.common.BaseTopMenuManager;
import com.zalmevel.platform.BaseActivity;
import com.talrilia.imkit.widget.LeftArrowView;
import com.talrilia.imkit.widget.RightPointView;

import weaver.fw.com.DingReplyEditActivity;
import weaver.fw.com.weaverlibrary.R;

public class TopMenuManager extends BaseTopMenuManager {


    private static TopMenuManager manager;

    /**
     * Creates the instance on the first call and stores it in the inherited static baseManager, so
     * the base class and the callers of this method share one object.
     */
    public static TopMenuManager getManager() {
        if (manager == null) {
            manager = new TopMenuManager();
            baseManager = manager;
        }
        return manager;
    }

    //设置显示颜色
    @SuppressLint("NewApi")
    public void setViewColor(Activity mAc,View v, View lefty, TextView mTvTopTitle, LeftArrowView back) {

        // Colours the bar view v, the status bar, the title, the right button, the rtc point and
        // the back arrow with its texts. Each step has its own try block, so one failing colour,
        // such as an unparsable nav_btn_color, does not stop the others.
        if (v != null) {
            try {
                v.setBackgroundColor(broundgroundColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //~~~~~状态栏文字图标变色~~~~~
        try {
            Boolean can;
            // A BaseActivity decides for itself through canUseStatueBar; any other activity
            // qualifies on Lollipop or later, where Window.setStatusBarColor exists.
            if (mAc instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) mAc;
                can = baseActivity.canUseStatueBar();
            } else {
                can = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? true : false;
            }
            if (can) {
                Window window = mAc.getWindow();
                // The status bar colour only takes effect when the window draws system bar
                // backgrounds and the translucent status flag is off.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (mAc instanceof DingReplyEditActivity) {
                    // This page gets a fixed semi-transparent black status bar instead of the
                    // theme colour, and its icon mode is left unchanged.
                    window.setStatusBarColor(Color.parseColor("#45000000"));
                } else {
                    window.setStatusBarColor(broundgroundColor);
                    //根据亮度设置图标字母为白色或黑色
                    double t = android.support.v4.graphics.ColorUtils.calculateLuminance(broundgroundColor);
                    // A luminance of 0.5 or more asks for dark status icons; otherwise all UI
                    // visibility flags are cleared, which restores light icons. e.g. white gives
                    // 1.0 and dark icons, while pure blue gives about 0.07 and light icons.
                    if (t >= 0.5) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        window.getDecorView().setSystemUiVisibility(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mTvTopTitle != null) {
            try {
                mTvTopTitle.setTextColor(titleColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (v != null) {
            // The right button and the rtc point live inside v, so they are looked up there and
            // tinted with the navigation button colour.
            TextView mTVRightBtn = v.findViewById(R.id.tv_right);
            if (mTVRightBtn != null) {
                try {
                    mTVRightBtn.setTextColor(Color.parseColor(nav_btn_color));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            try {
                RightPointView rightPointView = v.findViewById(R.id.btn_rtc);
                if (rightPointView != null) {
                    rightPointView.setColor(nav_btn_color);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (back != null) {
            //NavBtnColor
            back.setColor(nav_btn_color);
            try {

                TextView backText = v.findViewById(R.id.back_text);
                if (backText != null) {
                    backText.setTextColor(Color.parseColor(nav_btn_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                TextView numText = v.findViewById(R.id.num_text);
                if (numText != null) {
                    numText.setTextColor(Color.parseColor(nav_btn_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置状态栏颜色，失败时把标题文字设为黑色
     *
     * @param mContext  当前页面
     * @param mTvTopTitle  标题文字
     */
    public void setStatusViewColor( final BaseActivity mContext,
                                    final TextView mTvTopTitle) {
        // Uses the same status bar colouring as setViewColor but without the fixed-colour page
        // case; on any exception the title text falls back to black.
        boolean can;
        try {
            can = mContext.canUseStatueBar();
            if (can) {
                Window window = mContext.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(broundgroundColor);
                double t = android.support.v4.graphics.ColorUtils.calculateLuminance(broundgroundColor);
                if (t >= 0.5) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.getDecorView().setSystemUiVisibility(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mTvTopTitle != null) {
                mTvTopTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
    }


}
