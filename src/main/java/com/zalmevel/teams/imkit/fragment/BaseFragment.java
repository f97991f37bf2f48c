package com.zalmevel.teams.imkit.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.zalmevel.teams.imlib.callback.CompositeCallbackWrapper;

/**
 * Base of the kit's fragments: the context, and the callbacks of running requests, which are
 * canceled when the view goes.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;
    protected CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void showMessage(String message) {
        if (mContext != null && message != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(int resId) {
        if (mContext != null) {
            Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        compositeCallbackWrapper.cancelAll();
        super.onDestroyView();
    }
}
