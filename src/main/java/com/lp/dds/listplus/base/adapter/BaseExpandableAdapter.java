/*
 * Feeds an ExpandableListView from a list of group items, each of which holds its own child list.
 * Child lists are filled at construction and in setData by asking the subclass for each group's
 * children and appending them to the group, and every child lookup then goes through the group's
 * stored sub-items. Row views come from CommonViewHolder.obtain, the subclass fills them in
 * convertGroup or convertChild, and each row view is then tagged with its group and child
 * position.
 */
package com.lp.dds.listplus.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.lp.dds.listplus.R;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableAdapter<T extends AbstractExpandableItem<K>, K> extends BaseExpandableListAdapter {

    protected Context context;
    protected List<T> items;
    private int groupLayoutRes;
    private int childLayoutRes;

    public BaseExpandableAdapter(Context context, List<T> data, int groupLayoutRes, int childLayoutRes) {
        this.context = context;
        this.items = data;
        this.groupLayoutRes = groupLayoutRes;
        this.childLayoutRes = childLayoutRes;
        // This runs inside the constructor, so getSubItems is first called before any subclass
        // constructor body has run and before the fields that body sets are assigned.
        initSubItems(data);
    }

    private void initSubItems(List<T> data) {
        for (final T item : data) {
            List<K> subItems = getSubItems(item);
            item.addSubItems(subItems);
        }
    }

    /**
     * 返回分组项的子项列表
     */
    protected abstract List<K> getSubItems(T t);

    /**
     * 移除子项
     */
    public void removeChild(int parentNode, int childNode) {
        // Removes the child from the group's stored sub-items, then redraws all rows so
        // getChildrenCount and later child positions match the smaller list.
        getItem(parentNode).removeSubItem(childNode);
        notifyDataSetChanged();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).getSubItemsSize();
    }

    public T getItem(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public K getChild(int groupPosition, int childPosition) {
        return getItem(groupPosition).getSubItem(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, in line with hasStableIds returning false, so a group's id
        // changes when a group before it is removed.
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
        // With a recycled convertView, the holder kept in its tag is reused and groupLayoutRes is
        // not inflated again.
        CommonViewHolder viewHolder = CommonViewHolder.obtain(context, convertView, parent, groupLayoutRes, groupPosition);
        viewHolder.setAdapter(this);
        convertGroup(viewHolder, items.get(groupPosition), groupPosition);
        viewHolder.getItemView().setTag(R.id.group_position, groupPosition);
        // -1 marks a group row, since child rows carry their child position, which is never
        // negative.
        viewHolder.getItemView().setTag(R.id.child_position, -1);
        return viewHolder.getItemView();
    }

    protected abstract void convertGroup(CommonViewHolder viewHolder, T item, int groupPosition);

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.obtain(context, convertView, parent, childLayoutRes, groupPosition);
        viewHolder.setAdapter(this);
        convertChild(viewHolder, items.get(groupPosition).getSubItem(childPosition), childPosition, groupPosition);
        viewHolder.getItemView().setTag(R.id.group_position, groupPosition);
        viewHolder.getItemView().setTag(R.id.child_position, childPosition);
        return viewHolder.getItemView();
    }

    protected abstract void convertChild(CommonViewHolder viewHolder, K item, int childPosition, int groupPosition);

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setData(List<T> data) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        // Each new group gets its children from getSubItems before it joins items and the list
        // redraws.
        initSubItems(data);
        items.addAll(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return items;
    }
}
