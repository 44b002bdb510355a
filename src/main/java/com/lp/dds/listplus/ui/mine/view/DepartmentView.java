/*
 * View contract for a screen that is handed a list of DepartmentBean entries to display.
 */
package com.lp.dds.listplus.ui.mine.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;

import java.util.List;

public interface DepartmentView extends BaseView {
    void showDepartments(List<DepartmentBean> departmentBeen);
}
