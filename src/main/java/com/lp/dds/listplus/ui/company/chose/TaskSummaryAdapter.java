/*
 * Backs the organization list: it binds each TaskSummaryBean to a row and shows the check
 * indicator on the row whose id equals selectedId. Taps are reported through
 * OnTaskSelectedListener with the previously selected position and the tapped position.
 * selectedPosition is not set by setSelectedId; it is learned while the selected row is being
 * bound, so it holds the row's index only once that row has been drawn. replaceTasks swaps the
 * list, and appendTasks grows the current list in place.
 */
package com.lp.dds.listplus.ui.company.chose;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

public class TaskSummaryAdapter extends RecyclerView.Adapter<TaskViewHolder> {

    private List<TaskSummaryBean> tasks;

    private boolean hideIndicator = false;
    /**
     * Only ids above 0 can mark a row, so 0 and -1 both mean no selection.
     */
    private long selectedId;
    /**
     * Index into tasks, or -1 when nothing is selected or the selected row has not been bound yet.
     */
    private int selectedPosition = -1;

    private OnTaskSelectedListener listener;

    public interface OnTaskSelectedListener {
        void onTaskSelected(TaskSummaryBean task, int lastPosition, int currentPosition);
    }

    public TaskSummaryAdapter(List<TaskSummaryBean> tasks) {
        this.tasks = tasks;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.project_contact_item, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TaskViewHolder holder, int position) {
        final TaskSummaryBean task = tasks.get(position);
        holder.avatar.setImageResource(R.drawable.ic_head_organization_medium);
        holder.nick.setText(task.title);
        holder.manager.setText(String.format(Locale.getDefault(), holder.getContext().getString(R.string.project_item_manager), task.personName));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Both positions are read when the tap happens, not at bind time, so they
                    // follow later inserts and selection changes.
                    listener.onTaskSelected(task, selectedPosition, holder.getAdapterPosition());
                }
            }
        });

        // When set, hides every indicator whatever the selection is.
        if (hideIndicator) {
            holder.indicator.setVisibility(View.GONE);
        } else if (selectedId > 0 && selectedId == task.id) {
            holder.indicator.setVisibility(View.VISIBLE);
            // Recorded as a side effect of binding; this is the only place a non-negative position
            // is stored.
            selectedPosition = position;
        } else {
            holder.indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public void replaceTasks(List<TaskSummaryBean> tasks, int headersCount) {
        this.tasks = tasks;
        // The previous selectedPosition is kept until the rows are bound again.
        notifyDataSetChanged();
    }

    public void appendTasks(List<TaskSummaryBean> tasks, int headersCount) {
        // New rows start after the headers and the existing rows. For example, 2 headers and 20
        // rows place the first new row at 22. addAll changes the list given earlier in place.
        int start = headersCount + this.tasks.size();
        this.tasks.addAll(tasks);
        notifyItemRangeInserted(start, tasks.size());
    }

    public void setSelectedId(long id) {
        selectedId = id;

        // A negative id clears the position at once, which is how mode 1190 shows no selection.
        if (id < 0) {
            selectedPosition = -1;
            return;
        }

        for (TaskSummaryBean task : tasks) {
            if (task.id == id) {
                // If the id is present, the old selectedPosition is kept until binding finds the
                // new row. If the id is absent, the position is reset to -1.
                return;
            }
        }

        selectedPosition = -1;
    }

    public long getSelectedId() {
        return selectedId;
    }

    public void clearSelectionAt(int headersCount) {
        // Does nothing when no position is recorded. Otherwise the selection is reset to 0 and the
        // old row is redrawn at its index plus headersCount.
        if (selectedPosition < 0) return;

        int viewAdapterPosition = selectedPosition;
        setSelectedId(0);
        notifyItemChanged(viewAdapterPosition + headersCount);
    }

    public void setHideIndicator(boolean hideIndicator) {
        this.hideIndicator = hideIndicator;
    }

    public void setListener(OnTaskSelectedListener listener) {
        this.listener = listener;
    }
}

/**
 * Looks up the row's views once for each inflated row, so onBindViewHolder can fill them without
 * searching again.
 */
class TaskViewHolder extends RecyclerView.ViewHolder {

    RoundedImageView avatar;
    ImageView indicator;
    TextView nick, date, manager;

    public TaskViewHolder(View itemView) {
        super(itemView);

        avatar = (RoundedImageView) itemView.findViewById(R.id.project_contact_item_avatar);
        nick = (TextView) itemView.findViewById(R.id.project_contact_item_nick);
        manager = (TextView) itemView.findViewById(R.id.project_contact_item_manager);
        date = (TextView) itemView.findViewById(R.id.project_contact_item_date);
        indicator = (ImageView) itemView.findViewById(R.id.project_contact_item_indicator);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
