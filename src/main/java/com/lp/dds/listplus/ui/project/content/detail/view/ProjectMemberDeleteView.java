/*
 * View callback that refreshes the member list after an add or remove request, with a flag saying
 * which was done.
 */
package com.lp.dds.listplus.ui.project.content.detail.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;

import java.util.List;

public interface ProjectMemberDeleteView extends BaseView {
    /**
     * 添加/删除项目成员后更新界面
     */
    void showUpdatedMembers(boolean delete, List<ProjectMemberInfo> list);

}
