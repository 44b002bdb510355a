/*
 * Load-more row of type 5 that records its group's id. Every footer has id -8, so groupId tells
 * footers apart; loadMore starts false.
 */
package com.lp.dds.listplus.ui.mission_plan.entity;

public class MissionFooter extends BaseItem {

    private boolean loadMore;

    private long groupId;

    public MissionFooter(long groupId) {
        super(-8L, 5);
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
