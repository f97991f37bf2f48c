package weaver.fw.com;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;

import java.util.List;
import java.util.concurrent.Callable;

import io.rong.imlib.model.Node;
import weaver.fw.com.adapter.recycler.AddressAdapter;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 一个公司的组织架构（本地同步的人员库）：逐级展开部门，点人员打开名片。
 * extras：server、corpid、companyName、isCommonUse（常用联系人模式，AddressAdapter 据此只查本地）
 */
public class OrganizationActivity extends BaseActivity implements AddressSelectedChangeListener {
	public boolean isCommonUse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCommonUse = getIntent().getBooleanExtra("isCommonUse", false);
		setContentView(R.layout.activity_linear_layout_recycler);
		final String corpid = getIntent().getStringExtra("corpid");
		final String companyName = getIntent().getStringExtra("companyName");
		((TextView) findViewById(R.id.tv_title)).setText(companyName == null ? LanguageUtil.getText(this, "organization") : companyName);
		findViewById(R.id.tv_right).setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final RecyclerView list = findViewById(R.id.recycler_view);
		list.setLayoutManager(new LinearLayoutManager(this));
		EMobileTask.doAsync(this, null, null, new Callable<List<Node>>() {
			@Override
			public List<Node> call() {
				return HrmUtil.getInstance().getTopData(corpid, true);
			}
		}, new Callback<List<Node>>() {
			@Override
			public void onCallback(List<Node> nodes) {
				list.setAdapter(new AddressAdapter(OrganizationActivity.this, nodes, server, companyName,
						false, false, corpid, true, OrganizationActivity.this, 0, false));
			}
		});
	}

	@Override
	public void changed(int selectedCount) {
	}
}
