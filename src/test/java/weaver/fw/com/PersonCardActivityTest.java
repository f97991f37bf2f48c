package weaver.fw.com;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 5.3: a colleague's card from the server; follow them. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class PersonCardActivityTest {

	@Test
	public void cardShowsTheColleagueAndFollowIsKept() throws Exception {
		String server = AppTestSupport.startServer();
		AppTestSupport.signIn("zhangsan", "Zs123456");
		WeaverUtil.openPersonCard(WeaverApplication.application, server, "7032", null);
		Intent next = AppTestSupport.nextStarted(5);
		assertNotNull(next);
		PersonCardActivity card = Robolectric.buildActivity(PersonCardActivity.class, next).setup().get();
		assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.findText(card.getWindow().getDecorView(), "李四") != null, 10));

		card.findViewById(R.id.guangzhu).performClick();
		String followed = LanguageUtil.getText(card, "attentioned");
		assertTrue(AppTestSupport.waitFor(() -> followed.equals(((TextView) card.findViewById(R.id.guangzhu_text)).getText().toString()), 10));
		assertEquals(LanguageUtil.getText(card, "attentione_success"), AppTestSupport.lastToast());
		org.json.JSONObject attends = com.zalmevel.platform.OkHttp.OkHttpHelper.getInstance(card).getAndGetJson(server + "/api/baseuser/attend/list");
		assertTrue(attends.toString(), attends.toString().contains("\"7032\""));
	}
}
