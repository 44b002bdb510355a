/*
 * Shows mission walls and their missions from one flat BaseItem list in a lighter form: only wall
 * (1), mission (3) and load-more footer (5) rows get holders, and only mission taps reach the
 * listener. Its load-more handling mirrors MissionPlanAdapter, except that new missions go
 * directly before the footer, which must be the last entry of each group's own list.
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
import com.lp.dds.listplus.ui.mission_plan.entity.MissionItem;
import com.lp.dds.listplus.ui.mission_plan.viewholder.MissionViewHolder;
import com.lp.dds.listplus.ui.mission_plan.viewholder.MoreHolder;
import com.lp.dds.listplus.ui.mission_plan.viewholder.MissionHolder;
import com.lp.dds.listplus.ui.mission_plan.viewholder.GroupCountHolder;

import java.util.List;

public class MissionPlanSimpleAdapter extends RecyclerView.Adapter {
    protected List<BaseItem> items;
    /**
     * No method here sets it, so holders are always bound with its default value, false.
     */
    private boolean editing;
    protected MissionPlanAdapter.OnPlanActionListener listener;

    public MissionPlanSimpleAdapter(List<BaseItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position)
                    .getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MissionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // View types other than 1, 3 and 5 yield null.
        MissionViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                // 任务墙
                viewHolder = new GroupCountHolder(
                        LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.item_plan_list_new_plan, parent, false));
                break;
            case 5:
                // 更多任务
                viewHolder = new MoreHolder(
                        LayoutInflater.from(parent.getContext())
                                      .inflate(
                                              R.layout.item_plan_list_more_mission, parent, false
                                      ), true);
                break;
            case 3:
                // 任务墙中的任务
                viewHolder = new MissionHolder(
                        LayoutInflater.from(parent.getContext())
                                      .inflate(
                                              R.layout.item_plan_list_new_mission, parent, false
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
        holder.bind(item, editing, listener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setListener supplies a listener.
                if (listener != null) {
                    onItemClick(holder, item);
                }
            }
        });
    }

    private void onItemClick(MissionViewHolder holder, BaseItem item) {
        int itemViewType = item.getType();
        switch (itemViewType) {
            case 1:
                // 任务墙本身点击不处理
                break;
            case 3:
                // 点击进入任务
                listener.onMissionClick((MissionItem) item);
                break;
        }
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
        // Same one-step shift as the notify positions below.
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
     * Unlike MissionPlanAdapter, this version does not store hasMore. It clears the footer's
     * loading flag, removes or redraws the footer, and then inserts the missions where the footer
     * stood. It returns if the group is not in items.
     */
    public void updateChildren(boolean hasMore, List<MissionItem> missions, MissionGroup group) {
        int headerIndex = items.indexOf(group);
        if (headerIndex < 0)
            return;

        int oldMissionFooterIndex = group.getMissionList()
                                         .size() - 2;
        MissionFooter oldMissionFooter = (MissionFooter) group.getMissionList()
                                                              .get(oldMissionFooterIndex + 1);
        oldMissionFooter.setLoadMore(false);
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

        // Example: a group at index 2 whose list holds two missions plus the footer (size 3) gives
        // oldMissionFooterIndex 1. Missions then go in at items index 5 and group-list index 2,
        // notified from 6. If the footer was just removed, the same indexes simply append after
        // the last mission.
        if (group.isExpand()) {
            // 更新数据
            items.addAll(headerIndex + oldMissionFooterIndex + 2, missions);
            notifyItemRangeInserted(headerIndex + oldMissionFooterIndex + 3, missions.size());
        }
        group.getMissionList()
             .addAll(oldMissionFooterIndex + 1, missions);

    }

    /**
     * Works as in MissionPlanAdapter: it clears the loading flag on the last entry of the group's
     * list and redraws that row only if it is shown.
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


    public void setListener(MissionPlanAdapter.OnPlanActionListener listener) {
        this.listener = listener;
    }
}
