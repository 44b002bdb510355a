/*
 * Drives a RecyclerView of mission walls from one flat list of BaseItem rows, where each row's
 * getType code picks its holder: 1 wall header, 2 create-mission row, 3 mission, 4 create-wall
 * row, 5 load-more footer. Each MissionGroup owns its child list; expanding copies that list into
 * items right after the group and collapsing takes it out, so while a group is expanded the two
 * lists must stay in the same order. Row clicks go to OnPlanActionListener, and every notify call
 * uses the items index plus one.
 */
package com.lp.dds.listplus.ui.mission_plan;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.mission_plan.entity.BaseItem;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionFooter;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionGroup;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionHeader;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionItem;
import com.lp.dds.listplus.ui.mission_plan.viewholder.BottomBorderHolder;
import com.lp.dds.listplus.ui.mission_plan.viewholder.GroupHeaderHolder;
import com.lp.dds.listplus.ui.mission_plan.viewholder.MissionHolder;
import com.lp.dds.listplus.ui.mission_plan.viewholder.MissionViewHolder;
import com.lp.dds.listplus.ui.mission_plan.viewholder.MoreHolder;
import com.lp.dds.listplus.ui.mission_plan.viewholder.SpacerHolder;

import java.util.List;

public class MissionPlanAdapter extends RecyclerView.Adapter {
    /**
     * May be null; rows are still bound, but clicks then do nothing.
     */
    protected OnPlanActionListener listener;
    protected List<BaseItem> items;
    /**
     * Passed to every holder's bind; setting it does not redraw rows that are already visible.
     */
    private boolean editable;
    /**
     * Set by the latest updateChildren call and read when binding create-mission rows.
     */
    private boolean hasMore;

    public MissionPlanAdapter(List<BaseItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is the item's own type code, so onCreateViewHolder and onItemClick switch
        // on the same codes.
        return items.get(position)
                    .getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MissionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // A view type not handled by the switch yields null.
        MissionViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                // 任务墙
                viewHolder = new GroupHeaderHolder(
                        LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.item_plan_list_plan, parent, false));
                break;
            case 5:
                // 更多任务
                viewHolder = new MoreHolder(
                        LayoutInflater.from(parent.getContext())
                                      .inflate(
                                              R.layout.item_plan_list_more_mission, parent, false
                                      ), false);
                break;
            case 3:
                // 任务
                viewHolder = new MissionHolder(
                        LayoutInflater.from(parent.getContext())
                                      .inflate(
                                              R.layout.item_plan_list_new_mission_, parent, false
                                      ));

                break;
            case 4:
                // 创建任务墙
                viewHolder = new SpacerHolder(
                        LayoutInflater.from(parent.getContext())
                                      .inflate(
                                              R.layout.item_plan_list_create_plan, parent, false
                                      ));
                break;

            case 2:
                // 创建任务
                viewHolder = new BottomBorderHolder(
                        LayoutInflater.from(parent.getContext())
                                      .inflate(
                                              R.layout.item_plan_list_create_mission, parent, false
                                      ));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MissionViewHolder) holder, position);
    }

    public void bindViewHolder(final MissionViewHolder holder, int position) {
        final BaseItem item = getItem(position);
        // While more missions can be loaded, the create-mission row only gets its border and is
        // not bound to its item.
        if (holder instanceof BottomBorderHolder && hasMore) {
            ((BottomBorderHolder) holder).applyBorder();
        } else {
            holder.bind(item, editable, listener);
        }
        // A fresh click listener is set on every bind, so the captured item always matches the
        // row's current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    onItemClick(holder, item);
                }
            }
        });
    }

    private void onItemClick(MissionViewHolder holder, BaseItem item) {
        switch (item.getType()) {
            case 1:
                // 展开或收起任务墙
                int groupIndex = items.indexOf(item);
                MissionGroup group = (MissionGroup) item;
                // Collapsing uses removeAll, which drops every element of items equal to one of
                // the group's missions. Example: a group at index 3 with four children at 4 to 7
                // notifies positions 5 to 8; expanding inserts the same children back at 4 and
                // notifies from 5.
                if (group.isExpand()) {
                    items.removeAll(group.getMissionList());
                    notifyItemRangeRemoved(groupIndex + 2, group.getMissionList()
                                                                .size());
                    group.setExpand(false);
                    holder.bind(group, editable, listener);
                } else {
                    items.addAll(groupIndex + 1, group.getMissionList());
                    notifyItemRangeInserted(groupIndex + 2, group.getMissionList()
                                                                 .size());
                    group.setExpand(true);
                    holder.bind(group, editable, listener);
                }
                break;
            case 5:
                MissionFooter footer = (MissionFooter) item;
                // The footer's loadMore flag blocks a second request while one is running;
                // updateChildren or stopLoadingMore clears it again.
                if (footer.isLoadMore()) {
                    return;
                } else {
                    footer.setLoadMore(true);
                    ((MoreHolder) holder).showLoadingState();
                }
                // The owning group is looked up by the footer's group id; if no row matches,
                // onLoadMore receives null.
                MissionGroup parent = (MissionGroup) findItemById(footer.getGroupId());
                // 加载该任务墙的更多任务
                listener.onLoadMore(parent);
                break;
            case 3:
                listener.onMissionClick((MissionItem) item);
                break;
            case 2:
                MissionHeader header = (MissionHeader) item;
                listener.onCreateMission(header.getGroupId(), header.getTitle());
                break;
            case 4:
                // 创建任务墙
                listener.onCreatePlanClick();
                break;
        }
    }

    /**
     * Linear scan that returns the first row whose id equals groupId, or null. Only rows currently
     * in items are searched, so missions of a collapsed group are not found.
     */
    private BaseItem findItemById(long groupId) {
        for (BaseItem model : items) {
            if (model.getId() == groupId) {
                return model;
            }
        }
        return null;
    }


    private BaseItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Reads the row one index before position, the same one-step shift the notify calls use.
        return items.get(position - 1)
                    .getId();
    }

    /**
     * Keeps the caller's list itself rather than a copy, and redraws every row.
     */
    public void setItems(List<BaseItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Removes a wall row and, if the wall is expanded, the mission rows shown under it. Example:
     * an expanded wall at index 2 with three children removes four rows, notified as positions 3
     * to 6; a collapsed wall notifies position 3 only. An unknown planId changes nothing.
     */
    public void removePlan(long planId) {
        MissionGroup target = null;
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            // 根据planId找到group的位置
            if (planId == item.getId()) {
                target = (MissionGroup) item;
                position = i;
                break;
            }
        }
        if (target == null)
            return;

        if (target.isExpand()) {
            items.remove(position);
            items.removeAll(target.getMissionList());
            notifyItemRangeRemoved(position + 1, target.getMissionList()
                                                       .size() + 1);
        } else {
            items.remove(position);
            notifyItemRemoved(position + 1);
        }
    }

    /**
     * The scan does not stop early, so if several rows share an id, the last match wins for both
     * the group and the mission. The mission always leaves the group's own list, but leaves items
     * only when the group is expanded, since only then is it shown.
     */
    public void removeMission(long mGroupId, long mMissionId) {
        MissionGroup changeGroup = null;
        BaseItem removeMission = null;
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            if (mGroupId == item.getId()) {
                changeGroup = (MissionGroup) item;
            }
            if (mMissionId == item.getId()) {
                index = i;
                removeMission = item;
            }
        }
        if (changeGroup != null) {
            changeGroup.getMissionList()
                       .remove(removeMission);
            if (changeGroup.isExpand()) {
                notifyItemRemoved(index + 1);
                items.remove(index);
            }
        }
    }

    /**
     * The owning group is the row whose id equals the mission's resource id; the swap itself is
     * done by replaceMission, with an offset of 1 for the notify position.
     */
    public void updateMission(MissionItem mission) {
        MissionGroup changeGroup = null;
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            if (mission.getResourceId() == item.getId()) {
                changeGroup = (MissionGroup) item;
                index = i;
                break;
            }
        }
        if (changeGroup != null) {
            replaceMission(index, changeGroup, mission, 1);
        }
    }

    /**
     * Puts the new mission at the old one's place in the group's list and carries over its checked
     * state. When the group is expanded, its row in items is swapped too: a group at index 4 and a
     * mission at 2 give items index 7, and with offset 1 position 8 is notified. A mission not
     * found in the group leaves both lists untouched.
     */
    protected void replaceMission(int groupIndex,
                                  MissionGroup group,
                                  MissionItem mission,
                                  int offset) {
        int missionIndex = -1;
        for (int j = 0; j < group.getMissionList()
                                 .size(); j++) {
            BaseItem existing = group.getMissionList()
                                .get(j);
            // 找到要替换的任务, 保留其选中状态
            if (mission.getId() == existing.getId()) {
                missionIndex = j;
                mission.setChecked(((MissionItem) existing).isChecked());
                break;
            }
        }
        if (missionIndex < 0)
            return;

        group.getMissionList()
             .remove(missionIndex);
        group.getMissionList()
             .add(missionIndex, mission);
        if (group.isExpand()) {
            int item = groupIndex + 1 + missionIndex;
            items.remove(item);
            items.add(item, mission);
            notifyItemChanged(item + offset);
        }
    }

    /**
     * Runs after a page of missions has loaded. It records hasMore, clears the footer's loading
     * flag, and then inserts missions before the group's create-mission row, in items when the
     * group is expanded and in the group's own list always. It returns at once if the group is not
     * in items.
     */
    public void updateChildren(boolean hasMore, List<MissionItem> missions, MissionGroup group) {
        this.hasMore = hasMore;
        int headerIndex = items.indexOf(group);
        if (headerIndex < 0)
            return;

        int oldMissionFooterIndex = group.getMissionList()
                                         .size() - 2;
        // oldMissionFooterIndex is one before the footer, at the create-mission row: three
        // missions, the row and the footer give 3, with the footer at 4.
        MissionFooter oldMissionFooter = (MissionFooter) group.getMissionList()
                                                              .get(oldMissionFooterIndex + 1);
        oldMissionFooter.setLoadMore(false);
        // With nothing more to load, the footer is dropped from items only if it is shown, but
        // from the group's list in every case; otherwise it stays and is redrawn out of its
        // loading state.
        if (!hasMore) {
            // 更新数据集后, 没有更多数据,将已展开列表中的Footer删除
            if (group.isExpand()) {
                int footerIndex = items.indexOf(oldMissionFooter);
                notifyItemRemoved(footerIndex + 1);
                items.remove(footerIndex);
            }
            // 将group中missionList中的footer移除掉,避免后续错误
            group.getMissionList()
                 .remove(oldMissionFooterIndex + 1);
        } else {
            // 停止加载的loading
            int footerIndex = items.indexOf(oldMissionFooter);
            notifyItemChanged(footerIndex + 1);
        }

        // The footer comes after the create-mission row, so removing it above does not move the
        // insert point. Example: a group at index 5 with three missions inserts at items index 9
        // and notifies from 10.
        if (group.isExpand()) {
            // 更新数据
            items.addAll(headerIndex + oldMissionFooterIndex + 1, missions);
            notifyItemRangeInserted(headerIndex + oldMissionFooterIndex + 2, missions.size());
        }
        // The group's own list takes the missions before its create-mission row, as items does,
        // whether or not the group is expanded.
        group.getMissionList()
             .addAll(oldMissionFooterIndex, missions);

    }

    /**
     * Clears the loading flag on the footer, taken as the last entry of the group's list, and
     * redraws its row only when it is shown; if the group or the footer is not in items, nothing
     * is notified.
     */
    public void stopLoadingMore(MissionGroup group) {
        int headerIndex = items.indexOf(group);
        if (headerIndex < 0)
            return;

        int groupSize = group.getMissionList()
                             .size();
        MissionFooter footer = (MissionFooter) group.getMissionList()
                                                    .get(groupSize - 1);
        footer.setLoadMore(false);
        int footerIndex = items.indexOf(footer);
        if (footerIndex < 0) {
            return;
        }
        footerIndex++;
        notifyItemChanged(footerIndex);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setListener(OnPlanActionListener listener) {
        this.listener = listener;
    }

    /**
     * Row-action callbacks. This adapter calls only onCreatePlanClick, onMissionClick, onLoadMore
     * and onCreateMission; it never calls the other methods.
     */
    public interface OnPlanActionListener {
        /**
         * 创建任务墙
         */
        void onCreatePlanClick();

        /**
         * 点击任务
         */
        void onMissionClick(MissionItem missionItem);

        /**
         * 重命名
         */

        void onPlanRename(MissionGroup group);
        /**
         * 删除任务墙
         */
        void onPlanDelete(long planId, String name);


        void onNewMissionClick();

        void onPlanResult(boolean success, String title);

        /**
         * 加载更多
         */
        void onLoadMore(MissionGroup parent);

        /**
         * 创建任务
         */
        void onCreateMission(long planId, String title);
    }
}
