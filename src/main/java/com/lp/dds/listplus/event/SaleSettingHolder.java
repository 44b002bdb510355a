/*
 * Holds one SaleSettingBean reference, set in the constructor and exposed through a getter with no
 * setter.
 */
package com.lp.dds.listplus.event;

import com.lp.dds.listplus.network.entity.result.SaleSettingBean;

public class SaleSettingHolder {

    private SaleSettingBean saleSetting;

    public SaleSettingHolder(SaleSettingBean saleSetting) {
        this.saleSetting = saleSetting;
    }

    public SaleSettingBean getSaleSetting() {
        return saleSetting;
    }
}
