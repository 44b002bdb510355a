/*
 * Binds sub-project rows inside a project card's nested list: title, manager, done percentage,
 * progress bar, and open and total counts, computed the same way ProjectAdapter does. These rows
 * have no further nesting.
 */
package com.lp.dds.listplus.ui.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ProgressBar;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;

import java.util.List;

public class SubProjectAdapter extends SimpleRecyclerAdapter<TaskBO> {

    public SubProjectAdapter(List<TaskBO> data, Context context) {
        super(R.layout.item_member_sub_project, data, context);
    }

    @Override
    protected void convert(ItemViewHolder holder, TaskBO item, int position) {
        final TaskSummaryBean summary = item.summaryBean;
        holder.setImageResource(R.id.iv_icon, R.drawable.ic_head_sub_project);
        holder.setText(R.id.tv_title, summary.title);

        String manager = "";
        // The last member with relationType 1 wins; the name is empty if there is none.
        for (TaskMemberBean member : item.memberBeans) {
            if (member.relationType == 1) {
                manager = member.personName;
            }
        }
        // The label here is a fixed literal rather than a string resource.
        holder.setText(R.id.tv_manager, "负责人:" + manager);

        int finishPercent = 0;
        // When both counts are zero the division is skipped and 0% is shown. For example, 2 done
        // and 0 in progress gives 2/2 times 100, which is 100.
        if (summary.itemDoneNum > 0 || summary.itemDoingNum > 0) {
            finishPercent = (int) ((summary.itemDoneNum / (summary.itemDoingNum + summary.itemDoneNum)) * 100);
        }

        setPercent(holder, finishPercent);
        holder.setText(R.id.tv_un_finish, String.valueOf((int) summary.itemDoingNum));
        holder.setText(R.id.tv_all_count, String.valueOf((int) (summary.itemDoneNum + summary.itemDoingNum)));

        ProgressBar progressBar = (ProgressBar) holder.findView(R.id.progressBar);
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.layout_progress_drawable));
        progressBar.setProgress(finishPercent);
    }

    private void setPercent(ItemViewHolder holder, int percent) {
        // Only 100 gets the highlight colour. Other values reset to the normal colour, so a
        // recycled row drops the highlight.
        if (percent == 100) {
            holder.setTextColor(R.id.tv_finish_percent, Color.parseColor("#10BFD6"));
        } else {
            holder.setTextColor(R.id.tv_finish_percent, context.getResources().getColor(R.color.textNormal));
        }
        holder.setText(R.id.tv_finish_percent, percent + "%");
    }
}
