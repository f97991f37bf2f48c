/*
 * Shows a scanned contact card that arrives as a serialized ContactItem extra, and lets the user
 * dial its numbers, start an email, or save it to the system contacts app. onCreate fills the
 * views once from the shared `data` field, and onClick later reads that same field. Custom fields
 * arrive as a JSON array string, and each element becomes an inflated name/value row. Saving
 * passes a permission check, then a two-choice sheet that builds either an insert or an
 * insert-or-edit intent carrying the same contact extras.
 */
package com.zalmevel.platform;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.Contacts.People;
import android.provider.ContactsContract.Intents;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IosDialog;
import com.talrilia.imkit.model.SheetItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ScanPersonMsgActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout addcustomlayout;
	private ContactItem data;
	private TextView name, post, dept, mobile_num, phone_num, email, address,
			organization;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_person_layout);
		Intent intent = getIntent();
		findViewById(R.id.save).setOnClickListener(this);
		TextView title = findViewById(R.id.tv_title);
		title.setText(intent.getStringExtra("title"));
		// The title colour comes from the shared menu manager; any failure is printed and the
		// title keeps its layout colour without stopping setup.
		try {

			title.setTextColor(TopMenuManager.getManager().getTitleColor());
		} catch (Exception e) {

			e.printStackTrace();
		}
		addcustomlayout = findViewById(R.id.addcustomlayout);
		name = findViewById(R.id.name);
		post = findViewById(R.id.post);
		dept = findViewById(R.id.dept);
		mobile_num = findViewById(R.id.mobile_num);
		mobile_num.setOnClickListener(this);
		phone_num = findViewById(R.id.phone_num);
		phone_num.setOnClickListener(this);
		email = findViewById(R.id.email);
		email.setOnClickListener(this);
		address = findViewById(R.id.address);
		organization = findViewById(R.id.organization);
		// With no "data" extra an empty ContactItem is used instead, so every later read of data,
		// including in onClick, has a non-null object.
		data = (ContactItem) getIntent().getSerializableExtra("data");
		if (data == null) {
			data = new ContactItem();
		}
		if (StringUtil.isNotEmpty(data.lastname)) {// 姓名
			name.setText(data.lastname);
			String str = data.lastname;
			if (str.length() > 2) {
				str = str.substring(str.length() - 2, str.length());
			}
		}
		if (StringUtil.isNotEmpty(data.jobtitle)) {// 职位
			// The label and colon are always shown; a missing value leaves just the label, e.g.
			// "<job title>:".
			post.setText(getString(R.string.job_title) + ":" + data.jobtitle);
		} else {
			post.setText(getString(R.string.job_title) + ":");
		}
		if (StringUtil.isNotEmpty(data.dept)) {// 部门
			dept.setText(getString(R.string.department_text) + ":" + data.dept);
		} else {
			dept.setText(getString(R.string.department_text) + ":");
		}
		if (StringUtil.isNotEmpty(data.mobile)) {// 手机
			mobile_num.setText(data.mobile);
		}
		if (StringUtil.isNotEmpty(data.telephone)) {// 电话
			phone_num.setText(data.telephone);
		}
		if (StringUtil.isNotEmpty(data.email)) {// email
			email.setText(data.email);
		}
		if (StringUtil.isNotEmpty(data.location)) {// 地址
			address.setText(data.location);
		}
		if (StringUtil.isNotEmpty(data.subcom)) {// 机构
			organization.setText((data.subcom));
		}
		LayoutInflater inflater  = LayoutInflater.from(this);
		// custominfo must be a JSON array of objects with "name" and "value" keys. Rows are added
		// one by one, so if element 3 is malformed, rows 1 and 2 stay and the exception is
		// printed.
		if (data.custominfo != null && data.custominfo.length() != 0) {
			try {
				JSONArray array = new JSONArray(data.custominfo);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					View view = inflater.inflate(R.layout.custom_qrcode_layout, null);
					// These lookups search the inflated row, not the activity, and this local name
					// hides the name field inside the loop.
					TextView name = view.findViewById(R.id.name);
					TextView value = view.findViewById(R.id.value);
					name.setText(ActivityUtil.getDataFromJson(obj, "name"));
					value.setText(ActivityUtil.getDataFromJson(obj, "value"));
					addcustomlayout.addView(view);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mobile_num) {
			// Only a non-null, non-empty number is dialled; ACTION_DIAL opens the dialer prefilled
			// and does not place the call.
			if (null != data.mobile && !data.mobile.equals("")) {
				Uri number = Uri.parse("tel:" + data.mobile);
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, number);
				// The intent is started only if some app can handle it, so a device without a
				// dialer just does nothing.
				if (ActivityUtil.isExistIntentCanResponse(dialIntent, this)) {
					startActivity(dialIntent);
				}
			} else {

				ActivityUtil.DisplayToast(this, getResources().getString(
						R.string.no_cellphone));
			}
		} else if (id == R.id.phone_num) {
			if (null != data.telephone && !data.telephone.equals("")) {
				Uri number = Uri.parse("tel:" + data.telephone);
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, number);
				if (ActivityUtil.isExistIntentCanResponse(dialIntent, this)) {
					startActivity(dialIntent);
				}
			} else {
				// A missing landline shows the same no_cellphone message as a missing mobile.
				ActivityUtil.DisplayToast(this, getResources().getString(
						R.string.no_cellphone));
			}
		} else if (id == R.id.email) {
			if (null != data.email && !data.email.equals("")) {
				Uri uri = Uri.parse("mailto:" + data.email);
				// ACTION_SENDTO with a mailto URI limits the chooser to email apps, addressed to
				// data.email.
				Intent emailintent = new Intent(Intent.ACTION_SENDTO, uri);
				if (ActivityUtil.isExistIntentCanResponse(emailintent, this)) {
					startActivity(emailintent);
				}
			} else {
				ActivityUtil.DisplayToast(this, getResources().getString(
						R.string.no_email));
			}
		} else if (id == R.id.save) {
			// If the check reports no WRITE_CONTACTS permission, saving stops here; the message is
			// filled with the app name.
			if(!ActivityUtil.hasPermission(this,Manifest.permission.WRITE_CONTACTS,String.format(LanguageUtil.getText(this, "no_address_permission1"), LanguageUtil.getText(this, "app_name"))))
				return;
			IosDialog menuDialog = new IosDialog(ScanPersonMsgActivity.this);
			final List<SheetItem> items = new ArrayList<>();
			// The third argument (1 or 2) is the value passed back to onClickItem as i and picks
			// the switch case.
			SheetItem item = new SheetItem(getString(R.string.add_new), null,
					1);
			SheetItem item2 = new SheetItem(getString(R.string.replace_contacts),
					null, 2);
			items.add(item);
			items.add(item2);
			menuDialog.setSheetItems(items,
					new OnSheetMyItemClickListner() {

						@Override
						public void onClickItem(int i) {
							try {
								Intent intent = new Intent();
								switch (i) {
								case 1:
									// Choice 1 opens a new-contact form through the legacy People
									// content URI.
									Uri insertUri = People.CONTENT_URI;
									intent.setAction(Intent.ACTION_INSERT);
									intent.setData(insertUri);
									break;
								case 2:
									// Each setType replaces the previous one, so only the
									// raw_contact type stays on the intent.
									intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
									intent.setType("vnd.android.cursor.item/person");
									intent.setType("vnd.android.cursor.item/contact");
									intent.setType("vnd.android.cursor.item/raw_contact");
									break;

								default:
									break;
								}
								// The same extras are attached for both choices; fields that are
								// null are still put as null extras.
								intent.putExtra(Intents.Insert.NAME,
										data.lastname);
								// 电话
								intent.putExtra(Intents.Insert.PHONE,
										data.telephone);
								// The telephone is tagged as a work number and the mobile as the
								// secondary, mobile-type number.
								intent.putExtra(Intents.Insert.PHONE_TYPE,
										Contacts.PhonesColumns.TYPE_WORK);
								// 手机
								intent.putExtra(
										Intents.Insert.SECONDARY_PHONE,
										data.mobile);
								intent.putExtra(
										Intents.Insert.SECONDARY_PHONE_TYPE,
										Contacts.PhonesColumns.TYPE_MOBILE);
								// 邮件
								intent.putExtra(Intents.Insert.EMAIL,
										data.email);
								// The email type is the localized "address_email" text. Below it,
								// the department goes into the notes and the job title into a
								// "job_title" extra.
								intent.putExtra(
										Intents.Insert.EMAIL_TYPE,
										LanguageUtil
												.getText(ScanPersonMsgActivity.this, "address_email"));
								// note
								intent.putExtra(
										Intents.Insert.NOTES,
										data.dept);
								// 联系地址
								intent.putExtra(
										Intents.Insert.POSTAL,
										data.location);
								//job
								intent.putExtra("job_title",data.jobtitle);
								// Any exception here, such as no app accepting the intent, is
								// printed and the sheet closes with no visible result.
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// The dialog is shown only after both items and the listener are set.
			menuDialog.show();
		}
	}

}
