package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 切换账号：列出登录过的服务器与账号（AcountHistory），选中后到服务器地址页用该账号重新登录
 */
public class SwitchAccountActivity extends SimpleListActivity {
	private final List<Map<String, String>> accounts = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = showListScreen(LanguageUtil.getText(this, "switch_account"));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switchTo(accounts.get(position));
			}
		});
		load(list);
	}

	private void load(final ListView list) {
		EMobileTask.doAsync(this, null, null, new Callable<List<Map<String, String>>>() {
			@Override
			public List<Map<String, String>> call() {
				return CommonSqlHelper.getHelper().queryBySql(SwitchAccountActivity.this,
						"select * from AcountHistory order by recoderId desc ");
			}
		}, new Callback<List<Map<String, String>>>() {
			@Override
			public void onCallback(List<Map<String, String>> result) {
				accounts.clear();
				List<String> rows = new ArrayList<String>();
				String current = WeaverApplication.config == null || WeaverApplication.config.contacts == null
						? "" : WeaverApplication.config.contacts.loginId;
				for (Map<String, String> row : result) {
					String loginId = row.get("kogh");
					if (StringUtil.isEmpty(loginId)) {
						continue;
					}
					accounts.add(row);
					String mark = loginId.equals(current) && row.get("dpue") != null
							&& row.get("dpue").equals(WeaverApplication.application.getServerAddressNoEmp()) ? " ✓" : "";
					rows.add(loginId + mark + "\n" + row.get("dpue"));
				}
				showRows(list, android.R.layout.simple_list_item_1, rows);
			}
		});
	}

	private void switchTo(Map<String, String> account) {
		String password = account.get("ojgated");
		if (StringUtil.isNotEmpty(password)) {
			password = ConcealManager.getInstance(this).decrypt(password, getString(R.string.strkey));
		}
		Intent intent = new Intent(this, ServerActivity.class);
		intent.putExtra("isFromSwitchAccount", true);
		intent.putExtra("server", account.get("dpue"));
		intent.putExtra("name", account.get("kogh"));
		intent.putExtra("password", password);
		startActivity(intent);
		finish();
	}
}
