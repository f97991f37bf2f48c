/*
 * Hosts a two-page file screen in which a header with two radio buttons switches a view pager
 * between an all-files fragment and a local fragment. initViewAndEvent clears the shared file
 * selection, applies colours and texts from SystemUtil, builds the pager and links each button to
 * one page. The checked-change listener keeps the page, the button backgrounds and the fragment's
 * selection view in step. The fragments list index must match the pager position, because the
 * listener and onBackPressed rely on it. On page 0 the back key goes first to AllMainFragment,
 * which can consume it.
 */
package cwj.androidfilemanage.activity;

import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.base.BaseApplication;
import com.example.base.view.WaterLinelayout;
import com.zalmevel.platform.bean.Watermark;

import cwj.androidfilemanage.R;
import cwj.androidfilemanage.adapter.TabPagerAdapter;
import cwj.androidfilemanage.base.BaseFragment;
import cwj.androidfilemanage.base.baseActivity;
import cwj.androidfilemanage.bean.EventCenter;
import cwj.androidfilemanage.fragment.AllMainFragment;
import cwj.androidfilemanage.fragment.LocalMainFragment;
import cwj.androidfilemanage.utils.FileUtil;
import cwj.androidfilemanage.utils.StatusBarUtil;
import cwj.androidfilemanage.utils.SystemUtil;
import cwj.androidfilemanage.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class FileManageActivity extends baseActivity {

    RadioButton top_rg_a;
    RadioButton top_rg_b;

    CustomViewPager main_viewpager;
    RadioGroup main_top_rg;
    /**
     * Set from SystemUtil.backGroundColor and used for the header, the status bar and the text of
     * the checked button.
     */
    public int backGroundColor;
    private List<String> mTitleList = new ArrayList<>();

    /**
     * Index 0 holds AllMainFragment and index 1 holds LocalMainFragment, matching pager positions
     * 0 and 1.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void initViewAndEvent() {
        setWaterView();
        // Resets any file selection kept from an earlier visit before the pages are created.
        FileUtil.clearSelectFileInfo();
        // Locks the screen to portrait unless SystemUtil allows auto-rotation.
        if (!SystemUtil.enable_autogiration) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        RelativeLayout rl_head = findViewById(R.id.rl_head);
        backGroundColor = SystemUtil.backGroundColor;
        rl_head.setBackgroundColor(backGroundColor);


        StatusBarUtil.setStatusBarColor(this, backGroundColor);
        main_viewpager = findViewById(R.id.main_viewpager);
        main_top_rg = findViewById(R.id.main_top_rg);
        top_rg_a = findViewById(R.id.top_rg_a);
        top_rg_a.setText(SystemUtil.getTextString(this, "all_file"));
        top_rg_b = findViewById(R.id.top_rg_b);
        top_rg_b.setText(SystemUtil.getTextString(this, "owner_mobile"));
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setText(SystemUtil.getTextString(this, "file_cancel"));
        tv_cancel.setTextColor(SystemUtil.titleTextColor);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Adding in this order is what makes pager position 0 the all-files page and position 1
        // the local page.
        fragments.add(new AllMainFragment());
        fragments.add(new LocalMainFragment());
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), mTitleList, fragments);
        main_viewpager.setAdapter(adapter);

        main_top_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id that matches neither button changes no page, but the soft keyboard
                // is still hidden.
                if (checkedId == top_rg_a.getId()) {
                    setTopRgButtonSelect(top_rg_a, top_rg_b);
                    // The page is switched first, then the fragment refreshes its selection view
                    // so it matches the current shared selection.
                    main_viewpager.setCurrentItem(0);
                    ((BaseFragment) fragments.get(0)).reloadSelectView();
                } else if (checkedId == top_rg_b.getId()) {
                    setTopRgButtonSelect(top_rg_b, top_rg_a);
                    main_viewpager.setCurrentItem(1);
                    ((BaseFragment) fragments.get(1)).reloadSelectView();
                }
                if (SystemUtil.isSoftInputVisible(FileManageActivity.this)) {
                    SystemUtil.hideSoftInput(FileManageActivity.this);
                }
            }
        });


        // An unchecked button (negated state_checked) gets titleTextColor and a checked one gets
        // backGroundColor. This contrasts with the checked button's fill, which is titleTextColor.
        ColorStateList titile_color = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}},
                new int[]{SystemUtil.titleTextColor, backGroundColor});
        top_rg_a.setTextColor(titile_color);
        top_rg_b.setTextColor(titile_color);
        // Starts on the local page with its button checked and styled.
        main_viewpager.setCurrentItem(1);
        top_rg_b.setChecked(true);
        setTopRgButtonSelect(top_rg_b, top_rg_a);
    }

    /**
     * Draws the watermark on top only when both the application config and its watermarkData are
     * non-null; enable_all is passed through unchanged.
     */
    private void setWaterView() {
        WaterLinelayout waterLinelayout = findViewById(R.id.root_view);
        // 水印功能
        if (BaseApplication.getInstance().config != null && BaseApplication.getInstance().config.watermarkData != null) {
            waterLinelayout.setWaterOnTop(true);
            Watermark markIn = BaseApplication.getInstance().config.watermarkData;
            waterLinelayout.setWarterMart(markIn, BaseApplication.getInstance().config.watermarkData.enable_all);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_fragment;
    }


    @Override
    public boolean isBindEventBusHere() {
        return false;
    }

    /**
     * The selected button gets a filled rounded rectangle and the other gets a 1-pixel outline,
     * both in titleTextColor. New drawables are built on every call.
     */
    private void setTopRgButtonSelect(RadioButton rb_select, RadioButton rb_diselect) {
        GradientDrawable gradientDrawable_n = new GradientDrawable();
        gradientDrawable_n.setCornerRadius(5);
        gradientDrawable_n.setStroke(1, SystemUtil.titleTextColor);

        GradientDrawable gradientDrawable_a = new GradientDrawable();
        gradientDrawable_a.setColor(SystemUtil.titleTextColor);
        gradientDrawable_a.setCornerRadius(5);

        rb_select.setBackgroundDrawable(gradientDrawable_a);
        rb_diselect.setBackgroundDrawable(gradientDrawable_n);

    }


    @Override
    public void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public void onBackPressed() {
        // Only the all-files page is asked first. If isOnlyBackPress returns true, the fragment
        // has handled the key and the activity stays open.
        if (main_viewpager.getCurrentItem() == 0) {
            Fragment fragment = fragments.get(0);
            if (fragment instanceof AllMainFragment) {
                if(((AllMainFragment)fragment).isOnlyBackPress()){
                    return;
                }
            }
        }
        super.onBackPressed();
    }
}
