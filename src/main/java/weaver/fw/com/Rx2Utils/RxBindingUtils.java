package weaver.fw.com.Rx2Utils;

import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

/**
 * 防连点：一段时间内只处理第一次点击
 */
public class RxBindingUtils {
	/** 默认间隔 1 秒 */
	public static void setViewClicks(View view, Consumer<Object> consumer) {
		setViewClicks(view, 1, TimeUnit.SECONDS, consumer);
	}

	public static void setViewClicks(View view, long windowDuration, TimeUnit unit, final Consumer<Object> consumer) {
		if (view == null) {
			return;
		}
		final long windowMillis = unit.toMillis(windowDuration);
		view.setOnClickListener(new View.OnClickListener() {
			private long last = -1;

			@Override
			public void onClick(View v) {
				long now = SystemClock.elapsedRealtime();
				if (last >= 0 && now - last < windowMillis) {
					return;
				}
				last = now;
				try {
					consumer.accept(v);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
