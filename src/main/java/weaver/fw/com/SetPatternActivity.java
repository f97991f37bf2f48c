package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.view.patternlockview.PatternView;
import weaver.fw.com.weaverlibrary.R;

/**
 * 设置手势密码：至少连 4 个点，画两次相同才保存。强制设置（服务器要求开启手势）时不能返回
 */
public class SetPatternActivity extends BaseActivity implements PatternView.OnPatternListener {
	public static final int MIN_CELLS = 4;

	private PatternView patternView;
	private TextView tipText;
	private List<PatternView.Cell> firstPattern;
	private boolean force;

	/** 服务器要求开启手势而当前用户未设置时，强制设置 */
	public static void forceStartActivity(Activity activity) {
		if (activity == null || activity instanceof SetPatternActivity || WeaverApplication.config == null
				|| !WeaverApplication.config.app_force_security || PatternLockUtils.isOpenPattern()) {
			return;
		}
		Intent intent = new Intent(activity, SetPatternActivity.class);
		intent.putExtra("force", true);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pattern);
		force = getIntent().getBooleanExtra("force", false);
		setTitle(LanguageUtil.getText(this, "set_gesture_password"), R.id.tv_title);
		View back = findViewById(R.id.iv_back);
		back.setVisibility(force ? View.GONE : View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		tipText = findViewById(R.id.tip_text);
		patternView = findViewById(R.id.pl_pattern);
		patternView.setOnPatternListener(this);
		tipText.setText(LanguageUtil.getText(this, "draw_gesture_password"));
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<PatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<PatternView.Cell> pattern) {
		if (pattern.size() < MIN_CELLS) {
			showError(String.format(LanguageUtil.getText(this, "gesture_at_least_points"), MIN_CELLS));
		} else if (firstPattern == null) {
			firstPattern = new ArrayList<PatternView.Cell>(pattern);
			tipText.setTextColor(Color.DKGRAY);
			tipText.setText(LanguageUtil.getText(this, "draw_gesture_password_again"));
			patternView.clearPattern();
			return;
		} else if (PatternLockUtils.patternToString(firstPattern).equals(PatternLockUtils.patternToString(pattern))) {
			PatternLockUtils.setPattern(pattern);
			PatternLockUtils.setErrorPswTimes(0);
			setResult(RESULT_OK);
			finish();
			return;
		} else {
			firstPattern = null;
			showError(LanguageUtil.getText(this, "gesture_not_same"));
		}
		patternView.postDelayed(new Runnable() {
			@Override
			public void run() {
				patternView.clearPattern();
			}
		}, 1000);
	}

	private void showError(String text) {
		patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
		tipText.setTextColor(Color.RED);
		tipText.setText(text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (force && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
