package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrilia.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import org.json.JSONArray;
import org.json.JSONObject;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 我的群组：当前用户所在的讨论组。点击进入群聊；选择模式（isSelectedMode 或转发 resend_type）下点击即选中，
 * 以 targetId、title 返回 RESULT_OK
 */
public class MyConversationListActivity extends SimpleListActivity {
	private final List<Conversation> groups = new ArrayList<Conversation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = showListScreen(LanguageUtil.getText(this, "my_group"));
		final boolean selectMode = getIntent().getBooleanExtra("isSelectedMode", false)
				|| getIntent().getBooleanExtra("resend_type", false);
		List<Conversation> all = RongIMClient.getInstance().getConversationList(Conversation.ConversationType.DISCUSSION);
		final List<String> titles = new ArrayList<String>();
		if (all != null) {
			for (Conversation c : all) {
				groups.add(c);
				titles.add(c.getConversationTitle() == null ? c.getTargetId() : c.getConversationTitle());
			}
		}
		showRows(list, android.R.layout.simple_list_item_1, titles);
		// 在线时列出消息服务上我所有的讨论组（GetMyConversationAllIQ），离线时保留本机会话
		MessageUtils.getGroupTitleContainsData(null, 1000, 1, new RongIMClient.ResultCallback() {
			@Override
			public void onSuccess(Object o) {
				JSONArray all = MessageUtils.getArrDataFromJson((JSONObject) o, "allGroups");
				groups.clear();
				titles.clear();
				for (int i = 0; all != null && i < all.length(); i++) {
					JSONObject g = all.optJSONObject(i);
					groups.add(Conversation.obtain(Conversation.ConversationType.DISCUSSION, g.optString("groupId"), g.optString("groupName")));
					titles.add(g.optString("groupName"));
				}
				showRows(list, android.R.layout.simple_list_item_1, titles);
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Conversation c = groups.get(position);
				String title = c.getConversationTitle() == null ? c.getTargetId() : c.getConversationTitle();
				if (selectMode) {
					Intent data = new Intent();
					data.putExtra("targetId", c.getTargetId());
					data.putExtra("title", title);
					setResult(RESULT_OK, data);
					finish();
				} else {
					RongIM.getInstance().startDiscussionChat(MyConversationListActivity.this, c.getTargetId(), title);
				}
			}
		});
	}
}
