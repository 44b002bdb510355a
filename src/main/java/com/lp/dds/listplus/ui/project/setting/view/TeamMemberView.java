package com.lp.dds.listplus.ui.project.setting.view;

import com.lp.dds.listplus.base.BaseView;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * 成员列表
 */

public interface TeamMemberView extends BaseView {
    /**
     * 显示列表
     */
    void showMembers(List<TeamMember> members);


    /**
     * 过滤列表
     */
    void showFilteredMembers(String keyword, List<TeamMember> members);

    /**
     * 项目添加成员
     */
    void onMemberAdded();
}
