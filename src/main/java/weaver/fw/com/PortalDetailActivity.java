package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.fragment.PortalDetailFragment;
import weaver.fw.com.weaverlibrary.R;

/**
 * 单独打开的门户页（顶部菜单的“门户”项）：标题栏加 PortalDetailFragment
 */
public class PortalDetailActivity extends BaseActivity {

	/**
	 * @param hideHead 不显示标题栏
	 */
	public static void enter(Context context, Menu menu, String server, String funcId, boolean hideHead) {
		Intent intent = new Intent(context, PortalDetailActivity.class);
		intent.putExtra("menu", menu);
		intent.putExtra("server", server);
		intent.putExtra("func_id", funcId);
		intent.putExtra("hideHead", hideHead);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portal_detail);
		Menu menu = (Menu) getIntent().getSerializableExtra("menu");
		String title = menu == null ? "" : (TextUtils.isEmpty(menu.top_title) ? menu.nav_func : menu.top_title);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.head_layout).setVisibility(getIntent().getBooleanExtra("hideHead", false) ? View.GONE : View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			bundle.putString("server", server);
			bundle.putString("func_id", getIntent().getStringExtra("func_id"));
			bundle.putString("title", title);
			bundle.putSerializable("menu", menu);
			BaseViewPagerFragment fragment = PortalDetailFragment.newInstance();
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.portal_fragment_layout, fragment).commitAllowingStateLoss();
		}
	}
}
