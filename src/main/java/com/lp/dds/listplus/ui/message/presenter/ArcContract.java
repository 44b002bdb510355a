/*
 * Declares the two roles of an arc browsing screen. ArcView takes loaded, filtered and cleared arc
 * lists, task summaries and tasks, plus an error code with a message for each failed load, update,
 * delete or create. ArcNavigator is the view's navigator type and handles folder open and close,
 * back and root moves, and the current arc selection.
 */
package com.lp.dds.listplus.ui.message.presenter;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.document.transfer2.ArcFolderPage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface ArcContract {
    interface ArcView extends ContextAwareView<ArcNavigator> {
        void showArcs(List<ArcSummaryBean> arcSummaries);

        void showLoadError(int errorCode, String msg);

        void showFilteredArcs(List<ArcSummaryBean> filteredArcs);

        void showTaskSummaries(List<TaskSummaryBean> tasks);

        /**
         * Takes a CopyOnWriteArrayList, so callers must hand over that concrete type rather than
         * any List.
         */
        void showTasks(CopyOnWriteArrayList<TaskBO> tasks);

        void showUpdateError(int errorCode, String msg);

        void showDeleteError(int errorCode, String msg);

        void showSendSuccess(ArrayList<ArcSummaryBean> expertRoom);

        void showCreateError(int errorCode, String msg);

        void showArcsCleared();
    }

    interface ArcNavigator {
        void onFolderOpened(boolean isRoot, ArcFolderPage currentFolder);

        void goBack();

        void goToRoot();

        boolean canGoBack();

        void onFolderClosed(boolean isRoot, ArcFolderPage currentFolder);

        void setSelectedArcs(ArrayList<ArcSummaryBean> arcs);
    }
}
