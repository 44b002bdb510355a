/*
 * Shows one mixed list of transfer tasks, in which each task's transType picks the row kind: 3 is
 * a header row, 4 is a finished local file, and any other value is a transfer row. File rows open
 * on tap and can be deleted from disk after confirmation on long press. Transfer rows show name,
 * type icon and a status driven by transState, with a retry button in state 2, speed and progress
 * in state 3, and a long-press menu that asks to remove the task. Each user action ends in a
 * TransferActionListener call; the adapter changes its list only through setTransfers.
 */
package com.lp.dds.listplus.ui.document.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.document.transfer2.TransferTask;
import com.lp.dds.listplus.util.FileIconMapper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.TransportProgressView;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import io.vov.vitamio.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransferListAdapter extends RecyclerView.Adapter {


	private List<TransferTask> items = new ArrayList<>();
	private TransferActionListener listener;
	/**
	 * Status texts indexed by transState minus 2, so states 2 to 5 map to entries 0 to 3 in order;
	 * state 1 shows the completion time instead.
	 */
	private static final String[] statusLabels = {"下载失败", "正在下载", "等待下载", "暂停下载"};

	/**
	 * Holds the caller's list itself, not a copy.
	 */
	public TransferListAdapter(List<TransferTask> files, TransferActionListener listener) {
		this.listener = listener;
		this.items = files;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ItemViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	/**
	 * The view type comes straight from the task, so header and finished-file rows are tasks with
	 * transType 3 or 4 in the same list.
	 */
	@Override
	public int getItemViewType(int position) {
		return items.get(position).getTransType();
	}

	/**
	 * Type 4 reuses the downloaded-file row layout; only the default case builds a
	 * TransferViewHolder, which the default branch of bindItem casts to.
	 */
	public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case 3:
				return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate
						(R.layout.transfer_list_header_item, parent, false));
			case 4:
				return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate
						(R.layout.transfer_download_local_item, parent, false));
			default:
				return new TransferViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.transfer_list_item, parent, false));
		}

	}

	public void bindItem(final ItemViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case 3:
				// The header text is fixed, not taken from the task.
				holder.setText(R.id.download_list_header_text, "已完成");
				break;
			case 4:
				final TransferTask item = getTransfer(position);
				String fileName = item.fileName;
				holder.setText(R.id.transfer_download_local_name, fileName);

				final File file = new File(item.getFilePath());
				// Checked on disk at bind time; a missing path is treated as a file.
				final boolean isDirectory = file.isDirectory();
				if (isDirectory) {
					holder.setImageResource(R.id.transfer_download_local_icon, R.drawable.clouddisk_list_folder_n);
				} else {
					holder.setImageResource(R.id.transfer_download_local_icon, FileIconMapper.getFileIconRes(fileName));
				}
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isDirectory) {
							listener.onDirOpen(file);
						} else {
							listener.onFileOpen(file);
						}
					}
				});

				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showFileMenu(holder, file, isDirectory);
						return true;
					}
				});
				break;
			default:
				// The cast holds because createItemHolder makes a TransferViewHolder for every
				// type other than 3 and 4.
				final TransferViewHolder viewHolder = (TransferViewHolder) holder;
				final TransferTask task = getTransfer(position);
				String name = task.fileName;
				viewHolder.name.setText(name);

				//file type
				int iconId = FileIconMapper.getFileIconRes(name);
				viewHolder.icon.setImageResource(iconId);

				//state
				int state = task.transState;
				// State 2 draws the status in the warning colour; all other states use the normal
				// text colour.
				viewHolder.state.setTextColor(holder.itemView.getContext().getResources().getColor(state == 2 ? R.color.warning : R.color.textNormal));
				// Example: state 1 shows completedTime formatted with the date_type_main pattern,
				// while state 3 shows statusLabels[1].
				viewHolder.state.setText(state == 1
						? uikit.common.util.sys.DateTimeUtils.formatMillis(task.completedTime, holder.itemView.getContext().getString(R.string.date_type_main))
						: statusLabels[state - 2]);

				//size
				if (state == 3) {
					// Only state 3 shows a speed line and the progress bar; other states show the
					// total file size instead.
					viewHolder.size.setText(String.format(Locale.getDefault(), holder.itemView.getContext().getString(R.string.transfer_speed),
							Formatter.formatFileSize(holder.itemView.getContext(), task.speed)));
					viewHolder.stateIcon.setVisibility(View.GONE);
					viewHolder.reloadButton.setVisibility(View.GONE);

					int progress = task.progress;
					viewHolder.progress.setProgress(progress);
					viewHolder.progress.setVisibility(View.VISIBLE);
				} else {
					viewHolder.size.setText(Formatter.formatFileSize(holder.itemView.getContext(), task.fileSize));
					// Each branch sets the visibility of the progress bar, state icon and reload
					// button, because a reused holder keeps whatever a previous row left visible.
					viewHolder.progress.setVisibility(View.GONE);
					if (state == 1) {
						viewHolder.reloadButton.setVisibility(View.GONE);
						viewHolder.stateIcon.setImageResource(R.drawable.translist_complete_n);
						viewHolder.stateIcon.setVisibility(View.VISIBLE);
					} else if (state == 4) {
						viewHolder.reloadButton.setVisibility(View.GONE);
						viewHolder.stateIcon.setImageResource(R.drawable.translist_wait_n);
						viewHolder.stateIcon.setVisibility(View.VISIBLE);
					} else if (state == 2) {
						viewHolder.stateIcon.setVisibility(View.GONE);
						viewHolder.reloadButton.setVisibility(View.VISIBLE);
						// The position is read at click time since earlier rows may have been
						// removed; the listener decides how to retry.
						viewHolder.reloadButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								listener.onRetry(holder.getAdapterPosition());
							}
						});
					} else {
						viewHolder.reloadButton.setVisibility(View.GONE);
						viewHolder.stateIcon.setVisibility(View.GONE);
					}
				}
				// The position passed here is read at press time, and confirmTransferDelete reads
				// it again when the user confirms.
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showTransferMenu(viewHolder, holder.getAdapterPosition(), task);
						return false;
					}
				});
		}

	}

	/**
	 * One-item sheet whose delete entry leads to a confirmation, then deletion on disk.
	 */
	private void showFileMenu(final ItemViewHolder holder, final File file, final boolean isDirectory) {
		ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(holder.itemView.getContext()).build();
		dialog.addItem(holder.itemView.getContext().getString(R.string.delete), new ActionSheetBottomDialog.ItemClickListener() {
			@Override
			public void onClick(int which) {
				confirmDelete(holder, file, isDirectory);
			}
		});
		dialog.show();
	}

	/**
	 * On success only the listener is told; the item stays in items until the listener changes the
	 * list.
	 */
	private void confirmDelete(final ItemViewHolder holder, final File file, final boolean isDirectory) {

		final String fileName = file.getName();

		TextReminderDialog dialog = new TextReminderDialog(holder.itemView.getContext());
		dialog.setText(holder.itemView.getContext().getString(isDirectory ? R.string.confirm_folder_delete : R.string.confirm_file_delete));
		dialog.setConfirmAction(holder.itemView.getContext().getString(R.string.confirm), new TextReminderDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				if (isDirectory) {
					// A failed delete shows a toast with the file name and reports nothing to the
					// listener.
					if (!FileUtils.deleteDir(file)) {
						ToastHelper.showToastInfo(String.format(Locale.getDefault(), holder.itemView.getContext().getString(R.string.delete_failed_file), fileName));
					} else {
						listener.onItemDeleted(holder.getAdapterPosition());
					}
				} else {
					if (!file.delete()) {
						ToastHelper.showToastInfo(String.format(Locale.getDefault(), holder.itemView.getContext().getString(R.string.delete_failed_file), fileName));
					} else {
						listener.onItemDeleted(holder.getAdapterPosition());
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Shows a one-entry sheet whose delete entry opens the confirmation for this task.
	 */
	private void showTransferMenu(final TransferViewHolder holder, int position, final TransferTask task) {
		ActionSheetBottomDialog dialog = new ActionSheetBottomDialog(holder.itemView.getContext()).build();
		dialog.addItem(holder.itemView.getContext().getString(R.string.delete), new ActionSheetBottomDialog.ItemClickListener() {
			@Override
			public void onClick(int which) {
				confirmTransferDelete(holder, task);
			}
		});
		dialog.show();
	}

	private void confirmTransferDelete(final TransferViewHolder holder, final TransferTask task) {

		TextReminderDialog dialog = new TextReminderDialog(holder.itemView.getContext());
		dialog.setText(holder.itemView.getContext().getString(R.string.delete_transfer_info));
		dialog.setConfirmAction(holder.itemView.getContext().getString(R.string.confirm), new TextReminderDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				// Skips the report if the task left the list while the dialog was open, for
				// example after setTransfers; position and transState are read at confirm time.
				if (items.contains(task)) {
					listener.onTransferRemoved(holder.getAdapterPosition(), task.transState);
				}
			}
		});
		dialog.show();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public TransferTask getTransfer(int position) {
		return items.get(position);
	}


	public interface TransferActionListener {
		void onRetry(int position);

		void onTransferRemoved(int position, int state);

		void onDirOpen(File directory);

		void onItemDeleted(int position);

		void onFileOpen(File file);
	}

	/**
	 * Swaps in the caller's list and rebinds all rows.
	 */
	public void setTransfers(List<TransferTask> files) {
		this.items = files;
		notifyDataSetChanged();
	}


	/**
	 * Looks up each view of a transfer row once, so bindItem can set them on every bind without
	 * further lookups.
	 */
	public class TransferViewHolder extends ItemViewHolder {

		ImageView icon;
		TextView name;
		TextView state;
		TextView size;
		TransportProgressView progress;
		ImageView stateIcon;
		ImageView reloadButton;

		public TransferViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) findView(R.id.transfer_list_item_icon);
			name = (TextView) findView(R.id.transfer_list_item_name);
			state = (TextView) findView(R.id.transfer_list_item_state);
			size = (TextView) findView(R.id.transfer_list_item_size);
			progress = (TransportProgressView) findView(R.id.transfer_list_item_progress);
			stateIcon = (ImageView) findView(R.id.transfer_list_item_state_ic);
			reloadButton = (ImageView) findView(R.id.transfer_list_item_reload);
		}
	}
}
