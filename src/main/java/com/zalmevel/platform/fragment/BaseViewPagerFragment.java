package com.zalmevel.platform.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 主页 ViewPager 中的页面：第一次显示时调用 firstLoadData，之后每次切回显示时调用
 * onViwePagerFragmentResume(是否第一次)。内嵌网页的页面由 setFragmentForJsapi 记下承载它的页面，
 * 供 JS 接口（如配置导航栏）回调。
 */
public class BaseViewPagerFragment extends BaseFragment {

    public Activity mActivity;
    protected Fragment fragmentForJsapi;
    private boolean isFirstLoad = true;
    private boolean isViewCreated = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        if (getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        boolean first = isFirstLoad;
        if (isFirstLoad) {
            isFirstLoad = false;
            firstLoadData();
        }
        onViwePagerFragmentResume(first);
    }

    /**
     * 第一次显示时加载数据
     */
    public void firstLoadData() {
    }

    /**
     * 页面切换到前台
     */
    public void onViwePagerFragmentResume(boolean isFirstLoad) {
    }

    public void setFragmentForJsapi(Fragment fragment) {
        this.fragmentForJsapi = fragment;
    }

    public Fragment getFragmentForJsapi() {
        return fragmentForJsapi;
    }
}
