/*
 * Shows a list of image URIs as swipeable full-screen pages, with a "current/total" label above
 * them. Callers start it through one of the two launch methods, which pack the list and the
 * starting index into the intent. onCreate unpacks these, builds a pager adapter that creates one
 * FrescoView per page, and then jumps to the requested page. onPageSelected keeps the label in
 * step as the user swipes.
 */
package com.zalmevel.teams.im.ettalk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.teams.imkit.widget.FrescoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public static final String EXTRA_URI_LIST = "EXTRA_URI_LIST";
    public static final String EXTRA_CURRENT_INDEX="EXTRA_CURRENT_INDEX";
    private ViewPager imagePager;
    private TextView tvPagerIndex;
    private List<Uri> uriList;

    /**
     * uris must not be null: the instanceof check fails for null, and the ArrayList copy
     * constructor then throws. A list that is not an ArrayList is copied, because the extra must
     * be an ArrayList of Parcelable.
     */
    public static void launch(Context context, List<Uri> uris,int currentIndex) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        if (uris instanceof ArrayList<?>) {
            intent.putExtra(EXTRA_URI_LIST, (ArrayList<Uri>) uris);
        } else {
            intent.putExtra(EXTRA_URI_LIST, new ArrayList<Uri>(uris));
        }
        intent.putExtra(EXTRA_CURRENT_INDEX,currentIndex);
        context.startActivity(intent);
    }

    public static void launch(Context context, String path) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(EXTRA_URI_LIST,new ArrayList<Uri>(Collections.singleton(Uri.parse("file://" + path))));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_preview);
        imagePager = findViewById(R.id.image_pager);
        tvPagerIndex = findViewById(R.id.tv_page_index);


        final Intent intent = getIntent();
        uriList = intent.getParcelableArrayListExtra(EXTRA_URI_LIST);
        final int currentIndex=intent.getIntExtra(EXTRA_CURRENT_INDEX,0);

        // The label is 1-based: index 2 in a list of 5 shows "3/5".
        tvPagerIndex.setText((currentIndex+1) + "/" + uriList.size());
        imagePager.setAdapter(new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // Each page gets a new view, which is added to the container and returned as the
                // page key, so isViewFromObject compares identity and destroyItem can remove the
                // key directly as a View.
                FrescoView draweeView = new FrescoView(container.getContext());
                container.addView(draweeView);
                draweeView.setImageURI(uriList.get(position));

                return draweeView;
            }

            @Override
            public int getCount() {
                return uriList.size();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        imagePager.addOnPageChangeListener(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs after the adapter and listener are attached, so the pager has pages to
                // select.
                imagePager.setCurrentItem(currentIndex);
            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tvPagerIndex.setText((position+1) + "/" + uriList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
