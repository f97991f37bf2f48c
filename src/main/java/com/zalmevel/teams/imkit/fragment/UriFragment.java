package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A fragment set up from a uri: the argument EXTRA_URI, else the data of the activity's intent.
 * initFragment runs at the end of onViewCreated.
 */
public abstract class UriFragment extends BaseFragment {
    public static final String EXTRA_URI = "EXTRA_URI";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri uri = null;
        if (getArguments() != null) {
            uri = getArguments().getParcelable(EXTRA_URI);
        }
        if (uri == null && getActivity() != null && getActivity().getIntent() != null) {
            uri = getActivity().getIntent().getData();
        }
        initFragment(uri);
    }

    protected abstract void initFragment(Uri data);
}
