/*
 * Implements a view click listener and keeps a reference to a SignArea in a private field.
 */
package com.nj.wellsign.young.wellsignsdk.listener;

import android.view.View;

import com.nj.wellsign.young.wellsignsdk.entrance.SignArea;

public class SignAreaClick implements View.OnClickListener
{
	
	private SignArea signArea;
	
	@Override
	public void onClick(View view)
	{
	}
}
