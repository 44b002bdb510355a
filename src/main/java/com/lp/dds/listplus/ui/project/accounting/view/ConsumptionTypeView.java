/*
 * Callbacks a presenter uses to deliver consumption categories, report an error message and end
 * the loading state.
 */
package com.lp.dds.listplus.ui.project.accounting.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.ui.project.accounting.model.ConsumptionItem;

import java.util.List;

public interface ConsumptionTypeView extends BaseView {
    void showConsumptionTypes(List<ConsumptionItem> consumptionItems);
    void showError(String msg);
    void hideLoading();
}
