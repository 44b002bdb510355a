/*
 * Declares the view callbacks through which a presenter hands lists of
 * TaskPagingPresenter.TaskItem to the screen, either to show or to append.
 */
package com.lp.dds.listplus.ui.contact.view;

import com.lp.dds.listplus.base.BaseView;
import com.lp.dds.listplus.ui.contact.presenter.TaskPagingPresenter;

import java.util.List;

public interface ContactIdentityView extends BaseView {
    void showContacts(List<TaskPagingPresenter.TaskItem> items);

    void appendContacts(List<TaskPagingPresenter.TaskItem> items);
}
