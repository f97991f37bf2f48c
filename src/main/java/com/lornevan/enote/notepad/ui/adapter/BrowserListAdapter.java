package com.lornevan.enote.notepad.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lornevan.enote.notepad.R;
import com.lornevan.enote.notepad.logic.model.been.PageInfo;
import com.lornevan.enote.notepad.logic.model.browser.BrowserModel;
import com.lornevan.enote.notepad.logic.model.browser.DragMode;

/**
 * The list of the page browser: BrowserModel's groups (their head pages) with the group's other
 * pages as children, and check boxes in selection mode. Every row is tagged with its group index
 * (R.id.list_group_key) and child index (R.id.list_child_key, -1 for a group row). Child ids
 * are page numbers.
 */
public class BrowserListAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private boolean checkBoxStatus;
    private boolean dropItemShown = true;

    public BrowserListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return BrowserModel.getInstance().getListGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return BrowserModel.getInstance().getListChildCount(groupPosition);
    }

    @Override
    public PageInfo getGroup(int groupPosition) {
        return BrowserModel.getInstance().getListGroupItem(groupPosition);
    }

    @Override
    public PageInfo getChild(int groupPosition, int childPosition) {
        return BrowserModel.getInstance().getListChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).getPageNumber();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getPageNumber();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.notepad_browser_list_group, parent, false);
        PageInfo info = getGroup(groupPosition);
        view.setTag(R.id.list_group_key, groupPosition);
        view.setTag(R.id.list_child_key, -1);
        ((TextView) view.findViewById(R.id.list_page_title)).setText(titleOf(info));
        int children = getChildrenCount(groupPosition);
        ((TextView) view.findViewById(R.id.list_page_number)).setText(children > 0
                ? info.getPageNumber() + " (+" + children + ")" : String.valueOf(info.getPageNumber()));
        bindSelect((CheckBox) view.findViewById(R.id.group_page_select), info);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.notepad_browser_list_child, parent, false);
        PageInfo info = getChild(groupPosition, childPosition);
        view.setTag(R.id.list_group_key, groupPosition);
        view.setTag(R.id.list_child_key, childPosition);
        ((TextView) view.findViewById(R.id.list_child_title)).setText(titleOf(info));
        ((TextView) view.findViewById(R.id.list_child_number)).setText(String.valueOf(info.getPageNumber()));
        bindSelect((CheckBox) view.findViewById(R.id.child_page_select), info);
        return view;
    }

    private static String titleOf(PageInfo info) {
        return info.getPageTitle() == null || info.getPageTitle().length() == 0 ? "—" : info.getPageTitle();
    }

    private void bindSelect(CheckBox box, PageInfo info) {
        box.setVisibility(checkBoxStatus && dropItemShown ? View.VISIBLE : View.GONE);
        box.setChecked(BrowserModel.getInstance().isSelected(info.getPageNumber()));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** Shows or hides the check boxes (selection mode). */
    public void setCheckBoxStatus(boolean show) {
        checkBoxStatus = show;
    }

    public void showDropItem(boolean show) {
        dropItemShown = show;
        notifyDataSetChanged();
    }

    /** A group row was dragged onto another group row: the whole group moves there. */
    public void exchangePages(int fromGroup, int toGroup) {
        DragMode.getInstance().exchangeListGroups(fromGroup, toGroup);
        notifyDataSetChanged();
    }

    /**
     * A page row (combined child id childId, taken from group startGroup) was dropped on the row of
     * group endGroup at flat position dragPosition: the page joins that group after its head.
     */
    public void exchangePages(int dragPosition, int endGroup, int startGroup, long childId) {
        int pageNumber = (int) (childId & 0xFFFFFFFFL);
        if (endGroup != startGroup) {
            DragMode.getInstance().movePageToGroup(pageNumber, endGroup);
        }
        notifyDataSetChanged();
    }
}
