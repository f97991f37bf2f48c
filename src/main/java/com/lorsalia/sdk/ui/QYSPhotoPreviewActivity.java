package com.lorsalia.sdk.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.base.BaseActivity;
import com.lorsalia.sdk.util.QYSBitmapUtils;
import com.lorsalia.sdk.util.StatusUtil;

import java.util.ArrayList;

/**
 * Full-screen preview of the captured photos and videos (extra "EXTRAS_ORIGIN_DATA"), opened at
 * extra "position"; swiping pages through the rest. The title shows "n/total".
 */
public class QYSPhotoPreviewActivity extends BaseActivity {

	private ArrayList<QYSPhotoUploadBean> mDatas;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qys_activity_photo_preview);
		StatusUtil.setStatusBarDarkMode(this, Color.BLACK);
		initActionBar();
		mActionBar.setBackgroundColor(getResources().getColor(R.color.qys_seal_black));
		mTitleTv.setTextColor(getResources().getColor(android.R.color.white));

		mDatas = (ArrayList<QYSPhotoUploadBean>) getIntent().getSerializableExtra("EXTRAS_ORIGIN_DATA");
		if (mDatas == null) {
			mDatas = new ArrayList<>();
		}
		int position = getIntent().getIntExtra("position", 0);
		if (position < 0 || position >= mDatas.size()) {
			position = 0;
		}
		mViewPager = findViewById(R.id.qys_preview_pager);
		mViewPager.setAdapter(new PreviewAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		mViewPager.setCurrentItem(position, false);
		showIndex(position);
	}

	private void showIndex(int position) {
		setActionbarTitle(mDatas.isEmpty() ? "" : (position + 1) + "/" + mDatas.size());
	}

	public int getCurrentIndex() {
		return mViewPager.getCurrentItem();
	}

	private class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			QYSPhotoUploadBean bean = mDatas.get(position);
			View page;
			if (bean.isVideo()) {
				VideoView videoView = new VideoView(QYSPhotoPreviewActivity.this);
				videoView.setVideoURI(Uri.parse(bean.getFilePath()));
				videoView.setMediaController(new MediaController(QYSPhotoPreviewActivity.this));
				page = videoView;
			} else {
				ImageView imageView = new ImageView(QYSPhotoPreviewActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				int width = getResources().getDisplayMetrics().widthPixels;
				int height = getResources().getDisplayMetrics().heightPixels;
				imageView.setImageBitmap(QYSBitmapUtils.getSmallBitmap(bean.getFilePath(), width, height));
				page = imageView;
			}
			container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
