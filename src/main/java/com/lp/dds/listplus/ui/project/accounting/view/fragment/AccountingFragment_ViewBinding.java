/*
 * Binds the AccountingFragment's view fields. The constructor looks up each view by id inside the
 * given root, checks its type and stores it in the fragment, and unbind sets those fields back to
 * null. The binding holds the fragment until unbind, which may run only once.
 */
package com.lp.dds.listplus.ui.project.accounting.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;

/**
 * Description: 记账
 */

public class AccountingFragment_ViewBinding implements Unbinder{
    /**
     * Non-null between construction and unbind; unbind clears it and treats a null value as a sign
     * of a second call.
     */
    private AccountingFragment target;

    public AccountingFragment_ViewBinding(AccountingFragment target, View view) {
        this.target = target;

        // Throws if the id is missing from the layout or the view has another type; the quoted
        // text names the field in that error.
        target.mRecycler = Utils.findRequiredViewAsType(view, R.id.rv_recycler, "field 'mRecycler'", RecyclerView.class);
        target.mButtonAddRecord = Utils.findRequiredViewAsType(view, R.id.btn_create_record, "field 'mButtonAddRecord'",
                Button.class);
        target.mButtonApply = Utils.findRequiredViewAsType(view, R.id.btn_applay_reimbursement, "field 'mButtonApply'",
                Button.class);

        target.mTextViewContractAmount = Utils.findRequiredViewAsType(view, R.id.tv_contract_amount,
                "field 'mTextViewContractAmount'", TextView.class);
        target.mTextViewTotal = Utils.findRequiredViewAsType(view, R.id.tv_accounting_expenditure_total,
                "field 'mTextViewTotal'",
                TextView.class);
        target.mTextViewIncomTotal = Utils.findRequiredViewAsType(view, R.id.tv_accounting_income_total,
                "field 'mTextViewIncomTotal'",
                TextView.class);
        target.mAvLoadingIndicatorView = Utils.findRequiredViewAsType(view, R.id.mission_plan_progress,
                "field 'mAvLoadingIndicatorView'",
                AVLoadingIndicatorView.class);
    }

    @Override
    public void unbind() {
        AccountingFragment target = this.target;
        // A second unbind throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycler = null;
        target.mButtonAddRecord = null;
        target.mButtonApply = null;
        target.mTextViewContractAmount = null;
        target.mTextViewTotal = null;
        target.mTextViewIncomTotal = null;
        target.mAvLoadingIndicatorView = null;
    }
}
