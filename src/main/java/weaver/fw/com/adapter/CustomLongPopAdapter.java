package weaver.fw.com.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.base.view.popmenu.MenuItem;
import com.zalmevel.platform.util.GlideUtil;

import java.util.List;

import weaver.fw.com.WeaverApplication;

/**
 * 长按消息弹出菜单的宫格：每项图标（本地图或服务器媒体）在上、标题在下。
 * 项布局为调用方给的容器，图标与标题在首次绑定时加入
 */
public class CustomLongPopAdapter extends BaseQuickAdapter<MenuItem, BaseViewHolder> {

	public CustomLongPopAdapter(int layoutResId, List<MenuItem> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, MenuItem item) {
		LinearLayout root = (LinearLayout) helper.itemView;
		ImageView icon;
		TextView title;
		if (root.getTag() instanceof ImageView[]) {
			icon = ((ImageView[]) root.getTag())[0];
			title = (TextView) root.getChildAt(root.indexOfChild(icon) + 1);
		} else {
			root.setOrientation(LinearLayout.VERTICAL);
			root.setGravity(Gravity.CENTER);
			int size = (int) (24 * root.getResources().getDisplayMetrics().density);
			icon = new ImageView(root.getContext());
			root.addView(icon, new LinearLayout.LayoutParams(size, size));
			title = new TextView(root.getContext());
			title.setTextColor(Color.BLACK);
			title.setTextSize(12);
			root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			root.setTag(new ImageView[]{icon});
		}
		title.setText(item.getItemTitle());
		if (!TextUtils.isEmpty(item.getIconMediaId())) {
			String url = WeaverApplication.application.getServerAddress() + "/api/media/get?media_id=" + item.getIconMediaId();
			GlideUtil.getInstance().load(root.getContext(), icon, url, item.getIconResId() == 0 ? -1 : item.getIconResId());
		} else if (item.getIconResId() != 0) {
			icon.setImageResource(item.getIconResId());
		}
	}
}
