package weaver.fw.com;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.UserInfo;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 设置（operation_set）或取消（operation_cancel）群管理员：列出可选成员（设置时为非管理员、非群主，取消时为现有管理员），
 * 勾选后“确定”交消息服务器一并变更（XmppClient.addGroupManager / deleteGroupManager）
 */
public class SetDiscussionManagerActivity extends SimpleListActivity {
	private final List<String> candidates = new ArrayList<String>();
	private ListView list;
	private String targetId;
	private boolean setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		targetId = getIntent().getStringExtra("targetId");
		setting = !"operation_cancel".equals(getIntent().getStringExtra("operation_type"));
		list = showListScreen(LanguageUtil.getText(this, setting ? "set_group_manager" : "cancel_group_manager"));
		TextView confirm = findViewById(R.id.tv_right);
		confirm.setVisibility(View.VISIBLE);
		confirm.setText(LanguageUtil.getText(this, "sure"));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apply();
			}
		});
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		RongIMClient.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
			@Override
			public void onSuccess(Discussion discussion) {
				show(discussion);
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
				ActivityUtil.DisplayToast(SetDiscussionManagerActivity.this, LanguageUtil.getText(SetDiscussionManagerActivity.this, "request_failed"));
			}
		});
	}

	private void show(Discussion discussion) {
		candidates.clear();
		List<String> admins = discussion.getAdmins() == null ? new ArrayList<String>() : discussion.getAdmins();
		List<String> source = setting ? discussion.getMemberIdList() : admins;
		if (source != null) {
			for (String id : source) {
				if (setting && (admins.contains(id) || id.equals(discussion.getCreatorId()))) {
					continue;
				}
				candidates.add(id);
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// the members' names, from the contacts store or else the server, as the member list has them
				final JSONArray users = ActivityUtil.getUserDataIfNoLocalByServer(SetDiscussionManagerActivity.this, candidates);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showRows(list, android.R.layout.simple_list_item_multiple_choice, names(users));
					}
				});
			}
		}).start();
	}

	private List<String> names(JSONArray users) {
		List<String> names = new ArrayList<String>();
		for (String id : candidates) {
			String userId = MessageUtils.getUseridFormTarget(id);
			String name = null;
			for (int i = 0; users != null && i < users.length(); i++) {
				if (userId.equals(users.optJSONObject(i).optString("userId"))) {
					name = users.optJSONObject(i).optString("user_name", null);
				}
			}
			UserInfo info = RongUserInfoManager.getInstance().getUserInfoByCache(id);
			names.add(StringUtil.isNotEmpty(name) ? name : info != null && info.getName() != null ? info.getName() : userId);
		}
		return names;
	}

	private void apply() {
		SparseBooleanArray checked = list.getCheckedItemPositions();
		List<String> chosen = new ArrayList<String>();
		for (int i = 0; i < candidates.size(); i++) {
			if (checked != null && checked.get(i)) {
				chosen.add(candidates.get(i));
			}
		}
		if (chosen.isEmpty()) {
			finish();
			return;
		}
		OnMessageSendStatueCallBack answer = new OnMessageSendStatueCallBack() {
			@Override
			public void onScuccess(String id, Object data) {
				done(false);
			}

			@Override
			public void onFailed(String id, Object data) {
				done(true);
			}
		};
		if (setting) {
			XmppClient.getInstance().addGroupManager(targetId, chosen, answer);
		} else {
			XmppClient.getInstance().deleteGroupManager(targetId, chosen, answer);
		}
	}

	private void done(boolean failed) {
		ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, failed ? "request_failed" : "set_success"));
		if (!failed) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
