package weaver.fw.com.view.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 3×3 手势图案：手指划过的点依次连成图案，抬起时回调 onPatternDetected；
 * 显示模式 Wrong 时以红色显示当前图案
 */
public class PatternView extends View {

	/** 图案中的一个点：第 row 行第 column 列（0-2） */
	public static final class Cell {
		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		/** 点的序号 0-8（按行） */
		public int getIndex() {
			return row * 3 + column;
		}

		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final List<Cell> pattern = new ArrayList<Cell>();
	private final boolean[][] selected = new boolean[3][3];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private float touchX = -1;
	private float touchY = -1;
	private boolean inProgress;

	public PatternView(Context context) {
		this(context, null);
	}

	public PatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public List<Cell> getPattern() {
		return Collections.unmodifiableList(new ArrayList<Cell>(pattern));
	}

	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : selected) {
			java.util.Arrays.fill(row, false);
		}
		displayMode = DisplayMode.Correct;
		inProgress = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return getPaddingTop() + cellSize() * (row + 0.5f);
	}

	/** 触点所在的点（在点的半径内），没有时为 null */
	private Cell hit(float x, float y) {
		float radius = cellSize() * 0.35f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float dx = x - centerX(c);
				float dy = y - centerY(r);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(r, c);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
			return;
		}
		// 经过中间点时把中间点也加入（如从 0 划到 2 时加入 1）
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.getRow() - last.getRow();
			int dc = cell.getColumn() - last.getColumn();
			if (Math.abs(dr) != 1 && Math.abs(dc) != 1 && (Math.abs(dr) == 2 || Math.abs(dc) == 2)) {
				Cell middle = Cell.of(last.getRow() + dr / 2, last.getColumn() + dc / 2);
				if (!selected[middle.getRow()][middle.getColumn()]) {
					selected[middle.getRow()][middle.getColumn()] = true;
					pattern.add(middle);
				}
			}
		}
		selected[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
		if (listener != null) {
			listener.onPatternCellAdded(getPattern());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				clearPattern();
				inProgress = true;
				if (listener != null) {
					listener.onPatternStart();
				}
				addCell(hit(x, y));
				break;
			case MotionEvent.ACTION_MOVE:
				if (inProgress) {
					addCell(hit(x, y));
				}
				break;
			case MotionEvent.ACTION_UP:
				inProgress = false;
				if (listener != null) {
					if (pattern.isEmpty()) {
						listener.onPatternCleared();
					} else {
						listener.onPatternDetected(getPattern());
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				clearPattern();
				if (listener != null) {
					listener.onPatternCleared();
				}
				break;
			default:
				break;
		}
		touchX = inProgress ? x : -1;
		touchY = inProgress ? y : -1;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x2F, 0x7C, 0xF6);
		linePaint.setColor(color);
		float radius = cellSize() * 0.12f;
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1);
			Cell b = pattern.get(i);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), linePaint);
		}
		if (inProgress && !pattern.isEmpty() && touchX >= 0) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
		}
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				dotPaint.setColor(selected[r][c] ? color : Color.LTGRAY);
				canvas.drawCircle(centerX(c), centerY(r), selected[r][c] ? radius * 1.5f : radius, dotPaint);
			}
		}
	}
}
