package com.zalmevel.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import weaver.fw.com.AppTestSupport;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.scanning.DealFactory;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 5.9: a scanned business card shows the person; its numbers dial, its mail writes, save adds a contact. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WeaverApplication.class)
public class ScanPersonMsgActivityTest {

	@Test
	public void scannedCardDialsMailsAndSaves() {
		Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
		DealFactory.createDealAction(DealFactory.CLIENT_DEFAULT).deal(scanner, "BEGIN:VCARD\nVERSION:3.0\nFN:张三\n"
				+ "TEL;TYPE=CELL:13800000001\nEMAIL:zhangsan@example.com\nEND:VCARD", "http://127.0.0.1:1", "", 0);
		Intent card = shadowOf(scanner).getNextStartedActivity();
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

		ScanPersonMsgActivity activity = Robolectric.buildActivity(ScanPersonMsgActivity.class, card).setup().get();
		activity.findViewById(R.id_2.mobile_num).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());

		activity.findViewById(R.id_2.email).performClick();
		assertEquals("mailto:zhangsan@example.com", shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id_2.save).performClick();
		AppTestSupport.clickInDialog(activity.getString(R.string.add_new));
		Intent save = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, save.getAction());
		assertEquals("张三", save.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("13800000001", save.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
		assertEquals("zhangsan@example.com", save.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
	}
}
