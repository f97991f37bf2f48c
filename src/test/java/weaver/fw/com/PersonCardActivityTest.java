package weaver.fw.com;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 5.1, 5.3: a colleague found on the contacts tab opens his card from the server, with the department; follow him.
 * Names in two languages show in the phone's.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class PersonCardActivityTest {

	@Test
	public void cardShowsTheColleagueAndFollowIsKept() throws Exception {
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
		PersonCardActivity card = AppTestSupport.openPersonCard(main, "李四").get();
		// the department with its path from the server's deptlist
		assertTrue(AppTestSupport.waitFor(() -> "总部/研发部".equals(((TextView) card.findViewById(R.id.department)).getText().toString()), 10));

		card.findViewById(R.id.guangzhu).performClick();
		String followed = LanguageUtil.getText(card, "attentioned");
		assertTrue(AppTestSupport.waitFor(() -> followed.equals(((TextView) card.findViewById(R.id.guangzhu_text)).getText().toString()), 10));
		assertEquals(LanguageUtil.getText(card, "attentione_success"), AppTestSupport.lastToast());
		org.json.JSONObject attends = com.zalmevel.platform.OkHttp.OkHttpHelper.getInstance(card).getAndGetJson(
				WeaverApplication.application.getServerAddress() + "/api/baseuser/attend/list");
		assertTrue(attends.toString(), attends.toString().contains("\"7032\""));
	}

	/**
	 * Names in two languages ("~`~`7 …`~`8 …`~`~") come from the server, before any sync, in the language that the
	 * login gave: the organisation tree, the colleague's card and the chat's title, in English, then in Chinese.
	 */
	@Test
	public void namesComeInThePhonesLanguage() throws Exception {
		com.google.gson.JsonObject data = weaver.fw.com.server.CompanyServer.loadData();
		data.getAsJsonArray("departments").get(0).getAsJsonObject().addProperty("name", "~`~`7 总部`~`8 Head Office`~`~");
		data.getAsJsonArray("departments").get(1).getAsJsonObject().addProperty("name", "~`~`7 研发部`~`8 R&D`~`~");
		com.google.gson.JsonObject lisi = data.getAsJsonArray("users").get(2).getAsJsonObject();
		lisi.addProperty("base_user_name", "~`~`7 李四`~`8 Si Li`~`~");
		lisi.addProperty("position", "~`~`8 R&D Manager`~`7 研发经理`~`~"); // in either order
		weaver.fw.com.server.CompanyServer server = AppTestSupport.startServer(data);
		try {
			MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
			showsInOneLanguage(main, "Head Office(3)", "Si Li", "Head Office/R&D", "R&D Manager");
			// the phone set to Chinese, and the next login
			AppTestSupport.openSettings(main).findViewById(R.id.logout_layout).performClick();
			AppTestSupport.clickInDialog(LanguageUtil.getText(main, "exit_account"));
			LoginActivity login = AppTestSupport.openStarted(LoginActivity.class, 15).get();
			java.util.Locale.setDefault(java.util.Locale.SIMPLIFIED_CHINESE);
			AppTestSupport.typeLogin(login, "zhangsan", "Zs123456");
			showsInOneLanguage(AppTestSupport.openStarted(MainActivity.class, 20).get(), "总部(3)", "李四", "总部/研发部", "研发经理");
		} finally {
			java.util.Locale.setDefault(java.util.Locale.US);
			server.stop();
		}
	}

	/** The company's tree shows the top department, the card the colleague, and the chat opened from it his name. */
	private static void showsInOneLanguage(MainActivity main, String top, String name, String department, String position) throws Exception {
		((android.widget.LinearLayout) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(main.getWindow().getDecorView(), "示例科技有限公司") != null, 15));
		android.view.View company = AppTestSupport.findText(main.getWindow().getDecorView(), "示例科技有限公司");
		while (!(company.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			company = (android.view.View) company.getParent();
		}
		company.performClick();
		android.view.View tree = AppTestSupport.openStarted(ContactsAllPersonActivity.class, 5).get().getWindow().getDecorView();
		assertTrue(top, AppTestSupport.waitFor(() -> AppTestSupport.findText(tree, top) != null, 10));

		PersonCardActivity card = AppTestSupport.openPersonCard(main, name).get();
		assertTrue(AppTestSupport.waitFor(() -> department.equals(((TextView) card.findViewById(R.id.department)).getText().toString()), 10));
		assertEquals(name, ((TextView) card.findViewById(R.id.userName)).getText().toString());
		assertEquals(position, ((TextView) card.findViewById(R.id.position)).getText().toString());
		card.findViewById(R.id.send_msg_img).performClick();
		ConversationActivity chat = AppTestSupport.openStarted(ConversationActivity.class, 10).get();
		assertEquals(name, ((TextView) chat.findViewById(R.id_2.tv_group_title)).getText().toString());
	}
}
