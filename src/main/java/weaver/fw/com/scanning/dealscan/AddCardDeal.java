package weaver.fw.com.scanning.dealscan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalmevel.platform.ScanPersonMsgActivity;
import com.zalmevel.platform.bean.ContactItem;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.scanning.IScanDeal;
import weaver.fw.com.util.LanguageUtil;

/**
 * 名片二维码（vCard）：解析后打开名片页，可拨号、发邮件或存入手机通讯录
 */
public class AddCardDeal implements IScanDeal {

	@Override
	public void deal(Activity activity, String contents, String baseUrl, String content, int codeType) {
		ContactItem item = praseVcard(contents);
		if (item == null) {
			return;
		}
		Intent intent = new Intent(activity, ScanPersonMsgActivity.class);
		intent.putExtra("title", LanguageUtil.getText(activity, "business_card"));
		intent.putExtra("data", item);
		activity.startActivity(intent);
	}

	/**
	 * 解析 vCard（BEGIN:VCARD … END:VCARD）；不是 vCard 时返回 null。
	 * FN/N 姓名，TITLE 职位，ORG 机构;部门，TEL 中 CELL 为手机、其余为电话，EMAIL，ADR 地址，
	 * 其他 X- 字段与 NOTE 存入 custominfo（[{"name":..,"value":..}]）
	 */
	public static ContactItem praseVcard(String contents) {
		if (TextUtils.isEmpty(contents)) {
			return null;
		}
		String text = contents.trim();
		if (!text.toUpperCase().startsWith("BEGIN:VCARD")) {
			return null;
		}
		ContactItem item = new ContactItem();
		JSONArray custom = new JSONArray();
		for (String raw : text.split("\\r?\\n")) {
			int colon = raw.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String key = raw.substring(0, colon).toUpperCase();
			String value = raw.substring(colon + 1).trim();
			String name = key.contains(";") ? key.substring(0, key.indexOf(';')) : key;
			if ("FN".equals(name)) {
				item.lastname = value;
			} else if ("N".equals(name)) {
				if (TextUtils.isEmpty(item.lastname)) {
					item.lastname = value.replace(";", "");
				}
			} else if ("TITLE".equals(name)) {
				item.jobtitle = value;
			} else if ("ORG".equals(name)) {
				String[] org = value.split(";", 2);
				item.subcom = org[0];
				if (org.length > 1) {
					item.dept = org[1].replace(";", " ").trim();
				}
			} else if ("TEL".equals(name)) {
				if (key.contains("CELL") && TextUtils.isEmpty(item.mobile)) {
					item.mobile = value;
				} else if (TextUtils.isEmpty(item.telephone)) {
					item.telephone = value;
				} else if (TextUtils.isEmpty(item.mobile)) {
					item.mobile = value;
				}
			} else if ("EMAIL".equals(name)) {
				item.email = value;
			} else if ("ADR".equals(name)) {
				item.location = value.replace(";", " ").trim();
			} else if ("NOTE".equals(name) || name.startsWith("X-")) {
				try {
					JSONObject field = new JSONObject();
					field.put("name", name.startsWith("X-") ? name.substring(2) : name);
					field.put("value", value);
					custom.put(field);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (custom.length() > 0) {
			item.custominfo = custom.toString();
		}
		return item;
	}
}
