/*
 * Item type for a sectioned list, built on the adapter library's SectionEntity: one constructor
 * makes a header row with a title, the other wraps one account record row.
 */
package com.lp.dds.listplus.ui.project.accounting.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SectionBean extends SectionEntity<AccountRecordBean.ListBean> {
    public SectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionBean(AccountRecordBean.ListBean accountMember) {
        super(accountMember);
    }
}
