/*
 * Binds a list of TransferTask entries to rows of an upload list in a RecyclerView. For each row
 * it picks the label, icon, size text, progress bar and action buttons from the task's numeric
 * transState. The adapter keeps the caller's list reference rather than a copy, so whoever changes
 * that list must then call notifyRemoved or notifyInserted with the changed index. Row actions
 * never edit the list here; they go to the TransferActionListener. Deletion comes either from the
 * buttons shown in state 7 or from a long-press menu followed by a confirmation dialog.
 */
package com.lp.dds.listplus.ui.document.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.ui.document.transfer2.TransferTask;
import com.lp.dds.listplus.util.FileIconMapper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.TransportProgressView;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UploadListAdapter extends RecyclerView.Adapter<UploadListAdapter.ViewHolder> {
    /**
     * The empty list is replaced by the constructor's argument, so passing null leaves this null
     * and getItemCount would throw NullPointerException.
     */
    private List<TransferTask> data = new ArrayList<>();
    /**
     * Dereferenced without a null check in every click handler, so it must be non-null before any
     * row is tapped.
     */
    private TransferActionListener listener;


    public UploadListAdapter(List<TransferTask> data, TransferActionListener listener) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.transfer_upload_list_item, parent, false));
    }

    /**
     * Recycled holders keep whatever visibility the previous row left, so each branch sets its
     * views explicitly. A state outside 1, 2, 3, 4 and 7 matches no switch case, so stateIcon,
     * reload and the action buttons keep the previous row's visibility.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final android.content.Context context = viewHolder.itemView.getContext();
        final TransferTask task = getItem(i);
        final String fileName = task.fileName;
        // name
        viewHolder.name.setText(fileName);
        // icon
        int iconRes = FileIconMapper.getFileIconRes(fileName);
        viewHolder.icon.setImageResource(iconRes);
        // state
        int state = task.transState;
        // States 2 and 7 get the warning colour; every other state uses the normal text colour.
        viewHolder.state.setTextColor(context.getResources().getColor(
                state == 2 || state == 7 ?
                        R.color.warning : R.color.textNormal));
        // State 1 shows completedTime formatted with the date_type_main pattern. Any other state
        // reads transport_state at index state - 2: state 2 reads entry 0 and state 7 reads entry
        // 5. A state of 0 or below gives a negative index and throws.
        viewHolder.state.setText(state == 1 ?
                uikit.common.util.sys.DateTimeUtils.formatMillis(task.completedTime, context.getString(R.string.date_type_main))
                : context.getResources().getStringArray(R.array.transport_state)[state - 2]);
        // operating status
        if (state == 3) {
            // State 3 is the only case that shows the progress bar, and its size field shows the
            // speed through the transfer_speed format instead of the file size.
            viewHolder.stateIcon.setVisibility(View.GONE);
            viewHolder.reload.setVisibility(View.GONE);
            viewHolder.setActionsVisible(false);
            // size - speed
            viewHolder.size.setText(String.format(Locale.getDefault(), context.getString(R.string.transfer_speed), Formatter.formatFileSize(context, task.speed)));
            // The value is passed to TransportProgressView unchanged; no range is enforced here.
            int progress = task.progress;
            viewHolder.progress.setProgress(progress);
            viewHolder.size.setVisibility(View.VISIBLE);
            viewHolder.progress.setVisibility(View.VISIBLE);
        } else {
            // Outside state 3 the size field shows the total file size as a readable unit string,
            // and the progress bar is hidden.
            viewHolder.size.setText(Formatter.formatFileSize(context, task.fileSize));
            viewHolder.progress.setVisibility(View.GONE);
            switch (state) {
                // States 4 and 1 lay out the row the same way and differ only in the state icon
                // drawable.
                case 4:
                    viewHolder.setActionsVisible(false);
                    viewHolder.reload.setVisibility(View.GONE);
                    viewHolder.size.setVisibility(View.VISIBLE);
                    // operating status
                    viewHolder.stateIcon.setImageResource(R.drawable.translist_wait_n);
                    viewHolder.stateIcon.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    viewHolder.setActionsVisible(false);
                    viewHolder.reload.setVisibility(View.GONE);
                    viewHolder.size.setVisibility(View.VISIBLE);
                    // operating status
                    viewHolder.stateIcon.setImageResource(R.drawable.translist_complete_n);
                    viewHolder.stateIcon.setVisibility(View.VISIBLE);
                    break;
                // State 2 shows only the reload image as an action. Its click reads
                // getAdapterPosition when tapped, so a row that has moved since binding still
                // reports its current index.
                case 2:
                    viewHolder.setActionsVisible(false);
                    viewHolder.stateIcon.setVisibility(View.GONE);
                    viewHolder.size.setVisibility(View.VISIBLE);
                    // retry - no retry
                    viewHolder.reload.setVisibility(View.VISIBLE);
                    viewHolder.reload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View confirmReload) {
                            listener.onRepeat(viewHolder.getAdapterPosition(), task);
                        }
                    });
                    break;
                // State 7 hides the size text, shows the warning icon, and is the only state that
                // shows both action buttons.
                case 7:
                    viewHolder.reload.setVisibility(View.GONE);
                    viewHolder.size.setVisibility(View.GONE);
                    // warning icon
                    viewHolder.stateIcon.setImageResource(R.drawable.ic_warning_black_24dp);
                    viewHolder.stateIcon.setVisibility(View.VISIBLE);
                    // retry - no retry
                    viewHolder.setActionsVisible(true);
                    viewHolder.repeatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row switches to the progress look before the listener runs, and
                            // keeps that look until it is bound again.
                            viewHolder.stateIcon.setVisibility(View.GONE);
                            viewHolder.progress.setVisibility(View.VISIBLE);
                            listener.onRetry(task);
                        }
                    });
                    viewHolder.noRepeatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining the retry deletes at once, skipping the confirmation
                            // dialog that the long-press path shows.
                            deleteItem(viewHolder.getAdapterPosition(), task);
                        }
                    });
                    break;
            }
        }
        // Set in every state, so any row can be deleted by long press; returning false reports the
        // event as not consumed.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteMenu(viewHolder, task);
                return false;
            }
        });
    }

    /**
     * First step of the long-press delete: a bottom sheet with a single delete item. The which
     * index is ignored because only that one item exists.
     */
    private void showDeleteMenu(final ViewHolder viewHolder, final TransferTask task) {
        ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(viewHolder.itemView.getContext()).build();
        dialog.addItem(viewHolder.itemView.getContext().getString(R.string.delete), new ActionSheetBottomDialog.ItemClickListener() {
            @Override
            public void onClick(int which) {
                confirmDelete(viewHolder, task);
            }
        });
        dialog.show();
    }

    /**
     * Second step: deleteItem runs only on confirm, using the adapter position read at confirm
     * time, not when the menu opened.
     */
    private void confirmDelete(final ViewHolder viewHolder, final TransferTask task) {
        TextReminderDialog dialog = new TextReminderDialog(viewHolder.itemView.getContext());
        dialog.setText(viewHolder.itemView.getContext().getString(R.string.delete_transfer_info));
        dialog.setConfirmAction(viewHolder.itemView.getContext().getString(R.string.confirm), new TextReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteItem(viewHolder.getAdapterPosition(), task);
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public TransferTask getItem(int position) {
        return data.get(position);
    }

    /**
     * Shared end point of both delete paths. The adapter never removes the task itself, so the
     * list shrinks only if the listener removes it and calls notifyRemoved. The toast naming the
     * file appears right after the listener returns, whatever the outcome.
     */
    private void deleteItem(int position, TransferTask task) {
        listener.onDelete(position, task);
        ToastHelper.showToastMessage("已删除 " + task.fileName);
    }

    /**
     * These wrappers let the list owner report a change at one index after editing the shared
     * list; without such a call the rows fall out of step with data.
     */
    public void notifyRemoved(int position) {
        this.notifyItemRemoved(position);
    }

    public void notifyInserted(int position) {
        this.notifyItemInserted(position);
    }

    /**
     * The views are found during field initialisation, which Java runs right after super(itemView)
     * returns, so findView already has the item view.
     */
    public class ViewHolder extends ItemViewHolder {
        ImageView icon = (ImageView) findView(R.id.transfer_list_item_icon);
        TextView name = (TextView) findView(R.id.transfer_list_item_name);
        TextView state = (TextView) findView(R.id.transfer_list_item_state);
        TextView size = (TextView) findView(R.id.transfer_list_item_size);
        TransportProgressView progress = (TransportProgressView) findView(R.id.transfer_list_item_progress);
        ImageView stateIcon = (ImageView) findView(R.id.transfer_list_item_state_ic);
        ImageView reload = (ImageView) findView(R.id.transfer_list_item_reload);
        TextView repeatButton = (TextView) findView(R.id.transfer_upload_list_item_repeat);
        TextView noRepeatButton = (TextView) findView(R.id.transfer_upload_list_item_no_repeat);

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Shows or hides the retry and no-retry buttons together; only state 7 passes true.
         */
        void setActionsVisible(boolean visible) {
            repeatButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            noRepeatButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * onRetry comes from the state-7 retry button, onRepeat from the state-2 reload image, and
     * onDelete from both delete paths with the position read when the user acted.
     */
    public interface TransferActionListener {
        void onRetry(TransferTask t);

        void onDelete(int position, TransferTask t);

        void onRepeat(int adapterPosition, final TransferTask task);
    }
}
