package com.drabetec.adapter;

import android.widget.TextView;

/** The views of one option row, kept as the row's tag. */
public class ViewHolder {
	public TextView textView;
}
