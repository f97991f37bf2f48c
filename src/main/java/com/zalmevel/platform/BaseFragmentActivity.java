/*
 * Base screen that hosts one fragment supplied by a subclass. onCreate inflates the shared
 * fragment container layout, then asks the subclass for the fragment and its arguments. When
 * getFragment returns null nothing is attached and getBundle is never called.
 */
package com.zalmevel.platform;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import weaver.fw.com.weaverlibrary.R;

public abstract class BaseFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_fragment_layout);
        addFragment();
    }


    private void addFragment() {

        Fragment fragment = getFragment();
        if (fragment != null) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            Bundle bundle = getBundle();
            // Arguments are set before the fragment is added, as the framework requires.
            fragment.setArguments(bundle);

            transaction.add(R.id.fragment_layout, fragment);
            // commitAllowingStateLoss avoids an exception if the activity's state has already been
            // saved.
            transaction.commitAllowingStateLoss();
        }
    }


    public abstract Fragment getFragment();

    public abstract Bundle getBundle();
}
