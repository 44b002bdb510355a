/*
 * Defines the view and presenter pair for the project notification screen. The presenter loads
 * cached data, refreshes or loads more, deletes a record by id and clears the cache. The view
 * answers with full or appended lists, each with a hasMore flag. It also has callbacks for
 * loading, errors, stopping the refresh, and delete success or failure.
 */
package com.lp.dds.listplus.ui.mine.notify.project;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;

import java.util.List;

public interface ProjectNotifyContract {
    interface ProjectNotifyView extends ContextAwareView<ProjectNotifyPresenter> {
        void stopRefreshing();

        void onDeleteFailed();

        void showData(List<BehSummaryBean> items, boolean hasMore);

        void showError();

        void appendData(List<BehSummaryBean> items, boolean hasMore);

        void onDeleteSuccess();

        void showLoading();

        int getItemCount();

    }

    interface ProjectNotifyPresenter {
        void loadCachedData();
        void refresh(boolean isLoadMore);

        void deleteBehavior(long id);

        /**
         * Clears the unread count of the project notification session in the recent contacts.
         */
        @Deprecated
        void clearUnread();

        void clearCache();
    }

}
