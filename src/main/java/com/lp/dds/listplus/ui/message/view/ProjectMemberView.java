/*
 * Single callback through which a presenter hands a loaded list of project members to its view.
 */
package com.lp.dds.listplus.ui.message.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;

import java.util.List;

public interface ProjectMemberView extends BaseView {
    void showMemberList(List<ProjectMemberInfo> data);
}
