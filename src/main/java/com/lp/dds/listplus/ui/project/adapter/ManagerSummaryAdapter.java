/*
 * Shows summary entries as read-only rows, like its ReadOnlyFileListAdapter parent, but with two
 * changes: the row icon is the medium organization avatar, and the date field shows the manager's
 * name.
 */
package com.lp.dds.listplus.ui.project.adapter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.adapter.ItemViewHolder;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.openfile.adapter.ReadOnlyFileListAdapter;

import java.util.List;
import java.util.Locale;

public class ManagerSummaryAdapter extends ReadOnlyFileListAdapter {

    public ManagerSummaryAdapter(int layoutResId, List<ArcSummaryBean> data, Context context) {
        super(layoutResId, data, context);
    }

    @Override
    protected void bindIcon(ItemViewHolder helper,
                            ArcSummaryBean bean) {
        helper.setImageResource(R.id.file_icon, R.drawable.ic_head_organization_medium);
    }

    @Override
    protected void bindDate(ItemViewHolder helper, ArcSummaryBean bean) {
        // The date slot is reused for the manager: personName is formatted into the
        // project_item_manager template using the device locale, so no date appears in this row.
        helper.setText(R.id.file_date, String.format(Locale.getDefault(),
                context.getString(R.string.project_item_manager),bean.personName));
    }
}
