/*
 * Wraps an analytics library behind static helpers that turn drafting-screen actions into named
 * events, each event id being one of the string constants declared here. Raw numbers are not sent:
 * word counts are mapped to fixed range labels, and time spent in each display mode is accumulated
 * and reduced to a ratio label. Mode timing is shared static state, so callers must report every
 * mode change through switchMode and then call sendModeTimeRatio to flush it. Every call into the
 * analytics library goes through a wrapper that discards any Exception it throws.
 */
package com.elnovex.enote.draft.util;

import android.content.Context;
import android.util.Log;

import com.elnovex.analytics.AnalyticsAgent;

/**
 * Holds only static members, so callers use it without creating an object; the event id strings
 * below are passed unchanged as the analytics event id.
 */
public class UMengAgent {
    /**
     * Log tag, used here only when the mode ratio is flushed before any mode was recorded.
     */
    private static final String TAG = "UMengAgent";

    // 选中状态下的Item点击事件
    public static final String UM_SELECT_CUT = "draft_click_pop_cut";

    // 选中状态下的Item点击事件
    public static final String UM_SELECT_COPY = "draft_click_pop_copy";

    // 选中状态下的Item点击事件
    public static final String UM_SELECT_PASTE = "draft_click_pop_paste";

    // 选中状态下的Item点击事件
    public static final String UM_SELECT_CLEAR = "draft_click_pop_clear";

    // 菜单栏Item点击事件
    public static final String UM_SYMBOL_SPACE = "draft_click_symbol_space";

    // 菜单栏Item点击事件
    public static final String UM_SYMBOL_COMMA = "draft_click_symbol_comma";

    // 菜单栏Item点击事件
    public static final String UM_SYMBOL_PERIOD = "draft_click_symbol_period";

    // 菜单栏Item点击事件
    public static final String UM_SYMBOL_QUESTION = "draft_click_symbol_question_mark";

    // 菜单栏Item点击事件
    public static final String UM_SYMBOL_PASTE = "draft_click_symbol_paste";

    // 菜单栏Item点击事件
    public static final String UM_SYMBOL_ENTER = "draft_click_symbol_enter";

    // 菜单栏Item点击事件
    public static final String UM_SYMBOL_BACK = "draft_click_symbol_backspace";

    // 菜单栏Item点击事件
    public static final String UM_SYMBOL_MORE_BTN = "draft_click_symbol_button";

    // 搜索栏Item点击事件
    public static final String UM_SEARCH_PREV = "draft_search_click_prev";

    // 搜索栏Item点击事件
    public static final String UM_SEARCH_NEXT = "draft_search_click_next";

    // 搜索栏Item点击事件
    public static final String UM_SEARCH_FINISH = "draft_search_completed";

    // 搜索栏Item点击事件
    public static final String UM_SEARCH_IME = "draft_search_show_ime";

    // 搜索栏Item点击事件
    public static final String UM_SEARCH_BACK = "draft_search_click_backspace";

    // 自由转换事件
    public static final String UM_SWITCH_INPUT_MODE_TO_FREE = "draft_switch_to_free_mode";

    // 软键盘转换事件
    public static final String UM_SWITCH_INPUT_MODE_TO_KEYBOARD = "draft_switch_to_keyboard_mode";

    // 软键盘输入事件
    public static final String UM_SOFT_KEYBOARD_INPUT = "draft_soft_keybard_input";

    // 自由模式切换事件
    public static final String UM_FREE_SWITCH_TO_WIN = "draft_free_mode_switch";

    // 自由模式符号按钮事件
    public static final String UM_FREE_SYMBOL = "draft_free_symbol_clicked";

    // 自由模式退格按钮事件
    public static final String UM_FREE_BACK = "draft_free_back_clicked";

    // 自由模式回车按钮事件
    public static final String UM_FREE_ENTER = "draft_free_enter_clicked";

    // 自由模式空格按钮事件
    public static final String UM_FREE_SPACE = "draft_free_space_clicked";

    // 自由模式逗号按钮事件
    public static final String UM_FREE_COMMA = "draft_free_comma_clicked";

    // 自由模式句号按钮事件
    public static final String UM_FREE_PERIOD = "draft_free_period_clicked";

    // 自由模式问号按钮事件
    public static final String UM_FREE_QUESTION = "draft_free_question_clicked";

    // 侧滑键点击事件
    public static final String UM_SIDE_KEY_CLICK_ACTION = "draft_side_key_click";

    // 长按操作事件
    public static final String UM_LONG_CLICK_ACTION = "draft_long_click_select";

    // 保存操作事件
    public static final String UM_DO_SAVE_ACTION = "draft_do_save_action";

    // 侧滑键拖动事件
    public static final String UM_SIDE_KEY_DRAG = "draft_side_key_drag";

    // 手势回车事件
    public static final String UM_GUESTURE_ENTER = "draft_guesture_enter";

    // 手势删除事件
    public static final String UM_GUESTURE_BACK = "draft_guesture_back";

    // 菜单粘贴按钮事件
    public static final String UM_CLICK_PASTE = "draft_click_menu_paste";

    // 保存按钮事件
    public static final String UM_CLICK_SAVE = "draft_click_save";

    // 搜索按钮事件
    public static final String UM_CLICK_SEARCH = "draft_click_search";

    // 分享按钮事件
    public static final String UM_CLICK_SHARE = "draft_click_share";

    // 转word事件
    public static final String UM_EXPORT_WORD = "draft_export_word_format";

    // 转txt事件
    public static final String UM_EXPORT_TXT = "draft_export_text_format";

    // word文件过大事件
    public static final String UM_IMPORT_WORD_TOO_LARGE = "draft_import_word_too_large";

    // txt文件过大事件
    public static final String UM_IMPORT_TXT_TOO_LARGE = "draft_import_txt_too_large";

    // 读存档失败事件
    public static final String UM_LOAD_ERROR = "draft_load_error";

    // 写存档失败事件
    public static final String UM_SAVE_ERROR = "draft_save_error";

    // word导入字数统计事件
    public static final String UM_IMPORT_WORD_WORD_COUNT = "draft_import_word_word_count";

    // txt导入字数统计事件
    public static final String UM_IMPORT_TXT_WORD_COUNT = "draft_import_txt_word_count";

    // 手写与对照模式时间比例
    public static final String UM_TIME_RATIO_0S_5S_STROKE_CONTRAST = "draft_time_ratio_0s_15s_stroke_contrast";

    /**
     * Contrast-mode counterparts of the stroke ratio events; sendModeTimeRatio chooses one of
     * these four by the total tracked time, the same way it chooses the text keys.
     */
    public static final String UM_TIME_RATIO_1M_5M_STROKE_CONTRAST = "draft_time_ratio_1m_5m_stroke_contrast";

    public static final String UM_TIME_RATIO_5M_UP_STROKE_CONTRAST = "draft_time_ratio_5m_up_stroke_contrast";

    public static final String UM_TIME_RATIO_15S_1M_STROKE_CONTRAST = "draft_time_ratio_15s_1m_stroke_contrast";

    // 手写与文字输入时间比例
    public static final String UM_TIME_RATIO_0S_15S_STROKE_TEXT = "draft_time_ratio_0s_15s_stroke_text";

    public static final String UM_TIME_RATIO_15S_1M_STROKE_TEXT = "draft_time_ratio_15s_1m_stroke_text";

    public static final String UM_TIME_RATIO_1M_5M_STROKE_TEXT = "draft_time_ratio_1m_5m_stroke_text";

    public static final String UM_TIME_RATIO_5M_UP_STROKE_TEXT = "draft_time_ratio_5m_up_stroke_text";

    // 字数统计
    public static final String UM_WORD_COUNT = "draft_word_count";

    /**
     * Maps a draft's word count to one of eight range labels, which becomes the label of the
     * UM_WORD_COUNT event.
     */
    private static class UMWordCountUtil {
        /**
         * Labels are indexed 0 to 7 by getSendData, and each label's upper bound matches the
         * threshold tested there.
         */
        private static final String[] WORD_COUNT_ARR = new String[] {
            "0~20",
            "21~50",
            "51~200",
            "201~500",
            "501~1000",
            "1001~5000",
            "5001~10000",
            "10001~\u221e"
        };

        // 按字数分为8个区间
        public static String getSendData(int count) {
            // A binary split on the thresholds finds the range in three comparisons; for example
            // 600 is above 500, at most 5000 and at most 1000, giving "501~1000". Zero and
            // negative counts fall into "0~20".
            if (count <= 500) {
                if (count <= 50) {
                    if (count <= 20) {
                        return WORD_COUNT_ARR[0];
                    } else {
                        return WORD_COUNT_ARR[1];
                    }
                } else {
                    if (count <= 200) {
                        return WORD_COUNT_ARR[2];
                    } else {
                        return WORD_COUNT_ARR[3];
                    }
                }
            } else {
                if (count <= 5000) {
                    if (count <= 1000) {
                        return WORD_COUNT_ARR[4];
                    } else {
                        return WORD_COUNT_ARR[5];
                    }
                } else {
                    if (count <= 10000) {
                        return WORD_COUNT_ARR[6];
                    } else {
                        return WORD_COUNT_ARR[7];
                    }
                }
            }
        }
    }

    /**
     * Accumulates how long each display mode stays active and reports stroke time against text
     * time and against contrast time. Mode 0 adds to text time, 1 to stroke time and 2 to contrast
     * time; any other mode value is not counted.
     */
    private static class UMShowModeTimeUtil {
        /**
         * Labels for when stroke time is at least the other mode's time; index 0 ("M") is used
         * only when the other mode's time is zero, and indices 1 to 11 come from getValueIndex.
         */
        private static final String[] UM_VALUE_BIG_SMALL = new String[] {
            "M", "1~2", "2~3", "3~5", "5~10", "10~20", "20~30", "30~60", "60~120", "120~180", "180~300", "300~\u221e"
        };

        /**
         * Label sent when neither stroke time nor the compared mode's time has been recorded.
         */
        private static final String UM_VALUE_0_0 = "0";

        /**
         * Mirror of the labels above, with a leading minus, used when the other mode's time
         * exceeds stroke time.
         */
        private static final String[] UM_VALUE_SMALL_BIG = new String[] {
            "-M", "-1~2", "-2~3", "-3~5", "-5~10", "-10~20", "-20~30", "-30~60", "-60~120", "-120~180", "-180~300", "-300~\u221e"
        };

        /**
         * Single shared tracker, created lazily by switchMode and set back to null after each
         * successful report, so each report starts a new measuring period.
         */
        private static UMShowModeTimeUtil instance;
        /**
         * -1 means no mode is active, so the time up to the next switch is not credited to any
         * mode.
         */
        private int lastMode = -1;
        /**
         * Set when the tracker is created, so time is measured from that moment until the first
         * switch.
         */
        private long lastSwitchTime = System.currentTimeMillis();
        /**
         * Accumulated milliseconds per mode, stored as int.
         */
        private int strokeModeTime;
        private int textModeTime;
        private int contrastModeTime;

        public UMShowModeTimeUtil() {
        }

        // 将上一模式持续的时间累加到对应模式,再记录新模式
        public static void switchMode(int newMode) {
            // The first call creates the tracker; because lastMode is still -1, that first
            // interval is not credited to any mode.
            if (instance == null) {
                instance = new UMShowModeTimeUtil();
            }
            long lastSwitchTime = instance.lastSwitchTime;
            long currentTimeMillis = System.currentTimeMillis();
            long diff = currentTimeMillis - lastSwitchTime;
            // The elapsed time is credited to the mode that was active before this call, not to
            // newMode.
            switch (instance.lastMode) {
                case 0:
                    instance.textModeTime += (int) diff;
                    break;
                case 1:
                    instance.strokeModeTime += (int) diff;
                    break;
                case 2:
                    instance.contrastModeTime += (int) diff;
                    break;
                default:
                    break;
            }
            // Both fields are updated together, so the next call measures from this moment and
            // credits the new mode.
            instance.lastMode = newMode;
            instance.lastSwitchTime = currentTimeMillis;
        }

        /**
         * Closes the current measuring period, sends one stroke-versus-text event and one
         * stroke-versus-contrast event, then resets the tracker.
         */
        public static void sendModeTimeRatio(Context context) {
            // Without an earlier switchMode call there is no recorded time, so nothing is sent.
            if (instance == null) {
                Log.e(TAG, "[UMShowTimeUtil.sendModeTimeRatio] instance is null");
                return;
            }
            // Switching to -1 credits the time since the last switch to the mode that is still
            // active, and leaves no mode active.
            switchMode(-1);
            // Integer division rounds down to whole seconds, so the total is 0 for anything under
            // 1000 ms.
            int totalTimeInSeconds = (instance.strokeModeTime + instance.textModeTime + instance.contrastModeTime) / 1000;
            // For an int total this returns only when it is 0; in that case the tracker is not
            // cleared and keeps its accumulated times for the next report.
            if (totalTimeInSeconds < 0.8) {
                return;
            }
            String textKey;
            String contrastKey;
            // The total time picks the event keys, for example 45 seconds is above 15 and at most
            // 60, so the 15s_1m text and contrast keys are used.
            if (totalTimeInSeconds <= 60) {
                if (totalTimeInSeconds <= 15) {
                    textKey = UM_TIME_RATIO_0S_15S_STROKE_TEXT;
                    contrastKey = UM_TIME_RATIO_0S_5S_STROKE_CONTRAST;
                } else {
                    textKey = UM_TIME_RATIO_15S_1M_STROKE_TEXT;
                    contrastKey = UM_TIME_RATIO_15S_1M_STROKE_CONTRAST;
                }
            } else if (totalTimeInSeconds <= 300) {
                textKey = UM_TIME_RATIO_1M_5M_STROKE_TEXT;
                contrastKey = UM_TIME_RATIO_1M_5M_STROKE_CONTRAST;
            } else {
                textKey = UM_TIME_RATIO_5M_UP_STROKE_TEXT;
                contrastKey = UM_TIME_RATIO_5M_UP_STROKE_CONTRAST;
            }
            // Stroke time is the first argument in both comparisons, so the sign of the label
            // always tells whether stroke time was larger or smaller.
            String textValue = instance.getUMValue(instance.strokeModeTime, instance.textModeTime);
            String contrastValue = instance.getUMValue(instance.strokeModeTime, instance.contrastModeTime);
            onEvent(context, textKey, textValue);
            onEvent(context, contrastKey, contrastValue);
            // Dropping the tracker means the next switchMode call starts a fresh period with no
            // mode active.
            clearData();
        }

        /**
         * Builds the ratio label from two millisecond totals. Checking for zero first keeps the
         * later division from dividing by zero.
         */
        private String getUMValue(int stroke, int other) {
            String value;
            if (other == 0) {
                if (stroke == 0) {
                    value = UM_VALUE_0_0;
                } else {
                    value = UM_VALUE_BIG_SMALL[0];
                }
            } else {
                if (stroke == 0) {
                    value = UM_VALUE_SMALL_BIG[0];
                } else {
                    // The larger time is always divided by the smaller, so the ratio is at least 1
                    // and only its direction is carried by the label prefix; for example stroke
                    // 30000 ms against text 10000 ms gives 3.0 and the label "2~3".
                    if (stroke >= other) {
                        float ratio = (float) stroke / other;
                        value = UM_VALUE_BIG_SMALL[getValueIndex(ratio)];
                    } else {
                        float ratio = (float) other / stroke;
                        value = UM_VALUE_SMALL_BIG[getValueIndex(ratio)];
                    }
                }
            }
            return value;
        }

        private static void clearData() {
            instance = null;
        }

        /**
         * Returns an index from 1 to 11 for a ratio of at least 1, each boundary being inclusive
         * on its upper end; for example 2.0 gives 1 ("1~2") and 2.5 gives 2 ("2~3").
         */
        private int getValueIndex(float ratio) {
            int index;
            // The nested tests split at 10 first and then at 60 and 180, so each ratio needs only
            // a few comparisons.
            if (ratio <= 10f) {
                if (ratio <= 3f) {
                    if (ratio <= 2f) {
                        index = 1;
                    } else {
                        index = 2;
                    }
                } else {
                    if (ratio <= 5f) {
                        index = 3;
                    } else {
                        index = 4;
                    }
                }
            } else {
                if (ratio <= 60f) {
                    if (ratio <= 30f) {
                        if (ratio <= 20f) {
                            index = 5;
                        } else {
                            index = 6;
                        }
                    } else {
                        index = 7;
                    }
                } else {
                    if (ratio <= 180f) {
                        if (ratio <= 120f) {
                            index = 8;
                        } else {
                            index = 9;
                        }
                    } else {
                        if (ratio <= 300f) {
                            index = 10;
                        } else {
                            index = 11;
                        }
                    }
                }
            }
            return index;
        }
    }

    /**
     * Like the draft word count mapping, but with wider ranges for imported documents; both the
     * Word and the text import events use it.
     */
    public static class UMImportWordCountUtil {
        private static final String[] WORD_COUNT_ARR = new String[] {
            "0~50",
            "51~200",
            "201~500",
            "501~1000",
            "1001~3000",
            "3001~10000",
            "10001~50000",
            "50001~\u221e"
        };

        /**
         * For example 2500 is above 1000, at most 10000 and at most 3000, giving "1001~3000"; zero
         * and negative counts give "0~50".
         */
        public static String getSendData(int count) {
            if (count <= 1000) {
                if (count <= 200) {
                    if (count <= 50) {
                        return WORD_COUNT_ARR[0];
                    } else {
                        return WORD_COUNT_ARR[1];
                    }
                } else {
                    if (count <= 500) {
                        return WORD_COUNT_ARR[2];
                    } else {
                        return WORD_COUNT_ARR[3];
                    }
                }
            } else {
                if (count <= 10000) {
                    if (count <= 3000) {
                        return WORD_COUNT_ARR[4];
                    } else {
                        return WORD_COUNT_ARR[5];
                    }
                } else {
                    if (count <= 50000) {
                        return WORD_COUNT_ARR[6];
                    } else {
                        return WORD_COUNT_ARR[7];
                    }
                }
            }
        }
    }

    /**
     * Sends the range label, not the exact count, as the label of the word count event.
     */
    public static void sendWordCount(Context context, int count) {
        String data = UMWordCountUtil.getSendData(count);
        onEvent(context, UM_WORD_COUNT, data);
    }

    /**
     * The import events share one range table and differ only in event id.
     */
    public static void sendImportWordWordCount(Context context, int count) {
        String data = UMImportWordCountUtil.getSendData(count);
        onEvent(context, UM_IMPORT_WORD_WORD_COUNT, data);
    }

    public static void sendImportTxtWordCount(Context context, int count) {
        String data = UMImportWordCountUtil.getSendData(count);
        onEvent(context, UM_IMPORT_TXT_WORD_COUNT, data);
    }

    /**
     * Callers report each display mode change here so the time spent in the previous mode is
     * credited before the new one starts.
     */
    public static void switchMode(int mode) {
        UMShowModeTimeUtil.switchMode(mode);
    }

    /**
     * Should follow the switchMode calls of a session; it sends nothing when no mode change was
     * ever reported.
     */
    public static void sendModeTimeRatio(Context context) {
        UMShowModeTimeUtil.sendModeTimeRatio(context);
    }

    /**
     * Any Exception from the analytics library is caught and discarded, so it never reaches the
     * calling screen.
     */
    public static void onResume(Context context) {
        try {
            AnalyticsAgent.onResume(context);
        } catch (Exception e) {
        }
    }

    public static void onPause(Context context) {
        try {
            AnalyticsAgent.onPause(context);
        } catch (Exception e) {
        }
    }

    /**
     * Event overloads differ only in what they send with the id: nothing, a text label, or an int
     * value.
     */
    public static void onEvent(Context context, String eventId) {
        try {
            AnalyticsAgent.onEvent(context, eventId);
        } catch (Exception e) {
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        try {
            AnalyticsAgent.onEvent(context, eventId, label);
        } catch (Exception e) {
        }
    }

    /**
     * The int value is handed to the analytics library as is, without the range mapping used by
     * the word count helpers.
     */
    public static void onEvent(Context context, String eventId, int count) {
        try {
            AnalyticsAgent.onEvent(context, eventId, count);
        } catch (Exception e) {
        }
    }

    public static void onError(Context context) {
    }
}
