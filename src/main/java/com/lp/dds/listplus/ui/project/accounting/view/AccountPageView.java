package com.lp.dds.listplus.ui.project.accounting.view;

import com.lp.dds.listplus.base.BaseView;

/**
 * <pre>
 *     desc   : 记账显示的View
 * </pre>
 */
public interface AccountPageView extends BaseView {
}
