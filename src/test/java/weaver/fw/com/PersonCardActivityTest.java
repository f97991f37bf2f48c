package weaver.fw.com;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5.3: a colleague found on the contacts tab opens his card from the server, with the department; follow him. */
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
}
