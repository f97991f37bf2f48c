package com.lornevan.enote.notepad.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.browser.BrowserController;
import com.lornevan.enote.notepad.logic.data.ThumbsLazyLoader;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.lornevan.enote.notepad.logic.model.browser.BrowserModel;
import com.lornevan.enote.notepad.logic.model.browser.DragMode;

import java.io.File;
import java.util.List;

/**
 * The grid of the page browser: BrowserModel's grid items with their thumbnails (loaded in the
 * background), title, page number (a folded group: the numbers it spans) and, in selection mode,
 * a mark on the selected ones. Each item view is tagged with its position, its image with the
 * page file's path. While an item is dragged, its place stays empty.
 */
public class BrowserGridAdapter extends BaseAdapter {

    private static final int THUMB_SAMPLE_SIZE = 4;

    private final Context context;
    private final BrowserController browserController;
    private final LayoutInflater inflater;
    private final ThumbsLazyLoader thumbsLoader;
    private boolean selectionMode;
    private int hiddenPosition = -1;

    public BrowserGridAdapter(Context context, BrowserController browserController) {
        this.context = context;
        this.browserController = browserController;
        this.inflater = LayoutInflater.from(context);
        this.thumbsLoader = new ThumbsLazyLoader(context, THUMB_SAMPLE_SIZE, false);
    }

    @Override
    public int getCount() {
        return BrowserModel.getInstance().getGridCount();
    }

    @Override
    public PageInfo getItem(int position) {
        return BrowserModel.getInstance().getGridItem(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getPageNumber();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.notepad_browser_grid_item, parent, false);
        BrowserModel model = BrowserModel.getInstance();
        PageInfo info = model.getGridItem(position);
        view.setTag(Integer.valueOf(position));

        ImageView image = view.findViewById(R.id.page_image);
        File file = new File(info.getPagePath());
        image.setTag(file.getPath());
        thumbsLoader.loadThumbnail(image, file);

        TextView title = view.findViewById(R.id.grid_page_title);
        title.setText(info.getPageTitle() == null ? "" : info.getPageTitle());
        TextView number = view.findViewById(R.id.grid_page_number);
        List<PageInfo> group = model.getListChild(position);
        if (group != null && group.size() > 1 && !model.gridIsExpanded(info.getPageNumber())) {
            number.setText(info.getPageNumber() + "-" + group.get(group.size() - 1).getPageNumber());
        } else {
            number.setText(String.valueOf(info.getPageNumber()));
        }

        CheckBox select = view.findViewById(R.id.grid_page_select);
        select.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        select.setChecked(model.isSelected(info.getPageNumber()));
        view.setVisibility(position == hiddenPosition ? View.INVISIBLE : View.VISIBLE);
        return view;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /** Shows the dragged item again, or (false) leaves its place empty while it is dragged. */
    public void showDropItem(boolean show) {
        hiddenPosition = show ? -1 : browserController.getSelectedPosition();
    }

    /** The dragged item moves from one place to another. */
    public void exchangePages(int from, int to) {
        DragMode.getInstance().exchangeGridItems(from, to);
        if (hiddenPosition == from) {
            hiddenPosition = to;
        }
        notifyDataSetChanged();
    }

    /** The drag ended with the item at dropPosition. */
    public void draggedChangeData(int dropPosition) {
        DragMode.getInstance().draggedChangeData(dropPosition);
        notifyDataSetChanged();
    }

    /** Stops loading thumbnails; the adapter is not used afterwards. */
    public void destroy() {
        thumbsLoader.stop();
    }
}
