package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.base.TextFontUtil;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 字体大小：五档（0-4，默认 1），拖动时预览，保存在 TextFontUtil（currentIndex）
 */
public class SetTextSizeActivity extends BaseActivity {
	public static final int DEFAULT_INDEX = 1;

	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, SetTextSizeActivity.class));
	}

	/** keep 为 false 时恢复默认字体大小 */
	public static void setIndex(boolean keep) {
		if (!keep) {
			TextFontUtil.setCurrentIndex(DEFAULT_INDEX);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_text_size);
		setTitle(LanguageUtil.getText(this, "text_size"), R.id.tv_title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final TextView preview = findViewById(R.id.text_size_preview);
		SeekBar seekBar = findViewById(R.id.text_size_seekbar);
		seekBar.setMax(4);
		seekBar.setProgress(TextFontUtil.getCurrentIndex());
		preview(preview, TextFontUtil.getCurrentIndex());
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TextFontUtil.setCurrentIndex(progress);
				preview(preview, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/** 预览：16sp 乘以该档的比例（每档 0.1） */
	private static void preview(TextView preview, int index) {
		preview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * (1 + (index - DEFAULT_INDEX) * 0.1f));
	}
}
