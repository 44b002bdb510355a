/*
 * Callbacks for a department list screen: spinner and loading-dialog control, plus delivery of the
 * loaded departments.
 */
package com.lp.dds.listplus.ui.company.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;

import java.util.List;

public interface DepartmentListView extends BaseView {

    void hideLoadingDialog();

    void showLoading();
    void hideLoading();
    void showDepartments(List<DepartmentBean> results);
}
