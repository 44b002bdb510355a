package com.lp.dds.listplus.ui.project.setting.view;

import com.lp.dds.listplus.base.BaseView;

/**
 * Callbacks for the project settings screen; onSettingSaved fires after saving.
 */
public interface ProjectSettingView extends BaseView{

    /**
     * 初始化监听
     */
    void initListeners();

    /**
     * 保存任务状态
     */
    void onSettingSaved();
}
