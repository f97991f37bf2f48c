package weaver.fw.com;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import weaver.fw.com.server.CompanyServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab's phone book shortcut asks for the contacts permission; granted, the phone book lists the device's contacts and dials one. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WeaverApplication.class)
public class PhoneContactsActivityTest {

	/** The device's contacts: two people. */
	public static class DeviceContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[]{"Alice", "10086"});
			cursor.addRow(new Object[]{"Bob", "10010"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void thePhoneBookShortcutListsTheDeviceContactsOnceAllowedAndDialsOne() throws Exception {
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY,
				Robolectric.setupContentProvider(DeviceContacts.class));
		CompanyServer server = AppTestSupport.startServer(AppTestSupport.withContactsShortcut("电话本", "-12"));
		try {
			MainActivity main = AppTestSupport.logInFromLauncher("zhangsan", "Zs123456").get();
			AppTestSupport.tapContactsShortcut(main);

			// the system asks the user, who allows it
			ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
			assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
			main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

			PhoneContactsActivity book = AppTestSupport.openStarted(PhoneContactsActivity.class, 10).get();
			ListView list = book.findViewById(R.id.simple_list);
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("Bob\n10010", list.getAdapter().getItem(1));
			list.performItemClick(null, 1, 1);
			Intent dial = AppTestSupport.nextStarted(5);
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:10010", dial.getDataString());
		} finally {
			server.stop();
		}
	}
}
