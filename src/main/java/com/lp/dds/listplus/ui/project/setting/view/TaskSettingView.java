package com.lp.dds.listplus.ui.project.setting.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.TaskBO;

import java.util.Date;

/**
 * 任务设置
 */

public interface TaskSettingView extends BaseView {
    /**
     * 初始化监听
     */
    void initListeners();


    /**
     * 初始化事件Views
     */
    void initTaskViews();

    /**
     * 显示当前任务设置
     */
    void showTask(TaskBO summary);

    /**
     * 手动更新某些item
     */
    void showTaskUpdated(TaskBO summary);

    /**
     * 显示截止时间
     * @param deadlineTimeValue 时间数值
     */
    void showDeadline(String deadline, long deadlineTimeValue);

    /**
     * 显示开始时间
     */
    void showStartDate(Date startDate);

    /**
     * 显示结束时间
     */
    void showEndDate(Date endDate);

    /**
     * 显示任务类型
     */
    void showTaskType(int type);

    /**
     * 初始化日期选择器
     */
    void initDatePickers();
}
