/*
 * Tiles a rotated text watermark across a canvas. drawWater lays out a grid of blocks starting
 * outside the visible bounds. In each block it draws the watermark's content lines, with ${date}
 * and ${time} replaced by the current local date and time. Spacing comes from the caller's
 * defaults unless the watermark's own spacing values pass the override thresholds.
 */
package com.example.base.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;

import com.zalmevel.platform.bean.WaterContent;
import com.zalmevel.platform.bean.Watermark;

import java.util.Calendar;

public class WaterUtil2 {

    /**
     * Nothing is drawn when isShowWaterMark is false. The outer save and restore, plus the
     * per-tile save and restore around the rotation, leave the caller's canvas matrix as it was.
     */
    public static void drawWater(Canvas canvas, TextPaint paint, Watermark watermark, float width, float height, boolean isShowWaterMark, int offsetTop, int lineOffice, int density_val, int water_line_offset) {
        if (isShowWaterMark) {
            canvas.save();
            try {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                String hourStr = hour < 10 ? "0" + hour : "" + hour;

                int minute = c.get(Calendar.MINUTE);
                String minuteStr = minute < 10 ? "0" + minute : "" + minute;

                String time = hourStr + ":" + minuteStr;
                // Month and day are not zero-padded, unlike hour and minute, and the date string
                // ends in two spaces.
                String date = year + "-" + month + "-" + day + "  ";

                float txtOffsetX = 0;
                int txtMaxWidth = 0;
                // 第一块水印第一行的高度，之后作为额外的行间距
                int currentMaxHeight = 0;
                boolean isEvenLine = true;

                int padding = 10;
                // Each override multiplies the spacing value by 4, so a spacing_h_val of 40 sets
                // the row gap to 160. Padding is taken as given once it is at least 10.
                if(watermark.spacing_h_val >= 30) {
                    lineOffice = watermark.spacing_h_val * 4;
                }
                if(watermark.spacing_v_val >= 30) {
                    density_val = watermark.spacing_v_val * 4;
                }
                if(watermark.spacing_val >= 10) {
                    padding = watermark.spacing_val ;
                }
                // Rows run to 1400 px below the height. Each step adds the first-line height from
                // the first tile to the row gap.
                for (int i = offsetTop; i <= height + 1400; i += (lineOffice + currentMaxHeight)) {
                    // Columns step by the wider of the widest text so far and a third of the
                    // width, plus the gap. For example, with width 1080, text 300 and gap 180, the
                    // step is 360 + 180 = 540.
                    for (int j = -1500; j < width + 1200; j = (int) (j + (addWidth(txtMaxWidth, width / 3) + density_val))) {
                        int currentHeight = 0;
                        Rect baseRect = new Rect();
                        canvas.save();
                        // canvas.rotate turns clockwise, so 360 - font_angle tilts the tile
                        // counter-clockwise by font_angle degrees.
                        canvas.rotate(360 - watermark.font_angle);
                        for (int k = 0; k < watermark.waterContentList.size(); k++) {
                            String textContent;
                            WaterContent waterConent = watermark.waterContentList.get(k);
                            textContent = waterConent.content_val;
                            paint.setTextSize(waterConent.font_size);
                            // If Color.parseColor cannot read the color string, it throws, and the
                            // outer catch ends the pass with the tiles drawn so far. A blank color
                            // keeps the paint's current color.
                            if (!isEmpty(watermark.font_color)) {
                                paint.setColor(Color.parseColor(watermark.font_color));
                            }

                            textContent = textContent.replace("${date}", date);
                            textContent = textContent.replace("${time}", time);
                            Rect rect = new Rect();
                            paint.getTextBounds(textContent, 0, textContent.length(), rect);
                            int textWidth = rect.right - rect.left;
                            if (txtMaxWidth < textWidth) {
                                txtMaxWidth = textWidth;
                            }

                            // 后续各行相对第一行居中
                            if (k == 0) {
                                txtOffsetX = 0;
                                baseRect = rect;
                            } else {
                                // Integer division centres this line under the first: widths of
                                // 200 and 120 give an offset of 40.
                                txtOffsetX = ((baseRect.right - baseRect.left - (rect.right - rect.left)) / 2);
                            }

                            float startX = txtOffsetX + j;
                            float startY = i + currentHeight + padding;
                            // 奇数行整体左移，形成交错排列
                            if (!isEvenLine) {
                                startX -= 150;

                            }
                            canvas.drawText(
                                    textContent,
                                    startX, startY, paint);
                            currentHeight += (rect.bottom - rect.top) + padding;
                            if (currentMaxHeight == 0) {
                                currentMaxHeight = currentHeight;
                            }

                        }

                        canvas.restore();
                    }
                    isEvenLine = !isEvenLine;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            canvas.restore();
        }
    }

    /**
     * Text made only of spaces, tabs, carriage returns and line feeds also counts as empty.
     */
    public static boolean isEmpty(String text) {
        if (text == null || "".equals(text)) return true;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * Returns the larger value, so short text still advances by at least the given minimum.
     */
    private static float addWidth(float txtMaxWidth, float width) {
        float target = 0;
        if (txtMaxWidth > width) {
            target = txtMaxWidth;
        } else {
            target = width;
        }
        return target;
    }
}
