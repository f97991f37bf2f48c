/*
 * Displays a grid of app entries, each an icon fetched from the server's media endpoint plus a
 * name, and opens the entry that is tapped. The constructor fixes the list, the server base and
 * the inflater. Binding fills one cell per AppData and attaches that AppData to the icon as a tag.
 * The adapter is the click listener for every icon, so onClick reads the tag back and either
 * launches or downloads an external app, or opens the entry's page in WebViewActivity.
 */
package weaver.fw.com.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.bean.AppData;
import weaver.fw.com.weaverlibrary.R;

public class AppRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    LayoutInflater mLayoutInflater;
    Context context;
    List<AppData> list;
    private String access_token;
    private String server;

    public AppRecyclerAdapter(Context context, List<AppData> list, String server) {
        this.context = context;
        this.list = list;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.server = server;
        this.access_token = OkHttpHelper.getInstance(context).getAccess_token();
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns ITEM1's ordinal (0), so this branch is taken for every
        // position. Both branches inflate the same cell layout.
        if (viewType == ITEM_TYPE.ITEM1.ordinal()) {
            //使用 GridView
            return new GridViewHolder(mLayoutInflater.inflate(R.layout.item_recycler_fragment_app, parent, false));
        } else {
            return new AppRecyclerAdapter2(mLayoutInflater.inflate(R.layout.item_recycler_fragment_app, parent, false));
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppData data = list.get(position);
        // Only GridViewHolder cells are filled here.
        if (holder instanceof GridViewHolder) {
            GridViewHolder h = (GridViewHolder) holder;
            h.tv_item_recycler_fragment_app.setText(data.agentName);
            // server is joined directly to the path, so a base that ends in a slash produces a
            // doubled slash before api.
            String url = server + "/api/media/get?media_id=" + data.logo;
            GlideUtil.getInstance().load(context, h.iv_item_recycler_fragment_app, url, R.drawable.rc_grid_image_default);
            // The listener and tag are set again on every bind because holders are recycled. The
            // tag must point at the AppData now shown, or a tap would open the item the cell
            // showed before.
            h.iv_item_recycler_fragment_app.setOnClickListener(this);
            h.iv_item_recycler_fragment_app.setTag(R.id.tag_first, data);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The AppData stored in onBindViewHolder under tag_first. A view without that tag
            // yields null, and the access that follows throws into the catch below.
            AppData data = (AppData) view.getTag(R.id.tag_first);
            //2 外部应用，其余用内置网页打开
            Intent intent = new Intent();
            // The constant is on the left of equals, so a null agentType takes the web-page branch
            // instead of throwing.
            if ("2".equals(data.agentType)) {
                // An installed package is started through its launch intent. Otherwise the trimmed
                // download URL is opened with a VIEW intent, and the system picks the handler.
                if (ActivityUtil.checkPackage(data.andPkgname, context)) {
                    intent = context.getPackageManager().getLaunchIntentForPackage(data.andPkgname);
                } else {
                    if (StringUtil.isNotEmpty(data.andDownloadurl)) {
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(data.andDownloadurl.trim()));
                    } else {
                        ActivityUtil.DisplayToast(context, "应用下载地址为空");
                    }

                }
            } else {
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("title", data.agentName);
                intent.putExtra("url", data.homeUrl);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        //可以根据位置选择使用哪个 ViewType
        return ITEM_TYPE.ITEM1.ordinal();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A second holder type with the same two views. onCreateViewHolder builds it only for a view
     * type other than ITEM1's, and getItemViewType never returns one.
     */
    class AppRecyclerAdapter2 extends RecyclerView.ViewHolder {
        TextView tv_item_recycler_fragment_app;
        ImageView iv_item_recycler_fragment_app;

        public AppRecyclerAdapter2(View view) {
            super(view);
            tv_item_recycler_fragment_app = view.findViewById(R.id.tv_item_recycler_fragment_app);
            iv_item_recycler_fragment_app = view.findViewById(R.id.iv_item_recycler_fragment_app);
        }
    }

    //使用GridView
    class GridViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_recycler_fragment_app;
        ImageView iv_item_recycler_fragment_app;

        public GridViewHolder(View view) {
            super(view);
            tv_item_recycler_fragment_app = view.findViewById(R.id.tv_item_recycler_fragment_app);
            iv_item_recycler_fragment_app = view.findViewById(R.id.iv_item_recycler_fragment_app);
        }
    }

    /**
     * View types are these ordinals, so reordering the constants changes the ints passed between
     * getItemViewType and onCreateViewHolder.
     */
    public enum ITEM_TYPE {
        ITEM1,
        ITEM2,
    }
}
