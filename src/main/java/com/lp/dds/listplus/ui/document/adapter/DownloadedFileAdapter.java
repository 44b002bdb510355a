/*
 * Shows a list of transfer tasks as local files or folders and turns taps, long presses and
 * deletions into calls on a FileActionListener. Each row is bound from the task's file path, which
 * is checked on disk to pick a folder or file-type icon and to decide whether a tap opens a
 * directory or a file. A long press opens a one-item action sheet, and its delete entry opens a
 * confirmation dialog. Only after the file or folder is gone from disk is the listener told the
 * row's position, and the listener is expected to update the list.
 */
package com.lp.dds.listplus.ui.document.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.ui.document.transfer2.TransferTask;
import com.lp.dds.listplus.util.FileIconMapper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.ActionSheetBottomDialog;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import io.vov.vitamio.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadedFileAdapter extends RecyclerView.Adapter {


	private List<TransferTask> items = new ArrayList<>();
	private FileActionListener listener;

	/**
	 * Keeps the caller's list itself, so changes the caller makes to it appear after refresh or
	 * another notify call; the default empty list is replaced here.
	 */
	public DownloadedFileAdapter(List<TransferTask> files, FileActionListener listener) {
		this.listener = listener;
		this.items = files;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindFileItem((ItemViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
		return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate
				(R.layout.transfer_download_local_item, parent, false));
	}

	/**
	 * Per-row values are captured in final locals so the listeners below act on the file this row
	 * showed when it was bound.
	 */
	public void bindFileItem(final ItemViewHolder holder, int position) {
		final TransferTask item = getFile(position);
		String fileName = item.fileName;
		holder.setText(R.id.transfer_download_local_name, fileName);
		final File file = new File(item.getFilePath());
		// The type is read from disk at bind time; a path that does not exist counts as a file,
		// gets an icon from its name and opens through onFileOpen.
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

		// Returning true consumes the long press, so the normal click does not also fire when the
		// finger lifts.
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showFileMenu(holder, file, isDirectory);
				return true;
			}
		});
	}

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
	 * Deletion happens on disk only; the adapter never removes the task from items, so the
	 * listener must drop it and notify, or the row stays.
	 */
	private void confirmDelete(final ItemViewHolder holder, final File file, final boolean isDirectory) {

		final String fileName = file.getName();

		TextReminderDialog dialog = new TextReminderDialog(holder.itemView.getContext());
		dialog.setText(holder.itemView.getContext().getString(isDirectory ? R.string.confirm_folder_delete : R.string.confirm_file_delete));
		dialog.setConfirmAction(holder.itemView.getContext().getString(R.string.confirm), new TextReminderDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				if (isDirectory) {
					// Folders go through FileUtils.deleteDir and plain files through File.delete;
					// a false result shows a toast with the file name and does not call the
					// listener.
					if (!FileUtils.deleteDir(file)) {
						ToastHelper.showToastInfo(String.format(Locale.getDefault(), holder.itemView.getContext().getString(R.string.delete_failed_file), fileName));
					} else {
						// The position is read now, not at bind time, because earlier removals may
						// have shifted the row; it can be RecyclerView.NO_POSITION if the row is
						// no longer bound.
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


	@Override
	public int getItemCount() {
		return items.size();
	}

	public TransferTask getFile(int position) {
		return items.get(position);
	}


	public interface FileActionListener {
		void onDirOpen(File directory);

		void onItemDeleted(int position);

		void onFileOpen(File file);
	}


	/**
	 * Rebinds every row; use it after the caller has changed the shared list.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}
}
