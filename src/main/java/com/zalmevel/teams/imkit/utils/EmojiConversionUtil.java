package com.zalmevel.teams.imkit.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.support.v4.content.ContextCompat;

import com.zalmevel.teams.imkit.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks the emoji codes of a text ("[微笑]" and the like). There is no emoji art in the module, so
 * a code is shown as its text in the emoji colour.
 */
public class EmojiConversionUtil {
    private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]\\s]{1,8}\\]");
    private static EmojiConversionUtil sInstance;
    private final int emojiColor;

    private EmojiConversionUtil(Context context) {
        emojiColor = ContextCompat.getColor(context, R.color.et_primary);
    }

    public static synchronized EmojiConversionUtil getInstace(Context context) {
        if (sInstance == null) {
            sInstance = new EmojiConversionUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * sizeDp is the text size the codes sit in.
     */
    public Spanned getExpressionString(Context context, String text, int sizeDp) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = EMOJI.matcher(text);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(emojiColor), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
