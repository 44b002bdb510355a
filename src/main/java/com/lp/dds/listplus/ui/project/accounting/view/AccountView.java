/*
 * Callbacks through which a presenter hands an account screen its task, its account record rows, a
 * text message and the summary totals.
 */
package com.lp.dds.listplus.ui.project.accounting.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.ui.project.accounting.model.AccountRecordBean;
import com.lp.dds.listplus.ui.project.accounting.model.AccountSummary2;

import java.util.List;

/**
 * <pre>
 *     desc   :账目
 * </pre>
 */
public interface AccountView extends BaseView {
    void showTask(TaskBO taskBO);

    void showAccountRecords(List<AccountRecordBean.ListBean> listBeans);
    void showMessage(String message);

    void showAccountSummary(AccountSummary2 accountSummary2);
}
