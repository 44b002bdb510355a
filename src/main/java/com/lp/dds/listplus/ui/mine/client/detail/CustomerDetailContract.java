/*
 * MVP contract for the customer detail screen. Presenter methods start the load, add, update,
 * delete and member operations, and the view methods receive the matching success or error
 * outcome.
 */
package com.lp.dds.listplus.ui.mine.client.detail;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;

public interface CustomerDetailContract {
    /**
     * Typed by the presenter interface; the presenter implementation calls bindView(this) on the
     * view from its constructor.
     */
    interface CustomerDetailView extends ContextAwareView<CustomerDetailPresenter> {
        void showDeleteSuccess();
        void showDeleteError(int code);

        void showAddError(int code, String msg);

        void showAddedCustomer(TaskCustomerBean data);

        void showUpdateError(int code, String msg);

        void showUpdatedCustomer(TaskCustomerBean data);

        void showMember(TaskMemberBean member);

        void showLoadError(int code, String msg);

        void showCustomer(TaskCustomerBean data);

        void showMemberLoadError();
    }

    interface CustomerDetailPresenter {
        void loadCustomer(long customerId);

        /**
         * type chooses the field memberId is compared with: 1 means the member's resourceId, any
         * other value the member's id.
         */
        void loadMember(long taskBaseId, String memberId, int type);

        void updateCustomer(TaskCustomerBean customerBean);

        void openMemberChooser(Long resourceId);

        void addCustomer(TaskCustomerBean customer);

        void deleteCustomer(Long customerId);
    }
}
