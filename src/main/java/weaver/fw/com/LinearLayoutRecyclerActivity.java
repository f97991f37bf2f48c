package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.adapter.recycler.LinearLayoutRecyclerAdapter;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.TenantBean;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

/**
 * 工作台显示方式：按公司选择以门户网页显示工作台。保存为 ChangeThemeTenantList（AppDragFragment 按此显示门户）
 */
public class LinearLayoutRecyclerActivity extends BaseActivity {
	private final List<TenantBean> beans = new ArrayList<TenantBean>();

	public static void enter(Context context, Menu menu) {
		Intent intent = new Intent(context, LinearLayoutRecyclerActivity.class);
		intent.putExtra("menu", menu);
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linear_layout_recycler);
		setTitle(LanguageUtil.getText(this, "change_theme"), R.id.tv_title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<Tenantlist> companies = (List<Tenantlist>) ObjectToFile.readObject(this, "company_list", "");
		List<Tenantlist> portal = (List<Tenantlist>) ObjectToFile.readObject(this, "ChangeThemeTenantList", "");
		if (companies != null) {
			for (Tenantlist t : companies) {
				beans.add(new TenantBean(t, contains(portal, t)));
			}
		}
		RecyclerView list = findViewById(R.id.recycler_view);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(new LinearLayoutRecyclerAdapter(beans));
		findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
				finish();
			}
		});
	}

	private static boolean contains(List<Tenantlist> list, Tenantlist t) {
		if (list == null || t.getCorpId() == null) {
			return false;
		}
		for (Tenantlist x : list) {
			if (t.getCorpId().equals(x.getCorpId())) {
				return true;
			}
		}
		return false;
	}

	void save() {
		ArrayList<Tenantlist> portal = new ArrayList<Tenantlist>();
		for (TenantBean bean : beans) {
			if (bean.portalView) {
				portal.add(bean.tenant);
			}
		}
		ObjectToFile.writeObject(this, portal, "ChangeThemeTenantList", "");
	}
}
