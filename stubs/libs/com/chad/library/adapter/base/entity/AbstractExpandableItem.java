/*
 * Stand-in for the unserved BaseRecyclerViewAdapterHelper 2.x library (com.chad.library): only
 * the members that the project's live code calls, written from those callers.
 */
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A group item that holds its sub items and whether it is expanded. The sub-item list is created
 * on the first add, so a group with none reports size 0.
 */
public abstract class AbstractExpandableItem<T> {

    protected boolean mExpandable = false;
    protected List<T> mSubItems;

    public boolean isExpanded() {
        return mExpandable;
    }

    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    public List<T> getSubItems() {
        return mSubItems;
    }

    public T getSubItem(int position) {
        if (mSubItems == null || position < 0 || position >= mSubItems.size()) {
            return null;
        }
        return mSubItems.get(position);
    }

    public int getSubItemsSize() {
        return mSubItems == null ? 0 : mSubItems.size();
    }

    public void addSubItem(T subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    /**
     * Appends all given items; a null list adds nothing.
     */
    public void addSubItems(List<T> subItems) {
        if (subItems == null) {
            return;
        }
        for (T subItem : subItems) {
            addSubItem(subItem);
        }
    }

    public boolean removeSubItem(int position) {
        if (mSubItems != null && position >= 0 && position < mSubItems.size()) {
            mSubItems.remove(position);
            return true;
        }
        return false;
    }

    public abstract int getLevel();
}
