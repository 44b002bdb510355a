/*
 * Defines the two sides of the organization-switch page. The presenter loads pages of
 * organizations and sets the default one. It reports every outcome back through a separate view
 * callback: first page, next page, the error of each, and selection success or failure.
 */
package com.lp.dds.listplus.ui.company.chose;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;

import java.util.List;

/**
 * Description: 契约接口：机构列表页面的请求列表、选中等
 */

public interface SwitchOrganizationContract {


    /**
     * getLoadedCount returns the number of rows already loaded, which the presenter uses as the
     * paging offset.
     */
    interface View extends ContextAwareView<SwitchOrganizationContract.Presenter> {

        void onSelectSucceeded(TaskSummaryBean task);

        void onListLoaded(List<TaskSummaryBean> tasks, boolean hasMore);

        void onSelectFailed(String errorMessage, int lastPosition, int currentPosition);

        void onLoadError(String errorMessage);

        void onLoadMoreError(String err);

        void onMoreLoaded(List<TaskSummaryBean> tasks, boolean hasMore);

        int getLoadedCount();
    }

    /**
     * loadTasks(true) asks for the next page and false reloads from the start. selectTask carries
     * both list positions so the view can restore the highlight on failure.
     */
    interface Presenter {
        void loadTasks(boolean needMore);


        void selectTask(TaskSummaryBean task, int lastPosition, int currentPosition);
    }

}
