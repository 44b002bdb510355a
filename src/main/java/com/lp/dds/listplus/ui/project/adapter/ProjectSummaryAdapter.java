/*
 * Shows summary entries as read-only rows, inheriting all binding from ReadOnlyFileListAdapter
 * except the icon, where every row gets the same medium project avatar whatever the bean holds.
 */
package com.lp.dds.listplus.ui.project.adapter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.openfile.adapter.ReadOnlyFileListAdapter;

import java.util.List;

public class ProjectSummaryAdapter extends ReadOnlyFileListAdapter {

    public ProjectSummaryAdapter(int layoutResId, List<ArcSummaryBean> data, Context context) {
        super(layoutResId, data, context);
    }

    @Override
    protected void bindIcon(ItemViewHolder helper,
                            ArcSummaryBean bean) {
        helper.setImageResource(R.id.file_icon, R.drawable.ic_head_project_medium);
    }

}
