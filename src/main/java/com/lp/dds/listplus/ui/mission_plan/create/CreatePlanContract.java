package com.lp.dds.listplus.ui.mission_plan.create;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.ScheduleSummaryBean;
import com.lp.dds.listplus.network.entity.result.ScheduleSummaryBo;

import java.util.Calendar;

/**
 * Contract between the plan create/edit screen and the presenter that sends its requests.
 */
public interface CreatePlanContract {

    /**
     * Implementations must give a live Context from getContext, because the presenter reads error
     * strings from it.
     */
    interface CreatePlanView extends ContextAwareView<CreatePlanPresenter> {
        void showPlanDetail(ScheduleSummaryBean summary);

        void onAddSucceed(ScheduleSummaryBo bo);

        /**
         * A null message means a network error; a non-null one is the server's own text.
         */
        void onAddFailed(String message);

        void onUpdateSucceed(ScheduleSummaryBo bo);

        void onUpdateFailed(String message);

        /**
         * 界面仍处于活动状态时返回true,网络回调据此决定是否更新界面.
         */
        boolean isActive();
    }

    interface CreatePlanPresenter {

        /**
         * 查询计划详情
         */
        void findPlan(String planId);

        /**
         * 修改计划
         */
        void updatePlan(String planId, String planName, long[] userIds, Calendar startDate, Calendar endDate);

        /**
         * 添加计划
         *
         * @param planName  计划名
         * @param userIds   计划参与人
         * @param startDate 开始时间
         * @param endDate   结束时间
         */
        void addPlan(String planName, long[] userIds, Calendar startDate, Calendar endDate);
    }

}
