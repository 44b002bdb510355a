package com.lp.dds.listplus.ui.project.setting.view;

import com.lp.dds.listplus.base.BaseView;

/**
 * Callbacks for the project info edit screen; onStatusSaved fires after saving, onModifyFail when
 * the server refuses the change.
 */
public interface ProjectStatusView extends BaseView {

    /**
     * 保存失败
     */
    void onModifyFail();

    /**
     * 保存任务状态
     */
    void onStatusSaved();
}
