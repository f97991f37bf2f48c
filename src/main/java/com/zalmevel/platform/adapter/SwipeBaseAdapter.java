package com.zalmevel.platform.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类：数据在 datas 中，数量和取项由此给出，子类只写 getView
 */
public abstract class SwipeBaseAdapter extends BaseAdapter {

    protected List datas;

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
