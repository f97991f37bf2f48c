/*
 * Resizes text views by an in-app font level stored in the shared preferences under currentIndex,
 * and folds that level into the system font scale of a Configuration. getFontScale turns the level
 * into a factor that the setters multiply into pixel sizes, while setCurrentIndex and
 * getCurrentIndex store and read the level. Every method reads BaseApplication.mPref, so
 * BaseApplication.onCreate must have run first.
 */
package com.example.base;

import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;

public class TextFontUtil {

    /**
     * Null entries are skipped, and an exception for one view is printed before the loop moves on.
     */
    public static void setTextFont(TextView... tvs) {
        for (TextView view : tvs) {
            if (view != null) {
                try {
                    float size = view.getTextSize();
                    float scale = getFontScale();
                    // The unit is pixels, matching getTextSize, so the current size is scaled in
                    // place and repeated calls compound the scale.
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size * scale));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wraps the hint in a span whose absolute pixel size is the field's current text size times
     * the factor. A null field or hint ends in the printed exception.
     */
    public static void setEditTextHintSize(EditText tv, String hint) {
        try {
            float size = tv.getTextSize();
            float scale = getFontScale();
            SpannableString ss = new SpannableString(hint);//定义hint的值
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) (size * scale), false);//设置字体大小 true表示单位是sp
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setHint(new SpannedString(ss));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the given sp converted to pixels, so repeated calls do not compound. For
     * example, 14 sp at a scaled density of 3 is 42 px, and level 3 (factor 1.2) makes it about
     * 50.4 px.
     */
    public static void setTextFont(int sp, TextView... tvs) {
        for (TextView view : tvs) {
            if (view != null) {
                float size = SizeUtils.sp2px(sp);
                float scale = getFontScale();
                Log.e("test990", "size = " + size + "/// scale = " + scale);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size * scale));
            }
        }
}


    /**
     * Java picks this overload over the TextView one when every argument is statically a Button.
     */
    public static void setTextFont(int sp, Button... tvs) {
        for (Button button : tvs) {
            if (button != null) {
                float size = SizeUtils.sp2px(sp);
                float scale = getFontScale();
                Log.e("test990", "size = " + size + "/// scale = " + scale);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size * scale));
            }
        }
    }

    /**
     * Uses a step of 0.066 per level instead of 0.1, so level 4 gives 1 + 0.066 × 3 = 1.198.
     */
    public static void setReplyTextFont(int sp, TextView... tvs) {
        for (TextView view : tvs) {
            if (view != null) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (SizeUtils.sp2px(sp) * (0.066f * (BaseApplication.mPref.getInt("currentIndex", 1) - 1) + 1)));
            }
        }
    }

    public static void setText14Font(TextView... tvs) {

        for (TextView view : tvs) {
            if (view != null) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (SizeUtils.sp2px(14) * getFontScale()));
            }
        }
    }

    public static void setText16Font(TextView... tvs) {

        for (TextView view : tvs) {
            if (view != null) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (SizeUtils.sp2px(16) * getFontScale()));
            }
        }
    }

    /**
     * Level 1 is the neutral default, and each level adds 0.1: level 0 gives 0.9, level 1 gives
     * 1.0, and level 4 gives 1.3.
     */
    public static float getFontScale() {
        return 1 + (BaseApplication.mPref.getInt("currentIndex", 1) - 1) * 0.1f;
    }

    /**
     * Values outside 0 to 4 are ignored without notice, so anything stored here keeps the factor
     * between 0.9 and 1.3.
     */
    public static void setCurrentIndex(int index) {
        if (index >= 0 && index <= 4) {
            BaseApplication.mPref.edit().putInt("currentIndex", index).apply();
        }
    }
    public static int getCurrentIndex() {
        return BaseApplication.mPref.getInt("currentIndex", 1);
    }

    /**
     * Bands the factor: 0.9 or 1.0 give "1", 1.1 gives "2", and 1.3 gives "3".
     */
    public static String getClientFont() {
        float scale = getFontScale();
        if(scale <= 1) {
            return "1";
        } else if(scale <= 1.2f) {
            return "2";
        } else {
            return "3";
        }
    }

    /**
     * Overwrites config.fontScale with the recorded system scale times the in-app factor. For
     * example, a recorded 1.15 at level 2 becomes 1.15 × 1.1 ≈ 1.265.
     */
    public static void setFontScale(Configuration config) {
        LogUtils.eTag("attachBaseContext", "config.fontScale = " + config.fontScale);
        saveSourceFontScale(config);
        config.fontScale = getSourceFontScale(config);
        LogUtils.eTag("attachBaseContext", "设置后 config.fontScale = " + config.fontScale);
    }

    /**
     * 系统设置里保存的字号缩放比例乘以应用内的字号缩放比例
     */
    public static float getSourceFontScale(Configuration config) {
        float fontScale = BaseApplication.mPref.getFloat("SourceFontScale", 1f);
        return fontScale * getFontScale();
    }

    /**
     * 仅在未保存过且应用内缩放为 1 时，保存系统设置里的字号缩放比例
     */
    public static void saveSourceFontScale(Configuration config) {
        // Once stored, the value is not refreshed here, so later changes to the system setting are
        // not picked up.
        if(getFontScale() == 1f && !BaseApplication.mPref.contains("SourceFontScale")) {
            BaseApplication.mPref.edit().putFloat("SourceFontScale",config.fontScale).apply();
        }
    }
}
