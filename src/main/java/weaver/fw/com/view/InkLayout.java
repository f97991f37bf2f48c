package weaver.fw.com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 手写板：手指或笔写下的笔迹（每笔有颜色与粗细）。可保存为笔迹文件再载入、取笔迹外包矩形并导出该区域的图片。
 * 开启侧键时，按住手写笔侧键书写为擦除（擦掉触到的整笔）
 */
public class InkLayout extends View {

	private static final class Stroke {
		final int color;
		final float width;
		final List<float[]> points = new ArrayList<float[]>();

		Stroke(int color, float width) {
			this.color = color;
			this.width = width;
		}

		Path path() {
			Path p = new Path();
			for (int i = 0; i < points.size(); i++) {
				float[] pt = points.get(i);
				if (i == 0) {
					p.moveTo(pt[0], pt[1]);
				} else {
					p.lineTo(pt[0], pt[1]);
				}
			}
			return p;
		}
	}

	private final List<Stroke> strokes = new ArrayList<Stroke>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Stroke current;
	private int strokeColor = Color.BLACK;
	private float strokeWidth = 3f;
	private boolean sideKeyEnable;
	private boolean dataModified;

	public InkLayout(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
	}

	/** 笔迹粗细（dp） */
	public void setStrokeWidth(float width) {
		strokeWidth = width;
	}

	public void setSideKeyEnable(boolean enable) {
		sideKeyEnable = enable;
	}

	public boolean isDataModified() {
		return dataModified;
	}

	/** 笔迹概要：笔画数与点数，如 “3 strokes, 120 points” */
	public String getTextPatterString() {
		int points = 0;
		for (Stroke s : strokes) {
			points += s.points.size();
		}
		return strokes.size() + " strokes, " + points + " points";
	}

	public void clear() {
		strokes.clear();
		current = null;
		dataModified = true;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		boolean erasing = sideKeyEnable && (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (erasing) {
					erase(x, y);
				} else {
					current = new Stroke(strokeColor, strokeWidth * getResources().getDisplayMetrics().density);
					current.points.add(new float[]{x, y});
					strokes.add(current);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (erasing) {
					erase(x, y);
				} else if (current != null) {
					current.points.add(new float[]{x, y});
				}
				break;
			default:
				current = null;
				break;
		}
		dataModified = true;
		invalidate();
		return true;
	}

	private void erase(float x, float y) {
		RectF area = new RectF(x - 20, y - 20, x + 20, y + 20);
		for (int i = strokes.size() - 1; i >= 0; i--) {
			for (float[] pt : strokes.get(i).points) {
				if (area.contains(pt[0], pt[1])) {
					strokes.remove(i);
					break;
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		draw(canvas, 0, 0);
	}

	private void draw(Canvas canvas, float dx, float dy) {
		canvas.save();
		canvas.translate(dx, dy);
		for (Stroke s : strokes) {
			paint.setColor(s.color);
			paint.setStrokeWidth(s.width);
			if (s.points.size() == 1) {
				canvas.drawPoint(s.points.get(0)[0], s.points.get(0)[1], paint);
			} else {
				canvas.drawPath(s.path(), paint);
			}
		}
		canvas.restore();
	}

	/** 全部笔迹的外包矩形（含笔宽）；没有笔迹时为 0,0,0,0 */
	public Rect computeBounds(Rect out) {
		Rect r = out == null ? new Rect() : out;
		r.setEmpty();
		RectF all = null;
		for (Stroke s : strokes) {
			for (float[] pt : s.points) {
				RectF dot = new RectF(pt[0] - s.width, pt[1] - s.width, pt[0] + s.width, pt[1] + s.width);
				if (all == null) {
					all = dot;
				} else {
					all.union(dot);
				}
			}
		}
		if (all != null) {
			r.set((int) Math.max(0, Math.floor(all.left)), (int) Math.max(0, Math.floor(all.top)),
					(int) Math.ceil(all.right), (int) Math.ceil(all.bottom));
		}
		return r;
	}

	/** 导出 bounds 区域的笔迹为 width×height 的图片（白底） */
	public Bitmap exportBitmap(Rect bounds, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		draw(canvas, -bounds.left, -bounds.top);
		return bitmap;
	}

	/** 保存笔迹：每笔一行 “颜色,粗细;x y;x y…” */
	public void save(String fileName) {
		try {
			File file = new File(fileName);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileWriter out = new FileWriter(file);
			for (Stroke s : strokes) {
				StringBuilder line = new StringBuilder().append(s.color).append(',').append(s.width);
				for (float[] pt : s.points) {
					line.append(';').append(pt[0]).append(' ').append(pt[1]);
				}
				out.write(line.append('\n').toString());
			}
			out.close();
			dataModified = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 载入 save 保存的笔迹；文件不存在或读不出时清空 */
	public void load(String fileName) {
		strokes.clear();
		try {
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			String line;
			while ((line = in.readLine()) != null) {
				String[] parts = line.split(";");
				String[] head = parts[0].split(",");
				Stroke s = new Stroke(Integer.parseInt(head[0]), Float.parseFloat(head[1]));
				for (int i = 1; i < parts.length; i++) {
					String[] xy = parts[i].split(" ");
					s.points.add(new float[]{Float.parseFloat(xy[0]), Float.parseFloat(xy[1])});
				}
				strokes.add(s);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			strokes.clear();
		}
		dataModified = false;
		invalidate();
	}
}
