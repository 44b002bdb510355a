/*
 * Pairs a paged task-list view with its presenter. Loaded pages go to showTasks to replace the
 * list or to appendTasks to extend it, and hasMore says whether another page may follow.
 */
package com.lp.dds.listplus.ui.project.list.tasks;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.TaskBO;

import java.util.concurrent.CopyOnWriteArrayList;

public interface TaskListContract {
    interface View extends ContextAwareView<Presenter> {
        int getPage();

        void showTasks(CopyOnWriteArrayList<TaskBO> tasks, boolean hasMore);

        void appendTasks(CopyOnWriteArrayList<TaskBO> tasks, boolean hasMore);

        void showLoadError();
    }

    interface Presenter {
        void loadTasks(boolean next, int page);

        void saveTasks();

    }
}
