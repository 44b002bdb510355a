/*
 * Pairs a paged task-list screen with its presenter. The view calls loadPage for the first page or
 * the next one. The presenter answers through showTasks or appendTasks, each with a hasMore flag,
 * or through showError or showLoadMoreError. setFilterType chooses which source the next load
 * uses, and shareToChat adds the given friends to a task.
 */
package com.lp.dds.listplus.ui.project.common.tasklist;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskBO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface TaskListContract {

    /**
     * 分页列表页面视图接口
     */
    interface TaskListView extends ContextAwareView<TaskListPresenter> {
        // 选项标签定义
        String[] OPTION_LABELS = {"选择父项目", "转发到多人聊天", "公司项目", "选择指派项目"};


        void hideLoading();

        /**
         * Replaces the whole list; hasMore false tells the view that no further page exists.
         */
        void showTasks(CopyOnWriteArrayList<TaskBO> tasks, boolean hasMore);

        void appendTasks(CopyOnWriteArrayList<TaskBO> tasks, boolean hasMore);

        void showError(String msg);

        void showLoadMoreError(String msg);

        void clearTasks();

        /**
         * The presenter checks this in every network callback before it touches the view.
         */
        boolean isActive();

        List<Friend> getSelectedFriends();
    }


    /**
     * 页面分页加载契约
     */
    interface TaskListPresenter {

        void loadPage(boolean loadMore);

        /**
         * 设置筛选类型
         * @param filterType 筛选类型
         */
        void setFilterType(int filterType);

        void shareToChat(String chatId, List<Friend> friends);

    }
}
