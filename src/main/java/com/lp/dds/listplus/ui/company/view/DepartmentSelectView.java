package com.lp.dds.listplus.ui.company.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;

/**
 * Callbacks for department selection: a count and the chosen department.
 */
public interface DepartmentSelectView extends BaseView {

    void showCount(int count);
    void selectDepartment(DepartmentBean department);
}
