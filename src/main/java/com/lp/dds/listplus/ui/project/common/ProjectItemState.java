package com.lp.dds.listplus.ui.project.common;

/**
 * What SessionHelper hands on to UIKit.startTeamSession and ProjectActivity.start. projectState
 * starts at 2 and the numeric fields start at zero.
 */
public class ProjectItemState {
    public long parentId;
    public String taskId;
    public int from = 0;

    public int projectState = 2;
    public int openPos = 0;
    public int projectType = 0;
    public boolean isAdmin = false;

    public boolean canTop;
    public boolean isTop;
}
