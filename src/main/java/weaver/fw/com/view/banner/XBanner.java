package weaver.fw.com.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页一张图片（由 XBannerAdapter 加载），可自动翻页（循环），点击回调 OnItemClickListener
 */
public class XBanner extends FrameLayout {

	public interface XBannerAdapter {
		void loadBanner(XBanner banner, Object model, View view, int position);
	}

	public interface OnItemClickListener {
		void onItemClick(XBanner banner, Object model, int position);
	}

	private static final long INTERVAL = 3000;

	private final ViewPager pager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Object> models = new ArrayList<Object>();
	private List<String> tips;
	private XBannerAdapter bannerAdapter;
	private OnItemClickListener itemClickListener;
	private boolean autoPlayAble = true;
	private boolean playing;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (playing && models.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % models.size(), true);
				handler.postDelayed(this, INTERVAL);
			}
		}
	};

	public XBanner(Context context) {
		this(context, null);
	}

	public XBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAutoPlayAble(boolean autoPlayAble) {
		this.autoPlayAble = autoPlayAble;
	}

	/** 每页的数据（传给加载与点击回调）与可选的说明文字 */
	public void setData(List<?> data, List<String> tips) {
		models.clear();
		if (data != null) {
			models.addAll(data);
		}
		this.tips = tips;
		pager.setAdapter(new Pages());
		if (autoPlayAble) {
			startAutoPlay();
		}
	}

	public void loadImage(XBannerAdapter adapter) {
		bannerAdapter = adapter;
		if (pager.getAdapter() != null) {
			pager.getAdapter().notifyDataSetChanged();
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void startAutoPlay() {
		stopAutoPlay();
		if (autoPlayAble && models.size() > 1) {
			playing = true;
			handler.postDelayed(next, INTERVAL);
		}
	}

	public void stopAutoPlay() {
		playing = false;
		handler.removeCallbacks(next);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoPlay();
		super.onDetachedFromWindow();
	}

	private class Pages extends PagerAdapter {
		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (tips != null && position < tips.size()) {
				image.setContentDescription(tips.get(position));
			}
			if (bannerAdapter != null) {
				bannerAdapter.loadBanner(XBanner.this, models.get(position), image, position);
			}
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(XBanner.this, models.get(position), position);
					}
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
