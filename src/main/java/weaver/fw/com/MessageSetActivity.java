package weaver.fw.com;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 消息发送方式：按“发送”键发送，或回车键直接发送（mPref 的 msg_send_by_enter）
 */
public class MessageSetActivity extends SimpleListActivity {
	public static final String KEY_SEND_BY_ENTER = "msg_send_by_enter";

	public static boolean isSendByEnter() {
		return WeaverApplication.mPref.getBoolean(KEY_SEND_BY_ENTER, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = showListScreen(LanguageUtil.getText(this, "set_message"));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				new String[]{LanguageUtil.getText(this, "send_by_button"), LanguageUtil.getText(this, "send_by_enter")}));
		list.setItemChecked(isSendByEnter() ? 1 : 0, true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WeaverApplication.mPref.edit().putBoolean(KEY_SEND_BY_ENTER, position == 1).commit();
				finish();
			}
		});
	}
}
