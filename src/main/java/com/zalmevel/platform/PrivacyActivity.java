/*
 * Shows a privacy page in a web fragment opened in dialog mode, with agree and disagree buttons,
 * and reports the choice through the activity result. Agree sets RESULT_OK and finishes. Disagree
 * opens a confirmation dialog whose negative button finishes without setting a result. Opening and
 * closing both use the empty "none" animation.
 */
package com.zalmevel.platform;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalmevel.platform.fragment.BaseFragment;
import com.talrilia.imkit.widget.AlertDialog;

import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

public class PrivacyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the layout inflates with it.
		setTheme(R.style.webviwezhem);
		setContentView(R.layout.privacy_layout);

		overridePendingTransition(R.anim.none, R.anim.none);
		setStatusBarColorBg(getResources().getColor(R.color.menglong));


		String url = getIntent().getStringExtra("url");
        Bundle bundle = new Bundle();
        // isDialogMode and url are read by the web fragment from its arguments; url is null if the
        // launching intent lacks that extra.
        bundle.putBoolean("isDialogMode", true);
        bundle.putString("url", url);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BaseFragment webFragment = WebViewUtil.getInstance().getWebFragment();
        webFragment.setArguments(bundle);
		transaction.add(R.id.fragment_layout, webFragment);
        transaction.commitAllowingStateLoss();

		//不同意按钮
		findViewById(R.id.not_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog(PrivacyActivity.this).builder();
				dialog.setMsg("如果不同意 <<EM7隐私政策>> ，将无法继续使用");
				// The positive button runs no code of its own, so the privacy page stays open for
				// the user to read again.
				dialog.setPositiveButton("重新阅读", new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});
				dialog.setNegativeButton("不同意", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Finishing without setResult leaves the caller with RESULT_CANCELED,
						// which marks the refusal.
						finish();
					}
				});
				dialog.setCancelable(false);
				dialog.show();
			}
		});
		findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

	}
	
	@Override
	public void finish() {
		super.finish();
		// Overriding finish keeps the closing transition empty on every exit path, matching the
		// opening one.
		overridePendingTransition(R.anim.none, R.anim.none);
	}
}
