/*
 * Pairs the mission-wall screen with its presenter. The view shows walls and the missions loaded
 * for them, reports errors and toasts, and drops a wall by id. The presenter deletes walls,
 * creates missions and pages in more missions for one wall.
 */
package com.lp.dds.listplus.ui.mission_plan;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.ui.mission_plan.entity.BaseItem;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionGroup;
import com.lp.dds.listplus.ui.mission_plan.entity.MissionItem;

import java.util.List;

public interface MissionPlanContract {
    interface MissionPlanView extends ContextAwareView<MissionPlanPresenter> {
        // 展示任务墙
        void showPlans(List<BaseItem> mItems);

        // 加载任务墙中任务
        void showMissions(boolean hasMore, List<MissionItem> missions, MissionGroup group);

        void updatePlan(MissionGroup group);

        void showError(String msg);

        void showToast(String msg);

        void removePlan(long planId);
    }

    interface MissionPlanPresenter {
        /***
         * 删除任务墙
         */
        void deletePlan(long planId);

        /**
         * 创建任务接口
         */
        void createMission(String uId,
                           int type,
                           String name,
                           String desc,
                           int startTime,
                           int endTime);

        /***
         * 加载更多任务
         */
        void loadMoreMissions(MissionGroup group);
    }
}
