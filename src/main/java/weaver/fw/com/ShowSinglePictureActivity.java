package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.platform.util.GlideUtil;

import weaver.fw.com.weaverlibrary.R;

/**
 * 全屏查看头像：有图片时显示图片，没有时显示文字头像（姓名与底色）。点击关闭
 */
public class ShowSinglePictureActivity extends BaseActivity {

	public static void startActivity(Context context, String url) {
		Intent intent = new Intent(context, ShowSinglePictureActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/** 文字头像：显示名与底色（#RRGGBB） */
	public static void startActivity(Context context, String showName, String showColor) {
		Intent intent = new Intent(context, ShowSinglePictureActivity.class);
		intent.putExtra("showName", showName);
		intent.putExtra("showColor", showColor);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_single_picture);
		ImageView image = findViewById(R.id.single_picture);
		TextView text = findViewById(R.id.single_picture_text);
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			text.setVisibility(View.GONE);
			GlideUtil.getInstance().load(this, image, url, R.drawable.rc_default_portrait);
		} else {
			image.setVisibility(View.GONE);
			String name = getIntent().getStringExtra("showName");
			text.setText(name == null ? "" : name);
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(parse(getIntent().getStringExtra("showColor")));
			text.setBackground(circle);
		}
		findViewById(R.id.single_picture_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private static int parse(String color) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return Color.rgb(0x4A, 0x90, 0xE2);
		}
	}
}
