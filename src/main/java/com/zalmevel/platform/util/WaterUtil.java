/*
 * Tiles watermark text over a canvas when isNetLogo is set, replacing ${date} and ${time} in each
 * content line with the current date and time. drawWater walks rows from yStart and columns from
 * -1500, rotating the canvas for each tile and stacking every WaterContent line, centred against
 * the first line's width. Column and row steps come from the widest text seen, the first line
 * height and spacing values the Watermark can override, and alternate rows are staggered. The
 * outer save is restored even when an exception is caught and printed.
 */
package com.zalmevel.platform.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;

import com.zalmevel.platform.bean.WaterContent;
import com.zalmevel.platform.bean.Watermark;

import java.util.Calendar;

public class WaterUtil {

	public static void drawWater(Canvas canvas, TextPaint paint,
			Watermark watermark, float w, float h, boolean isNetLogo,
			int yStart, int count_h, int basic_offset, int icon_h) {
		if (!isNetLogo) {
			return;
		}
		canvas.save();
		try {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR); // 获取年
			// Calendar.MONTH is zero-based, hence the +1; month and day are not padded, so the
			// fifth of March gives "-3-5" followed by two spaces.
			int month = c.get(Calendar.MONTH) + 1; // 获取月
			int day = c.get(Calendar.DAY_OF_MONTH);// 获取日
			int hour = c.get(Calendar.HOUR_OF_DAY); // 获取时
			int spacing_val = 10;
			String hourStr = null;
			if (hour < 10) {
				hourStr = "0" + hour;
			} else {
				hourStr = "" + hour;
			}
			int minutes = c.get(Calendar.MINUTE); // 获取分
			String minutesStr = null;
			if (minutes < 10) {
				minutesStr = "0" + minutes;
			} else {
				minutesStr = "" + minutes;
			}
			String time_val = hourStr + ":" + minutesStr;
			String date_val = year + "-" + month + "-" + day + "  ";
			// Watermark values apply only at or above these thresholds, and the two directional
			// spacings are scaled by 4, e.g. spacing_h_val 40 makes count_h 160.
			if (watermark.spacing_h_val >= 30) {
				count_h = watermark.spacing_h_val * 4;
			}

			if (watermark.spacing_v_val >= 30) {
				basic_offset = watermark.spacing_v_val * 4;
			}
			if (watermark.spacing_val >= 10) {
				spacing_val = watermark.spacing_val;
			}
			// 行高只取第一次绘制的首行高度
			int currLineOriginMaxY = 0;
			boolean oddRow = true;
			int max_width_real_origin_x = 0;
			int oddRowOffset = 150;
			while (yStart <= h + 1400) {
				int offsetX = -1500;
				while (offsetX < w + 1200) {
					int x = offsetX;
					int currY = yStart;
					Rect currBound = new Rect();
					canvas.save();
					canvas.rotate(360 - watermark.font_angle);
					int currLineOffsetY = 0;
					for (int i = 0; i < watermark.waterContentList.size(); i++) {
						WaterContent waterContent = watermark.waterContentList
								.get(i);
						String d = waterContent.content_val;
						paint.setTextSize(waterContent.font_size);
						if (StringUtil.isNotEmpty(watermark.font_color)) {
							paint.setColor(Color.parseColor(watermark.font_color));
						}
						String text = null;
						text = d.replace("${date}", date_val);
						text = text.replace("${time}", time_val);

						Rect bound = new Rect();
						paint.getTextBounds(text, 0, text.length(), bound);
						int bound_width = bound.right - bound.left;
						if (max_width_real_origin_x < bound_width) {
							max_width_real_origin_x = bound_width;
						}
						int offset = 0;
						if (i == 0) {
							currBound = bound;
						} else {
							offset = ((currBound.right - currBound.left)
									- (bound.right - bound.left)) / 2;
						}
						// Even rows are drawn 150 px further left than odd rows, staggering the
						// grid.
						int drawOffsetX = oddRow ? x : x - oddRowOffset;
						canvas.drawText(text, offset + drawOffsetX, currY
								+ currLineOffsetY + spacing_val, paint);
						currLineOffsetY = currLineOffsetY + bound.bottom
								- bound.top + spacing_val;
						if (currLineOriginMaxY == 0) {
							currLineOriginMaxY = currLineOffsetY;
						}
					}
					canvas.restore();
					// Columns advance by the larger of the widest text measured so far, kept
					// across all tiles and rows, and w/3, plus basic_offset.
					offsetX = (int) (offsetX
							+ (addWidth(max_width_real_origin_x, w / 3)
									+ basic_offset));
				}
				// Row height is the first line's height plus spacing_val, fixed when the very
				// first line is drawn: a 30 px line with spacing 10 and count_h 160 moves yStart
				// down by 200.
				yStart += (currLineOriginMaxY + count_h);
				oddRow = !oddRow;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		canvas.restore();
	}

	private static float addWidth(float width, float w) {
		return width > w ? width : w;
	}

}
