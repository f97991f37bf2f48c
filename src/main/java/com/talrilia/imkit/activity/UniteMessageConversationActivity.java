/*
 * Hosts a UniteMessageConversationFragment that is declared in the layout and shows a title taken
 * from the "title" query parameter of the launching intent's data URI. A local broadcast receiver
 * for the action "com.rongim.unreadNum" is registered in onCreate and unregistered in onDestroy.
 * The back key and the back arrow both just finish the activity.
 */
package com.talrilia.imkit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talrilia.imkit.fragment.UniteMessageConversationFragment;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

public class UniteMessageConversationActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private Context context;
	private TextView num_text;
	private View head_layout;
	private UniteMessageConversationFragment conversationFragment;
	private UnReadCountBroadeCast unReadCountReciver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.context = this;
		// Only local broadcasts sent with exactly this action string reach the receiver.
		IntentFilter filter = new IntentFilter("com.rongim.unreadNum");
		unReadCountReciver = new UnReadCountBroadeCast();
		// Registered before the layout is set; the matching unregister in onDestroy keeps the
		// receiver from outliving the activity.
		LocalBroadcastManager.getInstance(context).registerReceiver(unReadCountReciver, filter);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setContentView(R.layout.unite_activty_layout);
		tv_title = findViewById(R.id.tv_title);
		head_layout = findViewById(R.id.head_layout);
		num_text = findViewById(R.id.num_text);
		initData(intent);
		this.findViewById(R.id.iv_back).setOnClickListener(this);
		// Returns the fragment only if the layout declares it under R.id.fr_fragment; otherwise
		// the field is null.
		conversationFragment = (UniteMessageConversationFragment) getSupportFragmentManager().findFragmentById(R.id.fr_fragment);
	}

	private void initData(Intent intent) {
		String title = null;
		try {
			// If the intent has no data URI, the exception is caught and logged, and the title is
			// set to null, which shows as empty text.
			title = intent.getData().getQueryParameter("title");
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_title.setText(title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			// Returning true consumes the back key, so the default back handling in
			// super.onKeyDown is not run.
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (unReadCountReciver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(unReadCountReciver);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back)
			finish();
	}

	/** 未读消息数广播类 */
	private class UnReadCountBroadeCast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
		}
	}
}
