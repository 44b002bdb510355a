/*
 * Callbacks a task detail screen implements to receive a task, project members, task members, and
 * notice that its group chat was quit.
 */
package com.lp.dds.listplus.ui.message.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;

import java.util.List;

public interface TaskDetailView extends BaseView {

    void showTask(TaskBO data);

    void showProjectMembers(List<ProjectMemberInfo> data);

    void showTaskMembers(List<TaskMemberBean> items);

    void onGroupChatQuit();
}
