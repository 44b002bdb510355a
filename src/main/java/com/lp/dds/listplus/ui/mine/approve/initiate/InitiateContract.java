/*
 * Pairs the view and the data source of the initiated-approvals screen. The view binds to a data
 * source through ContextAwareView and supplies the state and date filters; the data source reads
 * them before each request, loads either task records or expense records, and exposes the two
 * adapters the view shows.
 */
package com.lp.dds.listplus.ui.mine.approve.initiate;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.lp.dds.listplus.ui.mine.approve.initiate.initiatemodule.InitiateRecordAdapter;
import com.lp.dds.listplus.ui.mine.approve.initiate.mytrialrecordmodule.MyTrialRecordAdapter;
import com.lp.dds.listplus.ui.project.accounting.model.AccountListResult;

import java.util.List;

public interface InitiateContract {

    interface InitiateView extends ContextAwareView<InitiateDataSource> {

        /**
         * The flag is the one the data source got when loading began, so the view can tell which
         * kind of load finished.
         */
        void showTaskRecords(List<TaskRecordBO> list, boolean isLoadingForTaskRecords);

        void showAccountRecords(List<AccountListResult.ApprovalRecord> list, boolean refresh);

        void showError(String msg, int code);

        void showEmpty(boolean hasError, int errorCode, String title);

        /**
         * Read on each load to fill in the request filters.
         */
        int getTstate();

        String getStartDate();

        String getEndDate();
    }


    interface InitiateDataSource {

        void setRefreshing(boolean refresh);

        void setLoadingMore(boolean loadingMore);

        /**
         * Returns the adapter for task records; getAdapter returns the one for sectioned expense
         * records.
         */
        InitiateRecordAdapter getListModel();

        MyTrialRecordAdapter getAdapter();
    }
}
