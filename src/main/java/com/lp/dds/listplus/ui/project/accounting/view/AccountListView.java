/*
 * Callback contract for a screen listing account records, through which a presenter pushes
 * messages, refresh completion, load results, account rows and approved members.
 */
package com.lp.dds.listplus.ui.project.accounting.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.ApprovedMembers;
import com.lp.dds.listplus.ui.project.accounting.model.AccountRecordBean;

import java.util.List;

/**
 * <pre>
 *     desc   :记账记录列表
 * </pre>
 */
public interface AccountListView extends BaseView {
    void showMessage(String message);
    void onRefreshComplete();
    /**
     * hasMore comes with the message so the view can decide whether to allow another load.
     */
    void showLoadResult(String msg,boolean hasMore);
    void showAccountList(List<AccountRecordBean.ListBean> listBeans);
    void showApprovedList(List<ApprovedMembers.TrialMember> memberList);
}
