/*
 * Pairs the visibility screen with its presenter. The presenter loads and saves department
 * visibility for an object id, and the view receives the department list, a load error message, or
 * a save outcome with an error code.
 */
package com.lp.dds.listplus.ui.mine.client.detail.visibility;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;

import java.util.List;

/**
 * 客户可见部门 mvp Contract
 */

public interface ClientVisibilityContract {
    interface ClientVisibilityPresenter {
        void loadDepartments(long objectId);

        void saveVisibility(long objectId, List<String> departments);
    }

    interface ClientVisibilityView extends ContextAwareView<ClientVisibilityPresenter> {
        void showDepartments(List<DepartmentBean> departments);

        void showError(String message);

        void showSaveError(int errorCode);

        void showSaveSuccess();
    }
}
