package com.drabetec.view;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.zalmevel.platform.util.MResource;

/**
 * The title bar of the settings screen, put at the top of the preference list: a back button
 * and the title.
 */
public class PreferenceHead extends Preference {

	private View.OnClickListener mOnBackButtonClickListener;

	public PreferenceHead(Context context) {
		super(context);
		setLayoutResource(MResource.getIdByName(context, "layout", "jy_preference_head"));
		setSelectable(false);
	}

	public void setOnBackButtonClickListener(View.OnClickListener listener) {
		mOnBackButtonClickListener = listener;
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		View back = view.findViewById(MResource.getIdByName(getContext(), "id", "jy_head_back"));
		if (back != null) {
			back.setOnClickListener(mOnBackButtonClickListener);
		}
	}
}
