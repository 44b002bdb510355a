/*
 * Stand-in for the unserved BaseRecyclerViewAdapterHelper 2.x library (com.chad.library): only
 * the members that the project's live code calls, written from those callers.
 */
package com.chad.library.adapter.base.entity;

/**
 * A row of a BaseSectionQuickAdapter: either a header with its title (t is null) or an item
 * wrapping t (header is null).
 */
public abstract class SectionEntity<T> {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
