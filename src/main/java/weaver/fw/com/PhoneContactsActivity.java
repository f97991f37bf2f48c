package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 手机通讯录：读取本机联系人（需已授予 READ_CONTACTS），点击拨号
 */
public class PhoneContactsActivity extends BaseActivity {
	private final List<String> numbers = new ArrayList<String>();

	public static void enter(Context context, Menu menu) {
		Intent intent = new Intent(context, PhoneContactsActivity.class);
		intent.putExtra("menu", menu);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list_app);
		setTitle(LanguageUtil.getText(this, "phone_contacts"), R.id.tv_title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
		ListView list = (ListView) findViewById(R.id.simple_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		TextView empty = (TextView) findViewById(R.id.simple_list_empty);
		empty.setText(LanguageUtil.getText(this, "no_data"));
		empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers.get(position))));
			}
		});
	}
}
