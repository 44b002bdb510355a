/*
 * Header row of type 2 with a group's id and title. Every header has id -7, so groupId links it to
 * its group.
 */
package com.lp.dds.listplus.ui.mission_plan.entity;

public class MissionHeader extends BaseItem {

    private String title;
    private long groupId;

    public MissionHeader(long groupId, String title) {
        super(-7L, 2);
        this.groupId = groupId;
        this.title = title;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }
}
