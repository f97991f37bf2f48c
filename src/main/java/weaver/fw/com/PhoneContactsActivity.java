package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 手机通讯录：读取本机联系人（需已授予 READ_CONTACTS），点击拨号
 */
public class PhoneContactsActivity extends SimpleListActivity {
	private final List<String> numbers = new ArrayList<String>();

	public static void enter(Context context, Menu menu) {
		Intent intent = new Intent(context, PhoneContactsActivity.class);
		intent.putExtra("menu", menu);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = showListScreen(LanguageUtil.getText(this, "phone_contacts"));
		List<String> rows = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
					null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
			while (cursor != null && cursor.moveToNext()) {
				rows.add(cursor.getString(0) + "\n" + cursor.getString(1));
				numbers.add(cursor.getString(1));
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		showRows(list, android.R.layout.simple_list_item_1, rows);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers.get(position))));
			}
		});
	}
}
