package com.lp.dds.listplus.ui.company.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;

/**
 * Callbacks for department management: the row of a deleted department and a created department.
 */
public interface DepartmentSelectView extends BaseView {

    void removeDepartment(int position);
    void addDepartment(DepartmentBean department);
}
