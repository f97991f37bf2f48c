package weaver.fw.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.ContactsAllPersonActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.util.ObjectToFile;

/**
 * 其他公司的通讯录：列出当前用户加入的主公司以外的公司（缓存的 company_list），点击进入该公司的组织架构
 */
public class ShowMoreContactsFragment extends Fragment {
	private final List<Tenantlist> others = new ArrayList<Tenantlist>();

	public static Fragment newInstance() {
		return new ShowMoreContactsFragment();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ListView list = new ListView(inflater.getContext());
		others.clear();
		List<Tenantlist> companies = (List<Tenantlist>) ObjectToFile.readObject(getActivity(), "company_list", "");
		List<String> names = new ArrayList<String>();
		if (companies != null) {
			for (Tenantlist t : companies) {
				if (!t.isMainCompany) {
					others.add(t);
					names.add(t.getTenantName());
				}
			}
		}
		list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Tenantlist t = others.get(position);
				Intent intent = new Intent(getActivity(), ContactsAllPersonActivity.class);
				intent.putExtra("server", WeaverApplication.application.getServerAddress());
				intent.putExtra("corpid", t.getCorpId());
				intent.putExtra("companyName", t.getTenantName());
				intent.putExtra("isOrganization", true);
				startActivity(intent);
			}
		});
		return list;
	}
}
