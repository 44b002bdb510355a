/*
 * Defines the contract between the project list screen and its loader. The presenter takes a load
 * request with an append flag and a state code. The view receives full or appended pages and
 * refresh or load-more errors, and reports whether it is still alive and how many items it holds.
 */
package com.lp.dds.listplus.ui.company.projects;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.TaskBO;

import java.util.concurrent.CopyOnWriteArrayList;

public interface OrganizationProjectsContract {

    interface ProjectsPresenter {
        void loadProjects(boolean autoAppend, int type);
    }

    interface ProjectsView extends ContextAwareView<ProjectsPresenter> {

        void showProjects(CopyOnWriteArrayList<TaskBO> results, boolean hasMore);
        void appendProjects(CopyOnWriteArrayList<TaskBO> results, boolean hasMore);

        void showRefreshError(String message);
        void showLoadMoreError(String message);

        boolean isActive();
        /**
         * The presenter uses this count as the start offset of the next page.
         */
        int getLoadedCount();
    }
}
