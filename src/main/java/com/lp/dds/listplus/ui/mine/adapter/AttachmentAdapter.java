/*
 * Binds attachment rows from ArcSummaryBean items on top of FileListAdapter. convert sets the
 * icon, size and name and registers two child views for clicks. openItem routes an opened item to
 * the image browser, the video player, the general file viewer or a toast. Both bindIcon and
 * openItem give a fallback result for code 1 and codes above 11, and treat 9 and 10 as usable only
 * when the title is a video.
 */
package com.lp.dds.listplus.ui.mine.adapter;

import android.content.Context;
import android.text.format.Formatter;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.util.MimeUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;
import com.lp.dds.listplus.ui.openfile.view.ImageBrowseActivity;
import com.lp.dds.listplus.ui.openfile.view.OpenFileActivity;
import com.lp.dds.listplus.ui.openfile.view.OpenVideoActivity;

import java.util.List;

public class AttachmentAdapter extends FileListAdapter {

    public AttachmentAdapter(List<ArcSummaryBean> items, Context context) {
        super(R.layout.item_mission_attachment, items, context);
    }

    @Override
    protected void convert(ItemViewHolder holder, ArcSummaryBean item, int position) {
        bindIcon(holder, item);
        bindSizeAndName(holder, item);
        // Registering the download button and the container lets the base adapter report taps on
        // them as child clicks.
        holder.addChildClickableId(R.id.btn_download);
        holder.addChildClickableId(R.id.ll_container);
    }

    @Override
    protected void bindIcon(ItemViewHolder holder, ArcSummaryBean item) {
        int type = item.atype;
        // atype picks the icon. For example, 12 or 1 gets the generic icon, 9 with a video title
        // gets fileIconResIds[9], and any other code indexes the table directly.
        if (type > 11 || type == 1) {
            holder.setImageResource(R.id.file_icon, R.drawable.clouddisk_list_other_n);
        } else if ((type == 9 || type == 10) && !MimeUtils.isVideo(item.title)) {
            holder.setImageResource(R.id.file_icon, R.drawable.clouddisk_list_other_n);
        } else {
            holder.setImageResource(R.id.file_icon, fileIconResIds[type]);
        }
    }

    private void bindSizeAndName(ItemViewHolder holder, ArcSummaryBean item) {
        // Size is shown only for a nonzero atype. Zero gets the empty string resource, so a
        // recycled row doesn't keep an old size.
        if (item.atype != 0) {
            holder.setText(R.id.file_size, Formatter.formatFileSize(context, item.asize));
        } else {
            holder.setText(R.id.file_size, context.getString(R.string.empty));
        }
        holder.setText(R.id.file_name, item.title);
    }

    @Override
    public void openItem(int position, ArcSummaryBean item) {
        // The branch is chosen by position, not atype. 7 opens the image browser, 1 and 11 or more
        // open the video player only for a video title, and 9 and 10 do the same. Anything else
        // goes to OpenFileActivity with fileIconResIds[position] as its icon.
        if (position >= 11 || position == 1 || position == 7) {
            if (position == 7) {
                ImageBrowseActivity.start(context, item, false);
            } else if (MimeUtils.isVideo(item.title)) {
                OpenVideoActivity.startWithArcSummary(context, item);
            } else {
                ToastHelper.showToastText(context.getString(R.string.unsupport_file_type));
            }
        } else if (position == 9 || position == 10) {
            if (MimeUtils.isVideo(item.title)) {
                OpenVideoActivity.startWithArcSummary(context, item);
            } else {
                ToastHelper.showToastText(context.getString(R.string.unsupport_file_type));
            }
        } else {
            OpenFileActivity.startByArc(context, item.id, item.title, item.atype, item.asize, fileIconResIds[position], item.privType, item.ownerId);
        }
    }
}
