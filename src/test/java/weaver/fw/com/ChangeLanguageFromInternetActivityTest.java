package weaver.fw.com;

import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1.22: in the settings opened after the login from the launcher, pick a language from the server's list; its texts are downloaded and used. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class ChangeLanguageFromInternetActivityTest {

	@Test
	public void englishTextsComeFromTheServer() throws Exception {
		AppTestSupport.startServer();
		SettingActivity settings = AppTestSupport.openSettings(AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get());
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
	}
}
