/*
 * Runs a contact picker. onCreate reads launch options from the intent extras and the intent's URI
 * query, applies an optional menu colour, and mounts a ContactsFragment in selection mode with
 * those options as arguments. The selection is kept in the shared HrmManager singleton, which is
 * cleared when the user goes back and, for type "0" or empty, at start. When a child screen
 * returns RESULT_OK, onActivityResult expands each selected department into person entries. These
 * come either from HrmUtil's sync data or from the server over HTTP. It adds them to HrmManager,
 * clears the selected departments and finishes with RESULT_OK.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.utils.HrmManager;

import io.rong.imlib.model.Node;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.fragment.ContactsFragment;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 选择人员 主页
 */
public class SelectHrmActivity extends BaseActivity {

	/**
	 * 选择的人员的类型
	 */
	private String selectedType = "0";
	/**
	 * 是否单选模式
	 */
	private boolean isSingleMode = false;
	/**
	 * 头部view
	 */
	public View head_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_hrm_layout);
		head_layout = findViewById(R.id.head_layout);
		Intent intent = getIntent();
		if ( intent != null ) {
			// getStringExtra returns null when the extra is absent, replacing the "0" default;
			// that null is also what the fragment later receives.
			this.selectedType = intent.getStringExtra("selectedType");
			this.isSingleMode = intent.getBooleanExtra("isSingleMode", false);
			// Type "0" or an empty type starts from a cleared selection; any other type keeps
			// whatever HrmManager already holds.
			if ("0".equals(this.selectedType) || StringUtil.isEmpty(this.selectedType)) {
				HrmManager.getManager().clear();
			}
		}

		String totalNum = null;
		String server = null;
		try {
			 // Both values come from the intent's data URI; if there is no URI the call throws
			 // inside the try and both stay null.
			 server = intent.getData().getQueryParameter("server");
			 totalNum = intent.getData().getQueryParameter("totalNum");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An explicit totalNum extra takes precedence over the URI value.
		if ( intent.hasExtra("totalNum")){
			totalNum = intent.getStringExtra("totalNum");
		}
		String title = intent.getStringExtra("title");
		if (StringUtil.isEmpty(title)) {
			title = LanguageUtil.getText(this, "select_contact1");
		}
		
		// menu is optional; its top_bgcolor tints both the header and the status bar, and a
		// failure there is only logged.
		Menu menu = (Menu)intent.getSerializableExtra("menu");
		if ( menu != null ) {
			try {
				findViewById(R.id.head_layout).setBackgroundColor(menu.top_bgcolor);
				setStatusBarColorBg(menu.top_bgcolor);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Going back discards the whole selection and reports result code 101 instead of
				// RESULT_OK.
				HrmManager.getManager().clear();
				setResult(101);
				finish();
			}
		});
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putBoolean("isSelectedMode", true);
		bundle.putString("selectedType", this.selectedType);
		bundle.putBoolean("isSingleMode", this.isSingleMode);
		// The URI server only fills the field when the field is empty, so an existing value wins;
		// the fragment receives the field, not the local.
		if ( StringUtil.isNotEmpty(server) && StringUtil.isEmpty(this.server) ) {
			this.server = server;
		}
		bundle.putString("server", this.server);
		bundle.putString("totalNum", totalNum);
		bundle.putSerializable("menu", menu);
		Fragment fragment = ContactsFragment.newInstance();
		fragment.setArguments(bundle);
		transaction.add(R.id.fragment_layout, fragment);
		// commitAllowingStateLoss lets the fragment be added even if the activity state has
		// already been saved.
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			final Map<String, Node> selectedParentNode = HrmManager.getManager().getSelectedParentNode();
			//如果没有选择部门，返回
			if ( selectedParentNode.isEmpty() ) {
				setResult(Activity.RESULT_OK);
				finish();
				return ;
			}else{//否则拉取人员数据
				EMobileTask.doAsync(SelectHrmActivity.this, null,
						LanguageUtil.getText(SelectHrmActivity.this, "date_getting"),
						new Callable<Boolean>() {
					@Override
					public Boolean call() {
						Iterator<Node> iter = selectedParentNode.values().iterator();
						while (iter.hasNext()) {
							Node node = (Node) iter.next();
							try {
								JSONObject jsonObject = null;
								// The sync path is taken only when config exists, enable_sync is
								// on and a sync stamp is stored. Otherwise the department's users
								// are fetched from the server; for corpid "c1" and id "d2" this
								// appends
								// "/api/user/client/list?fetch_child=1&corpid=c1&department_id=d2"
								// to server.
								if (WeaverApplication.config != null &&  WeaverApplication.config.enable_sync &&  StringUtil.isNotEmpty(HrmUtil.getSyncHrmStamp()))  {
									jsonObject = HrmUtil.getInstance().getDownAllUsers(SelectHrmActivity.this, node.id);
								}else{
									String userUrl = SelectHrmActivity.this.server
											+ "/api/user/client/list?fetch_child=1"
											+ "&corpid=" + node.corpid
											+ "&department_id=" + node.id;

									jsonObject = OkHttpHelper.getInstance(SelectHrmActivity.this)
											.getAndGetJsonWithSingleHttpClient(userUrl);
								}
								JSONArray mainData = ActivityUtil.getArrDataFromJson(jsonObject,"userlist");
								for (int i = 0; i < mainData.length(); i++) {
									JSONObject dataObject = mainData.getJSONObject(i);
									PersonNode childPerNode = new PersonNode();
									childPerNode.id = ActivityUtil
											.getDataFromJson(dataObject,
													"base_user_id");
									childPerNode.parent = node;
									childPerNode.name = ActivityUtil
											.getDataFromJson(dataObject,
													"base_user_name");

									String main_base_user_id = ActivityUtil
											.getDataFromJson(dataObject,
													"main_base_user_id");
									// When main_base_user_id is present, the entry takes the main
									// account's id and name, and the original base name moves to
									// realyShowName.
									if (StringUtil.isNotEmpty(main_base_user_id)) {
										childPerNode.id = main_base_user_id;
										childPerNode.realyShowName = childPerNode.name;
										childPerNode.name = ActivityUtil.getDataFromJson(
														dataObject,
														"main_base_user_name");
									}
									childPerNode.isLeaf = true;
									childPerNode.corpid = node.corpid;

									// userId copies the id after that swap, so it holds the main
									// account id where one exists.
									childPerNode.userId = childPerNode.id;
									childPerNode.baseUserName = ActivityUtil.getDataFromJson(
													dataObject,
													"base_user_name");
									childPerNode.position = ActivityUtil.getDataFromJson(
													dataObject, "position");
									String media_id = "";
									String show_color = "";
									String show_name = "";
									// getJSONObject throws when avatar is missing; the exception
									// is caught and the three avatar fields stay empty.
									try {
										JSONObject avatar = dataObject
												.getJSONObject("avatar");
										if (avatar != null) {
											media_id = ActivityUtil
													.getDataFromJson(avatar,
															"media_id");
											// A literal "null" string for media_id is treated as
											// no media.
											if ("null".equals(media_id)) {
												media_id = "";
											}
											show_color = ActivityUtil.getDataFromJson(
															avatar, "show_color");
											show_name = ActivityUtil.getDataFromJson(
															avatar, "show_name");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

									childPerNode.media_id = media_id;
									childPerNode.show_color = show_color;
									childPerNode.show_name = show_name;

									childPerNode.englishName = ActivityUtil
											.getDataFromJson(dataObject,
													"english_name");
									childPerNode.telephone = ActivityUtil.getDataFromJson(
											dataObject, "telephone");
									// Entries are stored under the resolved id.
									HrmManager.getManager()
											.add(childPerNode.id, childPerNode);
								}
							} catch (Exception e) {
								// Any failure stops the loop and returns false, but people already
								// added from departments handled earlier remain in HrmManager.
								e.printStackTrace();
								return false;
							}
						}
						return true;
					}
				}, new Callback<Boolean>() {
					@Override
					public void onCallback(Boolean ret) {
						if (ret) {
							// On success the selected departments are cleared, since their members
							// are now held individually, and the picker closes with RESULT_OK.
							HrmManager.getManager().clearSelectedAll();
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							// On false the activity stays open and shows a toast; the exception
							// callback below shows the same message.
							ActivityUtil.DisplayToast(SelectHrmActivity.this, LanguageUtil.getText(
									SelectHrmActivity.this, "request_failed"));
						}
					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception ex) {
						ActivityUtil.DisplayToast(SelectHrmActivity.this, LanguageUtil.getText(
								SelectHrmActivity.this, "request_failed"));
					}
				}, false, true);
			}

		} else {
			// Any result other than RESULT_OK falls through to the default handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
