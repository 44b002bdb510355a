/*
 * Binds TaskBO rows showing the project title, highlighted by the filter text when one is set.
 * While binding top-level projects, it records the positions where the current account is not a
 * member. Callers read those positions through getNonMemberPositions once rows have been bound.
 */
package com.lp.dds.listplus.ui.contact.view.adapter;

import android.content.Context;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends SimpleRecyclerAdapter<TaskBO> {
    /**
     * Created lazily on the first non-member row, so it stays null until then. Positions are only
     * ever added, never removed, and only for rows that have actually been bound.
     */
    private List<Integer> nonMemberPositions;
    private String filterText = null;

    public TaskListAdapter(int layoutResId, Context context) {
        super(layoutResId, context);
    }

    public TaskListAdapter(int layoutResId, List<TaskBO> data, Context context) {
        super(layoutResId, data, context);
    }

    @Override
    protected void convert(ItemViewHolder helper, TaskBO taskBO, int position) {
        if (filterText != null) {
            helper.setText(R.id.tv_name, TextUtil.highlightKeyword(taskBO.summaryBean.title, filterText));
        } else {
            helper.setText(R.id.tv_name, taskBO.summaryBean.title);
        }
        if (!isSubProject(taskBO)) {
            checkMembership(taskBO, position);
        }
    }

    // Records the position when the current account is not a member of the task
    private boolean checkMembership(TaskBO bo, int position) {
        for (TaskMemberBean bean : bo.memberBeans) {
            // Membership is matched by comparing the account string with the member's resourceId
            // as text; for example, resourceId 42 matches account "42". The first match returns
            // true without recording anything.
            if (AppState.getAccount().equals(String.valueOf(bean.resourceId))) {
                return true;
            }
        }
        if (nonMemberPositions == null) {
            nonMemberPositions = new ArrayList<>();
        }
        if (!nonMemberPositions.contains(position)) {
            nonMemberPositions.add(position);
        }
        return false;
    }

    private boolean isSubProject(TaskBO bo) {
        return bo.summaryBean.parentId > 0;
    }

    public void setFilter(String filterText) {
        this.filterText = filterText;
    }

    public List<Integer> getNonMemberPositions() {
        return nonMemberPositions;
    }
}
