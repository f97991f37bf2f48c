package weaver.fw.com;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 显示服务器网页的页面：标题栏加网页（WebViewUtil 的网页 Fragment）。子类给出标题与地址
 */
public abstract class ServerPageActivity extends BaseActivity {

	/** 标题的语言 key */
	protected abstract String titleKey();

	/** 相对服务器根地址的网页路径（可带参数） */
	protected abstract String pagePath();

	/** 服务器根地址（设置的地址去掉 /emp） */
	protected String serverRoot() {
		String s = TextUtils.isEmpty(server) ? WeaverApplication.application.getServerAddress() : server;
		if (s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		return s.endsWith("/emp") ? s.substring(0, s.length() - 4) : s;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portal_detail);
		String title = LanguageUtil.getText(this, titleKey());
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			bundle.putString("url", serverRoot() + pagePath());
			bundle.putString("title", title);
			bundle.putBoolean("needFragmentHeader", false);
			BaseViewPagerFragment web = WebViewUtil.getInstance().getWebFragment();
			web.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.portal_fragment_layout, web).commitAllowingStateLoss();
		}
	}
}
