/*
 * One callback delivers the members of a task together with that task's id, so the view can tell
 * which task the list belongs to.
 */
package com.lp.dds.listplus.ui.project.accounting.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;

import java.util.List;

/**
 * <pre>
 *     desc   : 任务成员
 * </pre>
 */
public interface TaskMemberView extends BaseView {
    void showTaskMembers(String taskId,List<TaskMemberBean> taskMemberBeans);
}
