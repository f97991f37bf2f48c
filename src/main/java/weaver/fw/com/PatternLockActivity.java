package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * 手势密码设置：开启（去设置图案）、关闭、修改图案。
 * 登录后按服务器要求进入时（isFromLoginActivity）直接设置图案，结果交回登录页
 */
public class PatternLockActivity extends BaseActivity {
	private static final int REQUEST_SET = 1;

	private CheckBox cbPattern;
	private View changeRow;
	private boolean fromLogin;

	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, PatternLockActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromLogin = getIntent().getBooleanExtra("isFromLoginActivity", false);
		if (fromLogin) {
			if (savedInstanceState == null) {
				Intent intent = new Intent(this, SetPatternActivity.class);
				intent.putExtra("force", true);
				startActivityForResult(intent, REQUEST_SET);
			}
			return;
		}
		setContentView(R.layout.activity_pattern_lock);
		setTitle(LanguageUtil.getText(this, "gesture_password"), R.id.tv_title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cbPattern = findViewById(R.id.cb_pattern_open);
		changeRow = findViewById(R.id.ll_change_pattern);
		cbPattern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cbPattern.isChecked()) {
					startActivityForResult(new Intent(PatternLockActivity.this, SetPatternActivity.class), REQUEST_SET);
				} else {
					PatternLockUtils.clearAllPattern();
				}
				refresh();
			}
		});
		changeRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(PatternLockActivity.this, SetPatternActivity.class), REQUEST_SET);
			}
		});
		refresh();
	}

	private void refresh() {
		boolean open = PatternLockUtils.isOpenPattern();
		cbPattern.setChecked(open);
		changeRow.setVisibility(open ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_SET) {
			return;
		}
		if (fromLogin) {
			setResult(resultCode);
			finish();
		} else {
			refresh();
		}
	}
}
