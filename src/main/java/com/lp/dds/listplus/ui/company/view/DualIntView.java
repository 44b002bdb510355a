package com.lp.dds.listplus.ui.company.view;

import com.lp.dds.listplus.base.BaseView;

public interface DualIntView extends BaseView {

    /**
     * Single callback carrying a type and its new value.
     */
    void onPairChanged(int type, int value);
}
