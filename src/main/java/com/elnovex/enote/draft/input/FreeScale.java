/*
 * Rescales and repositions each recognized character's strokes onto a guide line given by a top
 * and a height. For each character, computeFreeStroke picks a scale from the stroke height and
 * keeps the smallest scale seen so far. It then picks a top: fixed positions for low and high
 * punctuation, or otherwise one that puts the strokes' mean y on the line center.
 * EnoteUtil.transform then applies both.
 */
package com.elnovex.enote.draft.input;

import android.content.res.Resources;
import android.graphics.RectF;
import android.util.Log;

import com.elnovex.enote.draft.enote.EnoteUtil;
import com.elnovex.pennable.content.ink.Stroke;
import com.elnovex.pennable.content.ink.Strokes;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description	自由划线模式下，缩放处理
 *    1、特殊字符处理，将中文逗号、英文逗号、句号、顿号定位到底部，将下划线、双引号、单引号定位到顶部的位置
 *    2、其余字符按笔迹中心对齐到引线中心。
 */
public class FreeScale {

	private static final String TAG = "FreeScale";
	//定位到底部的字符
	private static final char[] DOWNCHAR = {',','.', '、', '，','。'};
	//定位到顶部的字符
	private static final char[] UPCHAR = {'_', '‘', '’', '“', '”', '\"'};
	
	private final static float density = Resources.getSystem().getDisplayMetrics().density;
	private int mLineHeight;
	private int mTopLine;
	private int mLineCenter;
	private int mDyDownChar;
	private int mDyUpChar;
	
	/**
	 * With top 30 and height 75, integer arithmetic gives a center of 67, a low-punctuation top of
	 * 75 and a high-punctuation top of 45.
	 */
	public FreeScale(int lineTop, int lineHeight) {
		super();
		this.mLineHeight = lineHeight;
		this.mTopLine = lineTop;
		//引线中心
		this.mLineCenter = mTopLine + mLineHeight / 2;
		//底部引线
		this.mDyDownChar = mTopLine + mLineHeight * 3 / 5;
		//顶部紧靠引线对齐位置
		this.mDyUpChar = mTopLine + mLineHeight / 5;
	}
	
    /**
     * When both tests hold, the second one wins; with density 2 and line height 75, a height of
     * 100 first gives 0.75 but is under 150, so the result is 0.5, a height of 200 gives 0.375,
     * and a height of 50 gives 0.5.
     */
    private float getFreeScale(RectF strokesRect) {
		float strokeHeight = strokesRect.bottom - strokesRect.top;
		float scale = 1;
		if (strokeHeight > mLineHeight) {
			scale = mLineHeight / strokeHeight;
		}
		//笔迹高度小于行高乘以密度时，按密度缩放
		if (strokeHeight < mLineHeight * density) {
			scale = 1 / density;
		}
		return scale;
	}
	
	private float getScaleTop(Strokes strokes, float scale, RectF raww, char c) {
		//处理特殊字符
		if (isDownChar(c)) {
			return mDyDownChar;
		} else if (isUpChar(c)) {
			return mDyUpChar;
		}
		float strokeCent = getStrokesCenter(strokes);
		// The mean y is measured from the raw top, scaled, and subtracted from the line center;
		// top 100, mean 140, scale 0.5 and center 67 give 47.
		float result = strokeCent - raww.top;
		result = mLineCenter - result * scale;
		return result;
	}
	
	private boolean isDownChar(char c) {
		for (char x : DOWNCHAR) {
			if (x == c) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isUpChar(char c) {
		for (char x : UPCHAR) {
			if (x == c) {
				return true;
			}
		}
		return false;
	}
	

	private int getBaseLine() {
		return mTopLine + mLineHeight;
	}
	
	public static float getStrokesBaseLine(Strokes strokes) {
		// Mean y of every point, reading the points array as x, y pairs; returns -1 when there are
		// no points.
		List<Float> ys = new ArrayList<Float>();
		if (strokes != null) {
			for (Stroke s : strokes.getStrokeData()) {
				float[] points = s.getPoints();
				for (int k = 0; k < points.length/ 2; k++) {
					ys.add(points[k * 2 + 1]);
				}
			}
		}
		if (ys.size()> 0) {
			float sum = 0;
			for (float y : ys) {
				sum += y;
			}
			return sum / ys.size();
		}
		return -1;
	}
	
	private static float getStrokesCenter(Strokes strokes) {
		List<Float> ys = new ArrayList<Float>();
		if (strokes != null) {
			for (Stroke s : strokes.getStrokeData()) {
				float[] points = s.getPoints();
				for (int k = 0; k < points.length/ 2; k++) {
					ys.add(points[k * 2 + 1]);
				}
			}
		}
		if (ys.size()> 0) {
			float sum = 0;
			for (float y : ys) {
				sum += y;
			}
			return sum / ys.size();
		}
		return -1;
	}
	
	public Strokes[][] computeFreeStroke(List<String> sources, Strokes[][] strokess) {
		
		int len = sources.size();
		// Rows beyond the shorter of the two lists are left unchanged; the array is changed in
		// place and returned.
		len = Math.min(len, strokess.length);
		for (int i = 0; i < len; i++) {
			computeFreeStroke(sources.get(i), strokess[i]);
		}
		return strokess;
	}
	
	public Strokes[] computeFreeStroke(String sources, Strokes[] strokess) {
		if (sources == null || strokess == null) {
			return null;
		}
		char[] charArray = sources.toCharArray();
		
		// Starts at 1 and only decreases, so each character uses the smallest scale among itself
		// and the characters before it, and characters already done are not revisited.
		float allScale = 1f;
		int len = Math.min(charArray.length, strokess.length);
		for (int k = 0; k < len; k++) {
			Strokes s = strokess[k];
			// Null entries are logged and left as they are.
			if (s == null) {
				Log.e(TAG, "[computeFreeStroke] stroke is null. i = " + k);
				continue;
			}
			RectF rawRect = s.getBoundingBox();
			float scale = getFreeScale(rawRect);
			if (allScale > scale) {
				allScale = scale;
			}
			float scaleTop = getScaleTop(s, allScale, rawRect, charArray[k]);
			s = EnoteUtil.transform(s, allScale, scaleTop);
			strokess[k] = s;
		}
		return strokess;
	}
}
