/*
 * Shows a vertical list of TenantBean items, one ChangeThemeCustomView per row, and hands each
 * row's bean to displayView. setData swaps the backing list.
 */
package weaver.fw.com.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import weaver.fw.com.bean.TenantBean;
import weaver.fw.com.view.ChangeThemeCustomView;
import weaver.fw.com.weaverlibrary.R;

public class LinearLayoutRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TenantBean> mDataList;

    public LinearLayoutRecyclerAdapter(List<TenantBean> dataList) {
        mDataList = dataList;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row rebinds.
     * Passing null empties the list.
     */
    public void setData(List<TenantBean> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_linear_recycler_change_theme, parent, false);
        return new ChangeThemeHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ChangeThemeHolder.
        ChangeThemeHolder changeThemeHolder = (ChangeThemeHolder) holder;
        changeThemeHolder.mChangeThemeCustomView.displayView(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called against it.
        return mDataList == null ? 0 : mDataList.size();
    }

    static class ChangeThemeHolder extends RecyclerView.ViewHolder {
        ChangeThemeCustomView mChangeThemeCustomView;

        ChangeThemeHolder(View itemView) {
            super(itemView);
            // The custom view is found once per holder and reused as rows are recycled.
            mChangeThemeCustomView = itemView.findViewById(R.id.change_theme_custom_view);
        }
    }
}
