package com.lp.dds.listplus.ui.company.view;

import com.lp.dds.listplus.base.BaseView;

public interface DualIntView extends BaseView {

    /**
     * Single callback reporting the group and child positions of a removed member.
     */
    void onMemberRemoved(int groupPosition, int childPosition);
}
