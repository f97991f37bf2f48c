package weaver.fw.com.scanning;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.platform.ScanPersonMsgActivity;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.ContactItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import weaver.fw.com.WeaverApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 7.2: the client decides what a scanned code is: a link opens in the web view, a vCard opens a card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ClientDefaultDealTest {

	private Intent dealWith(String contents) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DealFactory.createDealAction(DealFactory.CLIENT_DEFAULT).deal(activity, contents, "http://127.0.0.1:1", "", 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void linkOpensInTheWebView() {
		Intent next = dealWith("http://127.0.0.1:1/notice/index.html");
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/notice/index.html", next.getStringExtra("url"));
	}

	@Test
	public void vcardOpensTheCard() {
		Intent next = dealWith("BEGIN:VCARD\nVERSION:3.0\nFN:张三\nORG:总部;研发部\nTITLE:工程师\nTEL;TYPE=CELL:13800000001\n"
				+ "TEL;TYPE=WORK:010-88880001\nEMAIL:zhangsan@example.com\nEND:VCARD");
		assertEquals(ScanPersonMsgActivity.class.getName(), next.getComponent().getClassName());
		ContactItem card = (ContactItem) next.getSerializableExtra("data");
		assertEquals("张三", card.lastname);
		assertEquals("总部", card.subcom);
		assertEquals("研发部", card.dept);
		assertEquals("13800000001", card.mobile);
		assertEquals("010-88880001", card.telephone);
	}

	@Test
	public void plainTextOpensNothing() {
		assertNull(dealWith("just some words"));
	}
}
