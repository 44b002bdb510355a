/*
 * View callbacks for showing a task's members and for refreshing them after an add or remove
 * request.
 */
package com.lp.dds.listplus.ui.project.content.detail.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;

import java.util.List;

public interface ProjectMemberView extends BaseView {
    void showMembers(List<ProjectMemberInfo> list);

    /**
     * 添加/删除项目成员后更新界面
     */
    void showUpdatedMembers(boolean delete, List<ProjectMemberInfo> list);
}
