package weaver.fw.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import weaver.fw.com.bean.Tenantlist;

/**
 * 工作台切换公司的弹出列表：公司名，当前公司标为选中色
 */
public class PopAdapter extends BaseAdapter {
	private final Context context;
	private final List<Tenantlist> tenants;

	public PopAdapter(Context context, List<Tenantlist> tenants) {
		this.context = context;
		this.tenants = tenants;
	}

	@Override
	public int getCount() {
		return tenants == null ? 0 : tenants.size();
	}

	@Override
	public Object getItem(int position) {
		return tenants.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		Tenantlist tenant = tenants.get(position);
		view.setText(tenant.getTenantName());
		view.setTextColor(tenant.isCurrSelected ? Color.rgb(0x2F, 0x7C, 0xF6) : Color.BLACK);
		return view;
	}
}
