/*
 * Shows pending upload attachments with icon, name, status text and speed. Delete taps go to an
 * UploadDeleteListener with the item and its bound position. After the caller removes an item with
 * removeItemAndRebind, the rows after it rebind so their captured positions match the list again.
 */
package com.lp.dds.listplus.ui.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.requests.UploadAttachmentInfo;
import com.lp.dds.listplus.util.FileIconMapper;

import java.util.List;

import uikit.common.util.file.FileUtil;

public class UploadAttachmentAdapter extends SimpleRecyclerAdapter<UploadAttachmentInfo> {
    private UploadDeleteListener listener;

    public UploadAttachmentAdapter(List<UploadAttachmentInfo> data, Context context) {
        super(R.layout.item_upload_attachment, data, context);
    }

    @Override
    protected void convert(ItemViewHolder holder, final UploadAttachmentInfo info, final int position) {
        // The file name is used both to pick the icon and as the displayed name.
        String fileType = info.getFile().getName();
        UploadAttachmentInfo.AttachmentStatus status = info.getStatus();

        // A name without an extension gets the folder icon; otherwise FileIconMapper picks the
        // icon by name.
        if (TextUtils.isEmpty(FileUtil.getExtension(fileType))) {
            holder.setImageResource(R.id.iv_file, R.drawable.clouddisk_list_folder_n);
        } else {
            holder.setImageResource(R.id.iv_file, FileIconMapper.getFileIconRes(fileType));
        }

        // Reset to the normal colour on every bind; only the fail branch turns it red.
        holder.setTextColor(R.id.tv_upload_status, context.getResources().getColor(R.color.textNormal));

        //显示网速
        if (status == UploadAttachmentInfo.AttachmentStatus.UPLOAD_SUCCESS) {
            holder.setText(R.id.tv_speed, "");
        } else if (status == UploadAttachmentInfo.AttachmentStatus.UPLOAD_FAIL) {
            holder.setTextColor(R.id.tv_upload_status, context.getResources().getColor(R.color.red));
            holder.setText(R.id.tv_speed, "");
        } else if (status == UploadAttachmentInfo.AttachmentStatus.UPLOADING) {
            // While uploading with no speed yet, the previous speed text stays.
            if (info.getSpeed() != null) {
                holder.setText(R.id.tv_speed, info.getSpeed());
            }
        }
        holder.setText(R.id.tv_upload_status, status.getStatusMessage());
        holder.setText(R.id.tv_file_name, fileType);
        // position is captured at bind time, which is why a removal must rebind the rows after it.
        holder.setOnClickListener(R.id.iv_delete, (View v) -> {
            if (listener != null) {
                listener.onDelete(info, position);
            }
        });
    }

    public void removeItemAndRebind(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from position to the end. For example, with 5 items and position 2 removed,
        // the size is 4, so rows 2 and 3 rebind with their new positions.
        notifyItemRangeChanged(position, data.size() - position);
    }

    public void setChildClickListener(UploadDeleteListener listener) {
        this.listener = listener;
    }

    public interface UploadDeleteListener {
        void onDelete(UploadAttachmentInfo info, int position);
    }
}
