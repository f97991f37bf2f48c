package weaver.fw.com.adapter.recycler;

import weaver.fw.com.fragment.ContactsFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.imkit.utils.HrmManager;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;

import java.util.List;

import weaver.fw.com.ContactsAllPersonActivity;
import weaver.fw.com.ShowMoreHrmActivity;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 通讯录首页的列表（数据即 ContactsFragment 的 tenantlists）：
 * type 2 为入口行（我的同事、我的关注、我的群组，点击交给页面的 onClick；加入了其他公司时还有“其他企业”），type 0 为公司（进入组织架构），
 * type 3 无人员时为“常用联系人”标题（加载中时显示提示），带人员的行为常用联系人（视图类型 1，可左滑发消息）。
 * 选择模式下点人员勾选或取消（HrmManager），否则打开名片
 */
public class ContactsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final int VIEW_COMPANY = 0;
	public static final int VIEW_PERSON = 1;
	public static final int VIEW_ENTRIES = 2;
	public static final int VIEW_RECENT_TITLE = 3;

	private final Activity activity;
	private final View.OnClickListener entryClickListener;
	private final List<Tenantlist> datas;
	private final String server;
	private final String title;
	private final boolean isSelectedMode;
	private final boolean isSingleMode;
	private final Menu menu;
	private final AddressSelectedChangeListener selectedChangeListener;
	private final int maxSelect;
	/** 主公司以外加入的公司数（入口行的“其他企业”） */
	private final int otherCompanyNum;
	private String selectedType = "0";

	public ContactsRecyclerAdapter(Activity activity, View.OnClickListener entryClickListener, List<Tenantlist> datas, String server,
			String title, boolean isSelectedMode, boolean isSingleMode, int firstRecentPosition, int otherCompanyNum, Menu menu,
			AddressSelectedChangeListener selectedChangeListener, int maxSelect) {
		this.activity = activity;
		this.entryClickListener = entryClickListener;
		this.datas = datas;
		this.server = server;
		this.title = title;
		this.isSelectedMode = isSelectedMode;
		this.isSingleMode = isSingleMode;
		this.menu = menu;
		this.selectedChangeListener = selectedChangeListener;
		this.maxSelect = maxSelect;
		this.otherCompanyNum = otherCompanyNum;
	}

	public List<Tenantlist> getDatas() {
		return datas;
	}

	/** 选择的用途（0 普通，2 建群，3 转发等），进入组织架构时一并传递 */
	public void setSelectedType(String selectedType) {
		this.selectedType = selectedType;
	}

	@Override
	public int getItemViewType(int position) {
		Tenantlist t = datas.get(position);
		if (t.personNode != null) {
			return VIEW_PERSON;
		}
		if (t.type == 2) {
			return VIEW_ENTRIES;
		}
		if (t.type == 3) {
			return VIEW_RECENT_TITLE;
		}
		return VIEW_COMPANY;
	}

	@Override
	public int getItemCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		switch (viewType) {
			case VIEW_ENTRIES:
				return new Holder(inflater.inflate(R.layout.item_contacts_entries, parent, false));
			case VIEW_PERSON:
				return new Holder(inflater.inflate(R.layout.item_contacts_person, parent, false));
			default:
				return new Holder(inflater.inflate(R.layout.item_contacts_title, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final Tenantlist t = datas.get(position);
		View item = holder.itemView;
		switch (getItemViewType(position)) {
			case VIEW_ENTRIES: {
				// 搜索框：点击后页面切换到搜索
				TextView search = item.findViewById(R.id.contacts_search_entry);
				search.setText(LanguageUtil.getText(activity, "search"));
				search.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (entryClickListener instanceof ContactsFragment) {
							((ContactsFragment) entryClickListener).showSearch();
						}
					}
				});
			}
				bindEntry(item.findViewById(R.id.all_people), "my_colleague");
				bindEntry(item.findViewById(R.id.my_attention), "my_focus");
				bindEntry(item.findViewById(R.id.my_group), "my_group");
				bindOtherCompany(item.findViewById(R.id.other_company));
				break;
			case VIEW_RECENT_TITLE: {
				TextView text = item.findViewById(R.id.contacts_title);
				text.setText(LanguageUtil.getText(activity, t.showRecentLoading ? "recent_contacts_loading" : "recent_contacts"));
				text.setTextColor(Color.GRAY);
				item.setOnClickListener(null);
				break;
			}
			case VIEW_PERSON:
				bindPerson(item, t.personNode);
				break;
			default: {
				TextView text = item.findViewById(R.id.contacts_title);
				text.setText(t.getTenantName());
				text.setTextColor(Color.BLACK);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openOrganization(t);
					}
				});
				break;
			}
		}
	}

	private void bindEntry(View view, String key) {
		((TextView) view).setText(LanguageUtil.getText(activity, key));
		view.setOnClickListener(entryClickListener);
	}

	/** 加入了其他公司时（选择人员时各公司已列出，不显示）：其他企业及其数量，点击打开其他企业页 */
	private void bindOtherCompany(View view) {
		view.setVisibility(otherCompanyNum > 0 && !isSelectedMode ? View.VISIBLE : View.GONE);
		((TextView) view).setText(LanguageUtil.getText(activity, "other_company") + "（" + otherCompanyNum + "）");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShowMoreHrmActivity.class);
				intent.putExtra("server", server);
				intent.putExtra("menu", menu);
				intent.putExtra("title", LanguageUtil.getText(activity, "other_company"));
				activity.startActivity(intent);
			}
		});
	}

	private void bindPerson(View item, final PersonNode node) {
		((TextView) item.findViewById(R.id.person_name)).setText(node.name);
		((TextView) item.findViewById(R.id.person_position)).setText(
				MessageUtils.getUserItemSubTitleInSearch(node.subName, node.department, node.position, node.topSubAndDept));
		ImageView avatar = item.findViewById(R.id.person_avatar);
		if (StringUtil.isNotEmpty(node.media_id)) {
			GlideUtil.getInstance().loadCicle(activity, avatar, server + "/api/media/get?media_id=" + node.media_id, R.drawable.rc_default_portrait);
		} else {
			avatar.setImageResource(R.drawable.rc_default_portrait);
		}
		final CheckBox check = item.findViewById(R.id.person_check);
		check.setVisibility(isSelectedMode ? View.VISIBLE : View.GONE);
		check.setChecked(HrmManager.getManager().getData().containsKey(node.id));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelectedMode) {
					toggle(node);
				} else {
					WeaverUtil.openPersonCard(activity, server, node);
				}
			}
		});
	}

	private void toggle(PersonNode node) {
		HrmManager manager = HrmManager.getManager();
		if (manager.getData().containsKey(node.id)) {
			if (node.forbidCancle) {
				return;
			}
			manager.remove(node.id);
		} else {
			if (isSingleMode) {
				manager.clear();
			} else if (maxSelect > 0 && manager.getSelectCount() >= maxSelect) {
				return;
			}
			manager.add(node.id, node);
		}
		notifyDataSetChanged();
		if (selectedChangeListener != null) {
			selectedChangeListener.changed(manager.getSelectCount());
		}
	}

	private void openOrganization(Tenantlist tenant) {
		Intent intent = new Intent(activity, ContactsAllPersonActivity.class);
		intent.putExtra("menu", menu);
		intent.putExtra("server", server);
		intent.putExtra("corpid", tenant.getCorpId());
		intent.putExtra("isOrganization", true);
		intent.putExtra("companyName", tenant.getTenantName());
		intent.putExtra("title", title);
		intent.putExtra("isSelectedMode", isSelectedMode);
		intent.putExtra("isSingleMode", isSingleMode);
		intent.putExtra("maxSelect", maxSelect);
		intent.putExtra("selectedType", selectedType);
		activity.startActivityForResult(intent, 10086);
	}

	static class Holder extends RecyclerView.ViewHolder {
		Holder(View itemView) {
			super(itemView);
		}
	}
}
