/*
 * Declares the presenter and view sides of the client list screen. The presenter loads groups and
 * clients and creates groups, and each of these three operations reports back through one success
 * and one failure callback on the view.
 */
package com.lp.dds.listplus.ui.mine.client.list;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.network.entity.result.TaskIndustryBean;

import java.util.ArrayList;
import java.util.List;

public interface ClientListContract {
    interface ClientListPresenter {
        boolean isLoaded();

        void loadIndustries();

        void loadClients();

        void setIndustryId(Long id);

        void setIndustries(ArrayList<TaskIndustryBean> industries);

        void createIndustry(String name);

        List<TaskIndustryBean> getIndustries();

        /**
         * Unlike getIndustries, this list starts with a synthetic all-groups entry.
         */
        List<TaskIndustryBean> getDisplayIndustries();
    }

    interface ClientListView extends ContextAwareView<ClientListPresenter> {
        void showClients(List<TaskCustomerBean> clients);

        void onIndustriesLoaded();

        void onClientsLoadFailed();

        void onIndustriesLoadFailed();

        void onIndustryCreated(TaskIndustryBean bean);

        void onIndustryCreateFailed();
    }
}
