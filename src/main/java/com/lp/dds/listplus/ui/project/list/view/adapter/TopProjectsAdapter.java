/*
 * Extends ProjectListAdapter with a pin marker. After the parent binds a row, topIcon is shown
 * only when the task summary's topId is above zero, and it is hidden when showTopIcon is false.
 */
package com.lp.dds.listplus.ui.project.list.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.TaskBO;

import java.util.concurrent.CopyOnWriteArrayList;

public class TopProjectsAdapter extends ProjectListAdapter {
    private boolean showTopIcon = true;

    public TopProjectsAdapter(Context context, CopyOnWriteArrayList<TaskBO> tasks) {
        super(context, tasks);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        if (showTopIcon) {
            ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
            long topId = getTask(i).summaryBean.topId;
            // For example, topId 0 gives isTop false, so the icon is hidden. A topId of 7 shows it
            // with the active drawable.
            boolean isTop = topId > 0;
            holder.topIcon.setVisibility(isTop ? View.VISIBLE : View.GONE);
            holder.topIcon.setImageResource(isTop ? R.drawable.ic_projects_item_top_active : R.drawable.ic_projects_item_top);
        } else {
            ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
            holder.topIcon.setVisibility(View.GONE);
        }
    }
}
