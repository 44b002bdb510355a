/*
 * Callbacks the presenter uses to hand results to the record screen: the record list, a reload
 * request, an error message, and an empty or failed status.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.trialrecordmodule;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.ui.project.accounting.model.AccountListResult;

import java.util.List;

public interface TrialRecordView extends BaseView{
    void showRecords(List<AccountListResult.ApprovalRecord> list);
    void onReload();
    void showError(String msg);
    void showStatus(boolean show, int type, String text);
}
