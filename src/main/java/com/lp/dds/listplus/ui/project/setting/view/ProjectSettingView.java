package com.lp.dds.listplus.ui.project.setting.view;

import com.lp.dds.listplus.base.BaseView;

/**
 * Callbacks for the project advanced settings screen; dismissProgress ends the wait for a status
 * change, onSettingSaved fires after it was saved.
 */
public interface ProjectSettingView extends BaseView{

    /**
     * 结束等待
     */
    void dismissProgress();

    /**
     * 保存任务状态
     */
    void onSettingSaved();
}
