/*
 * Immutable pair of a MissionGroup and an int position, both set once in the constructor and only
 * read afterwards.
 */
package com.lp.dds.listplus.ui.mission_plan.entity;

public class GroupPosition {

    private MissionGroup group;

    private int position;

    public GroupPosition(MissionGroup group, int position) {
        this.group = group;
        this.position = position;
    }

    public MissionGroup getGroup() {
        return group;
    }

    public int getPosition() {
        return position;
    }
}
