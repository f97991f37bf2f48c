package com.talrilia.imkit.fragment;

import android.support.v4.app.Fragment;

/**
 * 融云界面片段的基类（CreateDiscussionFragment 等）：support 库的 Fragment，由宿主 Activity 的
 * getSupportFragmentManager() 找到（如 CreateDiscussionActivity 的 R.id.fr_create_fragment）；
 * 子类处理返回键（onBackPressed）和恢复界面（onRestoreUI）。
 */
public abstract class BaseFragment extends Fragment {

    /** The host's back key: true when the fragment handled it. */
    public abstract boolean onBackPressed();

    /** Puts the fragment's views back after its state was restored. */
    public abstract void onRestoreUI();
}
