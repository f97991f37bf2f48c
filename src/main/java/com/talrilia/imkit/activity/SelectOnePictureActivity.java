/*
 * Shows the image paths passed in the "Urilist" extra, one per ViewPager page, and hands them back
 * to the caller with RESULT_OK and the isChecked flag stored as "isPictureOriginal". The edit and
 * crop buttons send the first path to an annotation screen or a crop screen. When either returns,
 * the list is replaced by a single path and initPicData rebuilds the pages. imageLists and
 * mImageViews are shared state that must stay in step: the adapter takes its count from the list
 * but its views from the array.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.bean.Bimp;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.common.FileUtils;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.widget.RightPointView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class SelectOnePictureActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	private ViewPager mViewPaper;
	
	/**
	 * One view per entry of imageLists, at the same index; initPicData rebuilds it each time the
	 * list is replaced.
	 */
	private ImageView[] mImageViews;
	ImageView iv_picture_select;
	View rl_picture_select_bottom, top_back;
	RightPointView sure;
	/**
	 * Sent back as "isPictureOriginal". The iv_picture_select branch toggles it, and edit mode
	 * forces it to true.
	 */
	public boolean isChecked=false;
	ArrayList<String> imageLists ;
	private boolean edit_mode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.picture_select_layout);
    	// A missing extra becomes an empty list, so later size() calls don't throw and the pager
    	// shows zero pages.
    	imageLists = getIntent().getStringArrayListExtra("Urilist");
    	if (imageLists == null) {
    		imageLists = new ArrayList<String>();
    	}
    	edit_mode = getIntent().getBooleanExtra("edit_mode", false);
    	isChecked=false;
    	initView();
    }

    public void initView(){
    	ImageView ll_edit = findViewById(R.id.ll_edit);
    	View ll_old_pic = findViewById(R.id.ll_old_pic);
    	ImageView ll_crop = findViewById(R.id.ll_crop);
    	try {
    		// Theme lookups are wrapped so that a failure only prints a stack trace and leaves the
    		// view's default colour.
    		ll_crop.setColorFilter(TopMenuManager.getManager().getTitleColor());
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		ll_crop.setOnClickListener(this);
    	// Edit mode shows the edit button, hides ll_old_pic and starts with isChecked set to true.
    	if (edit_mode) {
    		isChecked = true;
    		ll_edit.setVisibility(View.VISIBLE);
        	try {
        		ll_edit.setColorFilter(TopMenuManager.getManager().getTitleColor());
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
			ll_old_pic.setVisibility(View.GONE);
			ll_edit.setOnClickListener(this);
    	} else {
			ll_edit.setVisibility(View.GONE);
			ll_old_pic.setVisibility(View.VISIBLE);
    	}
    	
    	rl_picture_select_bottom=findViewById(R.id.rl_picture_select_bottom);
    	iv_picture_select =findViewById(R.id.iv_picture_select);
    	TextView tv_clicktip = findViewById(R.id.tv_clicktip);
    	tv_clicktip.setText(LanguageUtil.getText(this, "big_picticue"));
    	Button send = findViewById(R.id.picture_send);
    	send.setText(LanguageUtil.getText(this, "send"));
    	try {
    		rl_picture_select_bottom.setBackgroundColor(TopMenuManager.getManager().getBackGroundColor());
			tv_clicktip.setTextColor(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
		} catch (Exception e) {
			e.printStackTrace();
		}
    	top_back = findViewById(R.id.iv_back);
    	top_back.setOnClickListener(this);
    	sure  = findViewById(R.id.sure);
    	sure.setOnClickListener(this);
    	sure.setColor(TopMenuManager.getManager().getNav_btn_color());
    	sure.setPointMode(false);
    	mViewPaper = findViewById(R.id.vp_picture_select);
    	initPicData();
    }
    
    private void initPicData() {
		// Sized from the current list, so after the list is replaced the old views are dropped and
		// a new adapter is set.
		mImageViews = new ImageView[imageLists.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			mImageViews[i] = imageView;
			String u = imageLists.get(i);
			// An empty entry still gets an ImageView, but nothing is loaded into it, so its page
			// is blank.
			if (StringUtil.isNotEmpty(u)) {
				if(!u.startsWith("file:///")){
					u = "file:///" + u;
				}
				ImageLoader.getInstance().displayImage(u, imageView);
			}
		}
		mViewPaper.setAdapter(new MyAdapter());
		mViewPaper.setOnPageChangeListener(this);
		// Each rebuild returns the pager to the first page.
		mViewPaper.setCurrentItem(0);
	}


    /**
     * getCount uses imageLists while the item methods index mImageViews. This is only valid while
     * both have the same length, which initPicData establishes.
     */
    public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageLists.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImageViews[position], 0);
			return mImageViews[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

    @Override
    public void onClick(View v) {
	// Clicks are dispatched by view id.
	int i = v.getId();
	if (i == R.id.iv_back) {
	    finish();
	} else if (i == R.id.sure) {
        Intent intent =new Intent();
        // The sure and send branches build the same result, so either one returns the full list
        // and the checkbox state.
        intent.putExtra("isPictureOriginal",isChecked);
            intent.putExtra("Urilist", imageLists);
	    setResult(RESULT_OK, intent);
	    finish();
	} else if (i == R.id.iv_picture_select) {
	    if (isChecked) {
		    isChecked=false;
		    iv_picture_select.setImageResource(R.drawable.picture_unchecked);
	    }else{
		    isChecked=true;
		    iv_picture_select.setImageResource(R.drawable.picture_checked);
	    }
	} else if (i == R.id.picture_send) {
        Intent intent=new Intent();
            intent.putExtra("isPictureOriginal",isChecked);
            intent.putExtra("Urilist", imageLists);
        setResult(RESULT_OK,intent);
        finish();
	} else if (i == R.id.ll_edit) {
		// This branch reads the first path, so it needs a non-empty list, or get(0) throws; the
		// crop branch returns on an empty list.
		String picPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/Android/data/"
				+ getPackageName()
				+ "/image/";
		// The static PATH is set before the copy so the annotation screen works on a copy of the
		// first image at that location and never touches the original file.
		AnnotationWithZoneActivity.PATH = picPath + AnnotationWithZoneActivity.getFileName();
		FileUtils.copyFile(imageLists.get(0), AnnotationWithZoneActivity.PATH, picPath);
		Intent intent = new Intent(this, AnnotationWithZoneActivity.class);
		intent.putExtra("shouldAddToBitmap", true);
		intent.putExtra("isFromPicEdit", true);
		// Request code 103 is matched in onActivityResult.
		startActivityForResult(intent, 103);
	} else if (i == R.id.ll_crop) {
		// Colours fall back to 0 when the theme manager throws.
		int color = 0;
		try {
			color = TopMenuManager.getManager().getBackGroundColor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean no_screen_short = false;
		if (WeaverApplication.config != null) {
			no_screen_short = WeaverApplication.config.and_no_screenshot;
		}
		int titleColor = 0;
		try {
			titleColor = TopMenuManager.getManager().getTitleColor();
		} catch (Exception e) {
			e.printStackTrace();
			titleColor = 0;
		}
		if (imageLists.isEmpty()) {
			return;
		}
		// The saved font size index defaults to 1 when the preference is unset.
		int currentIndex = WeaverApplication.mPref.getInt("currentIndex", 1);
		// Only the first path is cropped. onActivityResult treats request code 112 as the crop
		// result.
		PictureSelector.create(this).openCrop().setNoScreen(no_screen_short)
				.setStatusBarColorPrimaryDark(color).setTitleTextColor(titleColor)
				.setFontSizeStyle(currentIndex).forCropResult(this, imageLists.get(0));
	}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The edit result is used only with RESULT_OK and a non-empty Bimp.selectedMap. The map is
		// cleared afterwards so stale entries are not reused on a later return.
		if (resultCode == RESULT_OK && requestCode == 103) {
			LinkedHashMap<String, Bitmap> selectedMap2 = Bimp.selectedMap;
			if (selectedMap2!=null&&selectedMap2.size()>0) {
				// only the last selected entry remains in the list
				for (Map.Entry<String, Bitmap> f: selectedMap2.entrySet()) {
					// Every pass clears the list before adding, so the LinkedHashMap's insertion
					// order decides the result. For example, keys "a" then "b" leave the list as
					// ["b"].
					String path2 = f.getKey();
					imageLists.clear();
					imageLists.add(path2);
				}
				initPicData();
				Bimp.selectedMap.clear();
			}
		} else if (requestCode == 112) {
            try {
                String cropPath = PictureConfig.getCropImage(data);
				imageLists.clear();
				imageLists.add(cropPath);
                initPicData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
   	/**
   	 * The listener is registered in initPicData, but none of its page callbacks do anything.
   	 */
   	@Override
   	public void onPageScrollStateChanged(int position) {

       }

       @Override
       public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

       }

       @Override
       public void onPageSelected(int position) {

       }
}
