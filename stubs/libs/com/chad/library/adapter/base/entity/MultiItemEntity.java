/*
 * Stand-in for the unserved BaseRecyclerViewAdapterHelper 2.x library (com.chad.library): only
 * the members that the project's live code calls, written from those callers.
 */
package com.chad.library.adapter.base.entity;

/**
 * A row of a BaseMultiItemQuickAdapter; its type picks the layout that the adapter registered
 * for it.
 */
public interface MultiItemEntity {

    int getItemType();
}
