/*
 * Declares a BaseView callback that receives a single message string.
 */
package com.lp.dds.listplus.ui.project.view;

import com.lp.dds.listplus.base.BaseView;

public interface MessageView extends BaseView {

    void showMessage(String message);
}
