package com.lp.dds.listplus.ui.project.common;

/**
 * Mutable per-item state. mode starts at 2 and the numeric fields start at zero.
 */
public class ProjectItemState {
    public long projectId;
    public String label;
    public int level = 0;

    public int mode = 2;
    public int sortOrder = 0;
    public int count = 0;
    public boolean checked = false;

    public boolean expanded;
    public boolean selected;
}
