package com.zalmevel.platform;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A business card scanned from the contacts tab shows the person; its numbers dial, its mail writes, save adds a contact. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ScanPersonMsgActivityTest {

	@Test
	public void scannedCardShowsThePersonAndDialsMailsAndSaves() throws Exception {
		// a dialer and a mail app are installed; the app may write contacts
		for (String action : new String[]{Intent.ACTION_DIAL, Intent.ACTION_SENDTO}) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new android.content.pm.ActivityInfo();
			info.activityInfo.packageName = "handler";
			info.activityInfo.name = action;
			Intent match = new Intent(action, android.net.Uri.parse(Intent.ACTION_DIAL.equals(action)
					? "tel:13800000001" : "mailto:zhangsan@example.com"));
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(match, info);
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
		CompanyServer server = AppTestSupport.startServer(AppTestSupport.withContactsShortcut("扫一扫", "-13"));
		try {
			MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
			AppTestSupport.scan(main, "BEGIN:VCARD\nVERSION:3.0\nFN:张三\nORG:总部;研发部\nTITLE:工程师\nTEL;TYPE=CELL:13800000001\n"
					+ "TEL;TYPE=WORK:010-88880001\nEMAIL:zhangsan@example.com\nEND:VCARD");
			// the server leaves it to the client, whose result page finds a card
			AppTestSupport.openStarted(weaver.fw.com.scanning.ScanResultActivity.class, 10);
			ScanPersonMsgActivity card = AppTestSupport.openStarted(ScanPersonMsgActivity.class, 10).get();
			assertEquals("张三", ((TextView) card.findViewById(R.id.name)).getText().toString());
			assertEquals("总部", ((TextView) card.findViewById(R.id.organization)).getText().toString());
			assertEquals(card.getString(R.string.department_text) + ":研发部", ((TextView) card.findViewById(R.id.dept)).getText().toString());
			assertEquals("010-88880001", ((TextView) card.findViewById(R.id.phone_num)).getText().toString());

			card.findViewById(R.id.mobile_num).performClick();
			Intent dial = shadowOf(card).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:13800000001", dial.getDataString());

			card.findViewById(R.id.email).performClick();
			assertEquals("mailto:zhangsan@example.com", shadowOf(card).getNextStartedActivity().getDataString());

			card.findViewById(R.id.save).performClick();
			AppTestSupport.clickInDialog(card.getString(R.string.add_new));
			Intent save = shadowOf(card).getNextStartedActivity();
			assertEquals(Intent.ACTION_INSERT, save.getAction());
			assertEquals("张三", save.getStringExtra(ContactsContract.Intents.Insert.NAME));
			assertEquals("13800000001", save.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
			assertEquals("zhangsan@example.com", save.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		} finally {
			server.stop();
		}
	}
}
