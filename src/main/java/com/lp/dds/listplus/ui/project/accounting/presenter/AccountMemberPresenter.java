/*
 * Filters a task member list by name and shows either the matching members, together with the
 * keyword, or an error state when nothing matches.
 */
package com.lp.dds.listplus.ui.project.accounting.presenter;

import android.content.Context;

import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.ui.project.accounting.view.TaskMemberView;

import java.util.ArrayList;
import java.util.List;

public class AccountMemberPresenter extends BasePresenter<TaskMemberView> {

    public AccountMemberPresenter(Context context) {
        super(context);
    }

    public void filterMembers(String keyword, List<TaskMemberBean> memberBeans) {
        view.dismissStatus();
        List<TaskMemberBean> filters = new ArrayList<>();
        for (TaskMemberBean bean : memberBeans) {
            // contains is case-sensitive and an empty keyword matches every member; a null keyword
            // or personName throws NullPointerException.
            if (bean.personName.contains(keyword)) {
                filters.add(bean);
            }
        }
        if (filters.size() <= 0) {
            view.showErrorState(null);
        } else {
            view.showTaskMembers(keyword, filters);
        }
    }
}
