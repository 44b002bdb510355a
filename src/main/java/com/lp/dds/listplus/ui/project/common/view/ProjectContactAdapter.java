/*
 * Binds a list of TaskBO entries into RecyclerView rows and reports row taps to an optional
 * listener. Each row shows an avatar chosen from the summary's category and parent id, the title,
 * and a formatted manager line. The list is held by reference: replaceTasks swaps it and redraws
 * every row, while appendTasks adds to it in place and announces only the new range, shifted by
 * the size before the append plus the caller's start index.
 */
package com.lp.dds.listplus.ui.project.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

public class ProjectContactAdapter extends RecyclerView.Adapter {

    private OnItemClickListener listener;
    private List<TaskBO> tasks;

    public ProjectContactAdapter(List<TaskBO> tasks) {
        this.tasks = tasks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.project_contact_item, parent, false));
    }

    /**
     * Categories 4 and 5 get their own icons, and any other category is drawn as a project, where
     * a positive parentId picks the sub-project icon. The click handler reads listener at tap
     * time, so a listener set after binding still receives taps.
     */
    public void bindHolder(ViewHolder holder, int position) {
        final TaskBO task = tasks.get(position);
        if (task.summaryBean.tcategory == 4) {
            holder.avatarView.setImageResource(R.drawable.ic_head_group_medium);
        } else if (task.summaryBean.tcategory == 5) {
            holder.avatarView.setImageResource(R.drawable.ic_head_organization_medium);
        } else {
            if (task.summaryBean.parentId > 0) {
                holder.avatarView.setImageResource(R.drawable.ic_head_sub_project);
            } else {
                holder.avatarView.setImageResource(R.drawable.ic_head_project_medium);
            }
        }
        holder.nickView.setText(task.summaryBean.title);
        // The manager string resource is used as a format pattern, with the manager name as its
        // single argument.
        holder.managerView.setText(String.format(Locale.getDefault(), holder.getViewContext().getString(R.string.project_contact_manager), task.summaryBean.managerName));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTaskSelected(task);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    /**
     * The caller's list becomes the backing list, so later appendTasks calls add into that same
     * list object.
     */
    public void replaceTasks(List<TaskBO> taskBOs, int startIndex) {
        tasks = taskBOs;
        notifyDataSetChanged();
    }

    /**
     * Worked example: with 10 rows held, a startIndex of 1 and 5 new tasks, the insertion is
     * announced at position 11 for 5 items. The backing list must support addAll, so an
     * unmodifiable list would throw here.
     */
    public void appendTasks(List<TaskBO> taskBOs, int startIndex) {
        int size = tasks.size();
        tasks.addAll(taskBOs);
        startIndex += size;
        notifyItemRangeInserted(startIndex, taskBOs.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the hosting screen, which receives the whole TaskBO of the tapped row.
     */
    interface OnItemClickListener {

        void onTaskSelected(TaskBO taskSummaryBean);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView avatarView;
        TextView nickView;
        TextView managerView;
        TextView dateView;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.project_contact_item_avatar);
            nickView = (TextView) itemView.findViewById(R.id.project_contact_item_nick);
            managerView = (TextView) itemView.findViewById(R.id.project_contact_item_manager);
            dateView = (TextView) itemView.findViewById(R.id.project_contact_item_date);
        }

        /**
         * Used while binding to resolve the manager format string from resources.
         */
        public Context getViewContext() {
            return itemView.getContext();
        }
    }

}
