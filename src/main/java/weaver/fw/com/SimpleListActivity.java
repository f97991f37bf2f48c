package weaver.fw.com;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 单列表页（activity_simple_list_app）：标题、返回键关闭页面、一个列表；showRows 填入文字行，没有行时显示“暂无数据”。
 */
public abstract class SimpleListActivity extends BaseActivity {

	/** Shows the list screen with this title; the back button closes it. Returns the list. */
	protected ListView showListScreen(String title) {
		setContentView(R.layout.activity_simple_list_app);
		setTitle(title, R.id.tv_title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return findViewById(R.id.simple_list);
	}

	/** Fills the list with rows in rowLayout; with no rows the empty text ("no_data") shows. */
	protected void showRows(ListView list, int rowLayout, List<String> rows) {
		list.setAdapter(new ArrayAdapter<String>(this, rowLayout, rows));
		TextView empty = findViewById(R.id.simple_list_empty);
		empty.setText(LanguageUtil.getText(this, "no_data"));
		empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
