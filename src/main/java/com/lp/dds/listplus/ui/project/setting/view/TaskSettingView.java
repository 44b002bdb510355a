package com.lp.dds.listplus.ui.project.setting.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.TaskBO;

import java.util.Date;

/**
 * 任务设置
 */

public interface TaskSettingView extends BaseView {
    /**
     * 显示项目详情
     */
    void onTaskLoaded(TaskBO taskBO);

    /**
     * 静默刷新后更新项目详情
     */
    void onTaskRefreshed(TaskBO taskBO);

    /**
     * 退出项目成功
     */
    void onQuitSucceed();

    /**
     * 删除项目成功
     */
    void onDeleteSucceed();

    /**
     * 添加成员后重新加载
     */
    void reloadTask();

    /**
     * 显示项目优先级
     */
    void setProjectLevel(int important);

    /**
     * 显示开始时间
     */
    void onStartDateSet(Date startDate);

    /**
     * 显示结束时间
     */
    void onEndDateSet(Date endDate);

    /**
     * 显示项目所属
     */
    void onOwnerChanged(String ownerName, long ownerId);
}
