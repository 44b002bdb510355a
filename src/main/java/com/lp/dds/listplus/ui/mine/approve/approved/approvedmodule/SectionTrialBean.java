/*
 * Wraps either an approval record as a list item or a header row with its title text, as the item
 * type of a sectioned list.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.lp.dds.listplus.ui.project.accounting.model.AccountListResult;

public class SectionTrialBean extends SectionEntity<AccountListResult.ApprovalRecord> {

    public SectionTrialBean(AccountListResult.ApprovalRecord t) {
        super(t);
    }

    public SectionTrialBean(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
