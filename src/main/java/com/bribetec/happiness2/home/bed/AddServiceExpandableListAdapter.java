/*
 * Two-level adapter over an AddService list. Group i is mList.get(i) and shows its name; its
 * children are the entries of its getData(), and each shows its own name. Both levels use platform
 * layouts and fill only text1. The list is held by reference, so whoever changes it must notify
 * the adapter.
 */
package com.bribetec.happiness2.home.bed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bribetec.happiness2.basic.bean.AddService;

import java.util.List;

/**
 * The service items a set meal can take: one group per category, one child per item (its name).
 */
class AddServiceExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Shared with the caller, not copied. Every group's getData() must be non-null, since the
     * count and view methods call size and get on it.
     */
    List<AddService.DataBeanX.ListBean> mList;
    Context mContext;

    public AddServiceExpandableListAdapter(List<AddService.DataBeanX.ListBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).getData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. With hasStableIds false, the list view does not rely on them to
        // match rows across data changes.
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
        // A recycled convertView is reused, and only its text is reset, so anything else a row
        // shows must be set here too.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(groupPosition).getData().get(childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list's click listener.
        return true;
    }
}
