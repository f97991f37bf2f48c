package weaver.fw.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import weaver.fw.com.bean.LanguageBean;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.SPUtil;

/**
 * 服务器提供的语言列表：一个分组（标题“语言”），子项为各语言，当前选择的语言标为选中色
 */
public class LanguageFromInternetListAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final List<LanguageBean> languages;

	public LanguageFromInternetListAdapter(Context context, List<LanguageBean> languages) {
		this.context = context;
		this.languages = languages;
	}

	@Override
	public int getGroupCount() {
		return languages == null || languages.isEmpty() ? 0 : 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return languages.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return LanguageUtil.getText(context, "language");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return languages.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : row(13);
		view.setText((String) getGroup(groupPosition));
		view.setTextColor(Color.GRAY);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : row(16);
		LanguageBean bean = languages.get(childPosition);
		view.setText(bean.lang_name);
		boolean current = bean.lang_tag != null && bean.lang_tag.equals(SPUtil.getInstance(context).getCurrentLanguageTag());
		view.setTextColor(current ? Color.rgb(0x2F, 0x7C, 0xF6) : Color.BLACK);
		return view;
	}

	private TextView row(int sp) {
		TextView view = new TextView(context);
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
