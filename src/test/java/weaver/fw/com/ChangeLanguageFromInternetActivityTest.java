package weaver.fw.com;

import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 1.22: in the settings opened after the login from the launcher, pick a language from the server's list; its texts are
 * downloaded and used, also by the main screen left open under the settings (its tabs and 我的).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class ChangeLanguageFromInternetActivityTest {

	@Test
	public void englishTextsComeFromTheServer() throws Exception {
		// a server with no theme of its own (the tabs are the language pack's) whose English pack names 我的 and its rows too
		com.google.gson.JsonObject data = weaver.fw.com.server.CompanyServer.loadData();
		data.remove("theme");
		com.google.gson.JsonObject en = data.getAsJsonObject("languages").getAsJsonObject("en");
		en.addProperty("tab_my", "Me");
		en.addProperty("settings_mobile", "Settings");
		en.addProperty("exit_account", "Log out");
		weaver.fw.com.server.CompanyServer server = AppTestSupport.startServer(data);
		MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
		SettingActivity settings = AppTestSupport.openSettings(main);
		settings.findViewById(R.id.ll_muti_language).performClick();
		ChangeLanguageFromInternetActivity activity = AppTestSupport.openStarted(ChangeLanguageFromInternetActivity.class, 5).get();
		ExpandableListView list = activity.findViewById(R.id.ab_language_switch_listview);
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(list, "English") != null, 10));
		// the default language's texts are loaded first
		assertTrue(AppTestSupport.waitFor(() -> "消息".equals(LanguageUtil.getText(activity, "tab_message")), 10));

		android.view.View row = AppTestSupport.findText(list, "English");
		while (row.getParent() != list) {
			row = (android.view.View) row.getParent();
		}
		int position = list.getPositionForView(row);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		String done = LanguageUtil.getText(activity, "change_theme_success");
		assertTrue(AppTestSupport.waitFor(() -> done.equals(AppTestSupport.lastToast()), 10));
		assertEquals("Messages", LanguageUtil.getText(activity, "tab_message"));

		// back on the main screen, on 我的: the tabs and its rows read English
		assertTrue(AppTestSupport.waitFor(activity::isFinishing, 5));
		android.widget.LinearLayout bar = main.findViewById(R.id.main_tab_bar);
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(main.findViewById(R.id.main_fragment_container), "Settings") != null, 5));
		java.util.List<String> tabs = new java.util.ArrayList<>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			tabs.add(((android.widget.TextView) bar.getChildAt(i)).getText().toString());
		}
		assertEquals(java.util.Arrays.asList("Messages", "Contacts", "Workbench", "Me"), tabs);
		assertEquals("Log out", ((android.widget.TextView) main.findViewById(R.id.my_logout)).getText().toString());
		server.stop();
	}
}
