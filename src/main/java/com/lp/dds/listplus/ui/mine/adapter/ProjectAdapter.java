/*
 * Binds each TaskBO as a project card with title, manager, done percentage, progress bar, and open
 * and total item counts. When a project has sub-projects, the card gets a toggle that shows or
 * hides a nested list driven by SubProjectAdapter. setExpanded keeps the list, the collapse button
 * and the toggle icon in step.
 */
package com.lp.dds.listplus.ui.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;

import java.util.List;

public class ProjectAdapter extends SimpleRecyclerAdapter<TaskBO> {

    public ProjectAdapter(List<TaskBO> data, Context context) {
        super(R.layout.item_member_project, data, context);
    }

    @Override
    protected void convert(ItemViewHolder holder, TaskBO item, int position) {
        final TaskSummaryBean summary = item.summaryBean;
        holder.setImageResource(R.id.iv_icon, R.drawable.ic_head_project_medium);
        holder.setText(R.id.tv_title, summary.title);
        String manager = "";
        // Keeps the last member with relationType 1. If there is none, the label shows only its
        // prefix.
        for (TaskMemberBean member : item.memberBeans) {
            if (member.relationType == 1) {
                manager = member.personName;
            }
        }
        holder.setText(R.id.tv_manager, context.getString(R.string.charge_people) + manager);

        int finishPercent = 0;
        // Skipping the division when both counts are zero avoids dividing by zero and leaves 0%.
        // For example, 4 done and 0 in progress gives 4/4 times 100, which is 100.
        if (summary.itemDoneNum > 0 || summary.itemDoingNum > 0) {
            finishPercent = (int) ((summary.itemDoneNum / (summary.itemDoingNum + summary.itemDoneNum)) * 100);
        }

        setPercent(holder, finishPercent);
        holder.setText(R.id.tv_un_finish, String.valueOf((int) summary.itemDoingNum));
        holder.setText(R.id.tv_all_count, String.valueOf((int) (summary.itemDoneNum + summary.itemDoingNum)));

        ProgressBar progressBar = (ProgressBar) holder.findView(R.id.progressBar);
        // The progress drawable is set on each bind, before the progress value.
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.layout_progress_drawable));
        progressBar.setProgress(finishPercent);

        bindSubList(holder, item);
    }

    private void setPercent(ItemViewHolder holder, int percent) {
        // Only exactly 100 gets the highlight colour. Every other value resets to the normal
        // colour, because a recycled row may have shown 100 before.
        if (percent == 100) {
            holder.setTextColor(R.id.tv_finish_percent, Color.parseColor("#10BFD6"));
        } else {
            holder.setTextColor(R.id.tv_finish_percent, context.getResources().getColor(R.color.textNormal));
        }
        holder.setText(R.id.tv_finish_percent, percent + "%");
    }

    private void bindSubList(final ItemViewHolder holder, TaskBO item) {
        List<TaskBO> subList = item.subList;
        // With no sub-projects, the toggle is hidden and the card is forced collapsed, so a
        // recycled card that was expanded doesn't show a stale list.
        if (subList == null || subList.size() <= 0) {
            holder.setVisible(R.id.iv_toggle, false);
            setExpanded(holder, false);
            return;
        }

        holder.setVisible(R.id.iv_toggle, true);
        // The collapse button only ever collapses.
        holder.setOnClickListener(R.id.iv_collapsed, (View v) -> setExpanded(holder, false));
        holder.setOnClickListener(R.id.iv_toggle, (View v) -> {
            // The open state is read from the nested list's visibility, so the view itself holds
            // it.
            if (holder.findView(R.id.rv_recycler).getVisibility() == View.VISIBLE) {
                setExpanded(holder, false);
            } else {
                setExpanded(holder, true);
            }
        });

        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_recycler);
        // A new layout manager and adapter are made on each bind of a card that has sub-projects.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new SubProjectAdapter(subList, context));
        // With nested scrolling off, the inner list moves with the outer list instead of scrolling
        // on its own.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void setExpanded(ItemViewHolder holder, boolean expanded) {
        holder.setVisible(R.id.rv_recycler, expanded);
        holder.setVisible(R.id.iv_collapsed, expanded);
        holder.setImageResource(R.id.iv_toggle, expanded ? R.drawable.project_list_back_n : R.drawable.project_list_open_n);
    }
}
