package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

/**
 * 手机号注册后完善资料：填写姓名（/api/baseuser/update），保存后进入主页面
 */
public class PerfectInfomationActivity extends BaseActivity {
	private EditText etName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_information);
		setTitle(LanguageUtil.getText(this, "perfect_information"), R.id.tv_title);
		etName = findViewById(R.id.et_real_name);
		String userName = getIntent().getStringExtra("userName");
		if (!TextUtils.isEmpty(userName)) {
			etName.setText(userName);
		}
		findViewById(R.id.btn_perfect_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		final String name = etName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "please_input_real_name"));
			return;
		}
		EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "processing"), new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws Exception {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("base_user_name", name);
				return OkHttpHelper.getInstance(PerfectInfomationActivity.this).postJsonAndGetJson(server + "/api/baseuser/update", params);
			}
		}, new Callback<JSONObject>() {
			@Override
			public void onCallback(JSONObject result) {
				if (!"0".equals(ActivityUtil.getDataFromJson(result, "errcode"))) {
					ActivityUtil.DisplayToast(PerfectInfomationActivity.this, ActivityUtil.getDataFromJson(result, "errmsg"));
					return;
				}
				if (WeaverApplication.config != null && WeaverApplication.config.contacts != null) {
					WeaverApplication.config.contacts.userName = name;
					ObjectToFile.writeObject(PerfectInfomationActivity.this, WeaverApplication.config, "config", null);
				}
				WeaverApplication.application.setCurrentUserName(name);
				Intent intent = new Intent(PerfectInfomationActivity.this, MainActivity.class);
				intent.putExtra("server", server);
				startActivity(intent);
				finish();
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {
				ActivityUtil.DisplayToast(PerfectInfomationActivity.this, LanguageUtil.getText(PerfectInfomationActivity.this, "request_failed"));
			}
		});
	}
}
