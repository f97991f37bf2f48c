package com.nj.wellsign.young.wellsignsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.bean.TemplateFile;

import java.io.File;
import java.util.List;

/**
 * The grid of note templates: each cell shows the template's cover picture and its name; the
 * chosen cell is framed in red.
 */
public class TemplateGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<TemplateFile> templates;
    /** -1 while no template is chosen. */
    private int selectedPosition = -1;
    /** On while a tap is being answered; the chosen cell is then drawn pressed. */
    private boolean selectionMode;

    public TemplateGridAdapter(Context context, List<TemplateFile> templates) {
        this.context = context;
        this.templates = templates;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectionMode(boolean selectionMode) {
        if (this.selectionMode != selectionMode) {
            this.selectionMode = selectionMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return templates == null ? 0 : templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.wellsign_item_template, parent, false);
        }
        TemplateFile template = templates.get(position);
        ImageView cover = view.findViewById(R.id.iv_template_cover);
        TextView name = view.findViewById(R.id.tv_template_name);
        name.setText(template.getFileName());
        Glide.with(context).load(new File(template.getImagePath())).into(cover);
        boolean selected = position == selectedPosition;
        view.setBackgroundColor(selected ? context.getResources().getColor(R.color.wellsign_template_selected)
                : Color.TRANSPARENT);
        view.setPressed(selected && selectionMode);
        return view;
    }
}
