/*
 * Callbacks for a screen that lists departments, with one method for a loaded list and another for
 * the empty case.
 */
package com.lp.dds.listplus.ui.crm.customer.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.CrmDepartmentBean;

import java.util.List;

public interface DepartmentView extends BaseView {
    /**
     * 显示获取到的部门列表
     * @param departments 部门列表
     */
    void showDepartments(List<CrmDepartmentBean> departments);

    void showDepartmentsEmpty();
}
