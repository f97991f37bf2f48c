package weaver.fw.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalmevel.platform.AppClose;

/**
 * AppCompat 主题页面（语音、视频通话）的基类：与其他页面一样登记到 AppClose，
 * 便于退出登录时统一关闭
 */
public class AppCompatBaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppClose.getInstance().getActivitys().contains(this)) {
			AppClose.getInstance().add(this);
		}
	}

	@Override
	protected void onDestroy() {
		AppClose.getInstance().remove(this);
		super.onDestroy();
	}
}
