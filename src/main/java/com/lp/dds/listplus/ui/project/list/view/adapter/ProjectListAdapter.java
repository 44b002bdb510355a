/*
 * Binds project tasks to RecyclerView rows that show the summary title, the manager and a
 * collapsible layout of sub-projects. onBindViewHolder reads each task's summaryBean, hands off to
 * bindTitle and bindChildren, and wires the row, child and toggle taps. toggleChildren flips the
 * row's project id in the shared expandedIds set, and bindChildren reads that set on every later
 * bind. The list is replaced, appended to and cleared through replaceTasks, appendTasks and
 * clearTasks, each of which notifies the RecyclerView.
 */
package com.lp.dds.listplus.ui.project.list.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.view.ProjectChildLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Project rows, each with its sub-projects in a child layout that the expand toggle opens and
 * closes. A tap on a row goes to the item listener, a tap on a sub-project to the child listener.
 */
public class ProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    private CopyOnWriteArrayList<TaskBO> tasks;
    private ItemClickListener itemClickListener;
    private ChildClickListener childClickListener;

    // 子列表已展开的项目 ID
    protected Set<Long> expandedIds = new HashSet<>();

    public interface ItemClickListener {
        void onItemClick(TaskBO task);
    }

    public interface ChildClickListener {
        void onChildClick(TaskBO task);
    }

    public ProjectListAdapter(Context context, CopyOnWriteArrayList<TaskBO> tasks) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and getTask never see null.
        this.tasks = tasks != null ? tasks : new CopyOnWriteArrayList<TaskBO>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.projects_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
        final TaskBO task = getTask(position);
        // Every task must carry a summaryBean; a null one throws on the next line.
        final TaskSummaryBean summary = task.summaryBean;
        // isGetInto == 1 gives the textMain colour and any other value gives textShallow, for
        // example 0 shows a shallow title.
        bindTitle(holder, summary.isGetInto == 1, summary.title);
        holder.managerText.setText(summary.managerName);
        // The top icon is hidden on every bind, whatever the holder showed before it was recycled.
        holder.topIcon.setVisibility(View.GONE);
        // Runs on every bind because holders are reused, so a recycled holder must not keep
        // another row's open child list.
        bindChildren(holder, summary.id, task.subList);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(task);
                }
            }
        });
        holder.childLayout.setOnChildClickedListener(new ProjectChildLayout.ChildClickedListener() {
            @Override
            public void onChildClicked(TaskBO child) {
                if (childClickListener != null) {
                    childClickListener.onChildClick(child);
                }
            }
        });
        holder.expandWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the subList and id captured at this bind, which stay correct because each
                // bind sets a new listener.
                toggleChildren(holder, task.subList, summary.id);
            }
        });
    }

    protected void bindTitle(ProjectViewHolder holder, boolean hasText, String title) {
        holder.nameText.setTextColor(holder.getColor(hasText ? R.color.textMain : R.color.textShallow));
        holder.nameText.setText(title);
    }

    /**
     * The toggle and the child layout show only when there are sub-projects; expandedIds keeps
     * the open rows open when they are bound again.
     */
    protected void bindChildren(ProjectViewHolder holder, long id, List<TaskBO> files) {
        // A non-null but empty subList is treated the same as null: no toggle and no children.
        if (files != null && !files.isEmpty()) {
            holder.expandWrapper.setVisibility(View.VISIBLE);
            holder.childLayout.setVisibility(View.VISIBLE);
            if (expandedIds.contains(id)) {
                holder.expandIcon.setImageResource(R.drawable.project_list_back_n);
                // The true passed here and to hideChildren sets the state at once, unlike the
                // animated expandChildren and collapseChildren in toggleChildren.
                holder.childLayout.showChildren(files, true);
            } else {
                holder.expandIcon.setImageResource(R.drawable.project_list_open_n);
                holder.childLayout.hideChildren(true);
            }
        } else {
            // Children are cleared before the layout is hidden, so a recycled holder cannot show
            // stale sub-projects later.
            holder.childLayout.hideChildren(true);
            holder.expandWrapper.setVisibility(View.GONE);
            holder.childLayout.setVisibility(View.GONE);
        }
    }

    protected void toggleChildren(ProjectViewHolder holder, List<TaskBO> files, long id) {
        if (expandedIds.contains(id)) {
            // collapseChildren gets the child count, or 0 when subList is null.
            holder.childLayout.collapseChildren(files != null ? files.size() : 0);
            holder.expandIcon.setImageResource(R.drawable.project_list_open_n);
            expandedIds.remove(id);
        } else {
            holder.childLayout.expandChildren(files);
            holder.expandIcon.setImageResource(R.drawable.project_list_back_n);
            // Ids are project summary ids, so two rows with the same id open and close together on
            // their next bind.
            expandedIds.add(id);
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public TaskBO getTask(int position) {
        return tasks.get(position);
    }

    public CopyOnWriteArrayList<TaskBO> getTasks() {
        return tasks;
    }

    public void replaceTasks(List<TaskBO> taskBOs) {
        // The list is copied into a new one, so a list got earlier from getTasks no longer backs
        // the adapter. expandedIds is not cleared, so a project id that appears again keeps its
        // open state.
        tasks = new CopyOnWriteArrayList<>(taskBOs);
        notifyDataSetChanged();
    }

    /**
     * The insert position is the offset plus the old size, as in ProjectContactAdapter.
     */
    public void appendTasks(List<TaskBO> taskBOs, int startIndex) {
        // The size is read before addAll so that it is the old size. For example, with 10 rows,
        // startIndex 0 and 5 new tasks, the insert is reported at 10 for a count of 5.
        int size = tasks.size();
        tasks.addAll(taskBOs);
        notifyItemRangeInserted(startIndex + size, taskBOs.size());
    }

    public void clearTasks() {
        tasks.clear();
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public static class ProjectViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView managerText;
        public ImageView topIcon;
        public ImageView expandIcon;
        public View expandWrapper;
        public ProjectChildLayout childLayout;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.projects_item_name);
            managerText = (TextView) itemView.findViewById(R.id.projects_item_manager);
            topIcon = (ImageView) itemView.findViewById(R.id.projects_item_top);
            expandIcon = (ImageView) itemView.findViewById(R.id.projects_item_expand);
            expandWrapper = itemView.findViewById(R.id.projects_item_expand_wrapper);
            childLayout = (ProjectChildLayout) itemView.findViewById(R.id.projects_item_child);
        }

        public int getColor(int resId) {
            // The colour is resolved through the item view's context, with the plain getColor(int)
            // of Resources.
            return itemView.getContext().getResources().getColor(resId);
        }
    }
}
