package weaver.fw.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.bean.AppData;
import weaver.fw.com.weaverlibrary.R;

/**
 * 工作台一个分组的应用宫格：图标、名称与未读数（count_show_type 为 1 时显示数字，否则有未读时显示红点）
 */
public class AppDragAdapter extends BaseAdapter {
	private final Context context;
	private final String server;
	private final List<Object> items;

	public AppDragAdapter(Context context, String server, List<AppData> appDatas, GridView gridView, int columns) {
		this.context = context;
		this.server = server;
		this.items = new ArrayList<Object>(appDatas);
		gridView.setNumColumns(columns);
	}

	/** 宫格中的数据（AppData），供刷新未读数 */
	public List<Object> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_app_drag, parent, false);
		}
		AppData app = (AppData) items.get(position);
		ImageView icon = convertView.findViewById(R.id.app_icon);
		TextView name = convertView.findViewById(R.id.app_name);
		TextView badge = convertView.findViewById(R.id.app_unread);
		name.setText(app.agentName);
		String logo = app.logo;
		if (StringUtil.isNotEmpty(logo)) {
			String url = logo.startsWith("http") ? logo : server + "/api/media/get?media_id=" + logo;
			GlideUtil.getInstance().load(context, icon, url, R.drawable.rc_grid_image_default);
		} else {
			icon.setImageResource(R.drawable.rc_grid_image_default);
		}
		int unread = Math.max(app.unread, app.count);
		if (unread <= 0) {
			badge.setVisibility(View.GONE);
		} else {
			badge.setVisibility(View.VISIBLE);
			badge.setText("1".equals(app.count_show_type) ? (unread > 99 ? "99+" : String.valueOf(unread)) : "");
		}
		return convertView;
	}
}
