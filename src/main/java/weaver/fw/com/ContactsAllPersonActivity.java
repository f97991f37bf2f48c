package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.talrilia.imkit.utils.HrmManager;
import com.zalmevel.platform.OkHttp.OkHttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Node;
import weaver.fw.com.adapter.recycler.AddressAdapter;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 通讯录的人员列表：公司的组织架构（isOrganization，本地人员库逐级展开）、我的同事（服务器上本公司人员）、
 * 我的关注（isMyAttention）、群的其他成员（targetId，在群里选人）。选择模式下可勾选，“确定”返回 RESULT_OK（已选人员在 HrmManager 中）
 */
public class ContactsAllPersonActivity extends BaseActivity implements AddressSelectedChangeListener {
	private boolean isSelectedMode;
	private TextView confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linear_layout_recycler);
		final String corpid = getIntent().getStringExtra("corpid");
		final String companyName = getIntent().getStringExtra("companyName");
		final boolean isOrganization = getIntent().getBooleanExtra("isOrganization", false);
		final boolean isMyAttention = getIntent().getBooleanExtra("isMyAttention", false);
		final boolean isSingleMode = getIntent().getBooleanExtra("isSingleMode", false);
		final int maxSelect = getIntent().getIntExtra("maxSelect", 0);
		isSelectedMode = getIntent().getBooleanExtra("isSelectedMode", false);
		((TextView) findViewById(R.id.tv_title)).setText(companyName);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirm = findViewById(R.id.tv_right);
		confirm.setVisibility(isSelectedMode ? View.VISIBLE : View.GONE);
		changed(HrmManager.getManager().getSelectCount());
		final String targetId = getIntent().getStringExtra("targetId");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 在群里选人时带回群与会议类型（openCurrentDiscussionSelectMember）
				setResult(RESULT_OK, new Intent().putExtra("targetId", targetId)
						.putExtra("meeting_type", getIntent().getStringExtra("meeting_type")));
				finish();
			}
		});
		final RecyclerView list = findViewById(R.id.recycler_view);
		list.setLayoutManager(new LinearLayoutManager(this));
		EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "load_ing"), new Callable<List<Node>>() {
			@Override
			public List<Node> call() throws Exception {
				if (targetId != null) {
					// 在群里选人：群的其他成员
					JSONArray others = groupOthers(targetId);
					return others.length() == 0 ? new ArrayList<Node>()
							: persons(MessageUtils.getUsersfromServer(ContactsAllPersonActivity.this, others));
				}
				if (isOrganization) {
					return HrmUtil.getInstance().getTopData(corpid, true);
				}
				String url = isMyAttention ? server + "/api/baseuser/attend/list"
						: server + "/api/user/client/list?corpid=" + (corpid == null ? "" : corpid);
				return persons(OkHttpHelper.getInstance(ContactsAllPersonActivity.this).getAndGetJson(url));
			}
		}, new Callback<List<Node>>() {
			@Override
			public void onCallback(List<Node> nodes) {
				AddressAdapter adapter = new AddressAdapter(ContactsAllPersonActivity.this, nodes, server, companyName,
						isSelectedMode, isSingleMode, corpid, isOrganization, ContactsAllPersonActivity.this, maxSelect, false);
				list.setAdapter(adapter);
				if (isOrganization && nodes.isEmpty()) {
					loadTopFromServer(adapter, corpid);
				}
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {
				list.setAdapter(new AddressAdapter(ContactsAllPersonActivity.this, new ArrayList<Node>(), server, companyName,
						isSelectedMode, isSingleMode, corpid, isOrganization, ContactsAllPersonActivity.this, maxSelect, false));
			}
		});
	}

	/**
	 * 本地没有同步的组织架构时，公司的第一级（部门与人员）向服务器取：公司根（deptid 0）的下级
	 */
	private void loadTopFromServer(final AddressAdapter adapter, final String corpid) {
		EMobileTask.doAsync(this, null, null, new Callable<List<Node>>() {
			@Override
			public List<Node> call() {
				Node root = new Node();
				root.id = "0";
				root.corpid = corpid;
				return adapter.getDataFromServer(root);
			}
		}, new Callback<List<Node>>() {
			@Override
			public void onCallback(List<Node> top) {
				adapter.getDatas().addAll(top);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 群中除当前用户外的成员（等 IM 库在主线程答复） */
	private static JSONArray groupOthers(String targetId) throws InterruptedException {
		final JSONArray others = new JSONArray();
		final CountDownLatch answered = new CountDownLatch(1);
		RongIMClient.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
			@Override
			public void onSuccess(Discussion discussion) {
				for (String id : discussion.getMemberIdList()) {
					if (!MessageUtils.isCurrentUser(id)) {
						others.put(id);
					}
				}
				answered.countDown();
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
				answered.countDown();
			}
		});
		answered.await(30, TimeUnit.SECONDS);
		return others;
	}

	/** 服务器人员列表（userlist）转为人员节点 */
	static List<Node> persons(JSONObject json) {
		List<Node> nodes = new ArrayList<Node>();
		JSONArray users = MessageUtils.getArrDataFromJson(json, "userlist");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.optJSONObject(i);
			if (u == null) {
				continue;
			}
			PersonNode p = new PersonNode();
			p.id = MessageUtils.getDataFromJson(u, "base_user_id");
			p.userId = p.id;
			p.baseUserId = p.id;
			p.name = MessageUtils.getDataFromJson(u, "base_user_name");
			p.baseUserName = p.name;
			p.realyShowName = p.name;
			p.position = MessageUtils.getDataFromJson(u, "position");
			p.telephone = MessageUtils.getDataFromJson(u, "mobile");
			p.landline = MessageUtils.getDataFromJson(u, "telephone");
			p.email = MessageUtils.getDataFromJson(u, "email");
			p.corpid = MessageUtils.getDataFromJson(u, "corpid");
			JSONObject avatar = MessageUtils.getJSONFromJson(u, "avatar");
			p.media_id = MessageUtils.getDataFromJson(avatar, "media_id");
			p.show_name = MessageUtils.getDataFromJson(avatar, "show_name");
			p.show_color = MessageUtils.getDataFromJson(avatar, "show_color");
			nodes.add(p);
		}
		return nodes;
	}

	@Override
	public void changed(int selectedCount) {
		if (confirm != null) {
			confirm.setText(LanguageUtil.getText(this, "sure") + (selectedCount > 0 ? "(" + selectedCount + ")" : ""));
		}
	}
}
