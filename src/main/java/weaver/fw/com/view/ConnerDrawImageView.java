package weaver.fw.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角色块（如群聊背景色的预览）：以 cicleColor 填充圆角矩形，改颜色后 invalidate 重画
 */
public class ConnerDrawImageView extends ImageView {
	public int cicleColor = Color.parseColor("#A1D3FF");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ConnerDrawImageView(Context context) {
		super(context);
	}

	public ConnerDrawImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(cicleColor);
		rect.set(0, 0, getWidth(), getHeight());
		float radius = Math.min(getWidth(), getHeight()) / 5f;
		canvas.drawRoundRect(rect, radius, radius, paint);
		super.onDraw(canvas);
	}
}
