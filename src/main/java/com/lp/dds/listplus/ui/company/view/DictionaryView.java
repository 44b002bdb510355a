/*
 * A single callback that delivers the loaded system dictionary entries to a screen.
 */
package com.lp.dds.listplus.ui.company.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.network.entity.result.SysDictionaryBean;

import java.util.List;

public interface DictionaryView extends BaseView {

    void showDictionaries(List<SysDictionaryBean> results);
}
