package com.lp.dds.listplus.ui.project.accounting.model;

/**
 * Sticky event posted when a project's detail shows that the current user manages it: the
 * project's owner type, the manager flag and its parent id (0 for a top-level project).
 */
public class ProjectEvent {
    private int ownerType;
    private boolean manager;
    private long parentId;

    public ProjectEvent(int ownerType, boolean manager, long parentId) {
        this.ownerType = ownerType;
        this.manager = manager;
        this.parentId = parentId;
    }

    public long getParentId() {
        return parentId;
    }
}
