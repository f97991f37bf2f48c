package weaver.fw.com;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 默认浏览器：系统 WebView 或腾讯 X5（WebViewUtil 按此创建网页页面）
 */
public class BrowserSelectActivity extends SimpleListActivity {
	private static final String[] VALUES = {WebViewUtil.BROWSER_SYSTEM, WebViewUtil.BROWSER_X5};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = showListScreen(LanguageUtil.getText(this, "browse_set"));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				new String[]{LanguageUtil.getText(this, "browser_system"), LanguageUtil.getText(this, "browser_x5")}));
		list.setItemChecked(WebViewUtil.getInstance().isUseX5() ? 1 : 0, true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WeaverApplication.mPref.edit().putString(WebViewUtil.KEY_BROWSER_TYPE, VALUES[position]).commit();
				finish();
			}
		});
	}
}
