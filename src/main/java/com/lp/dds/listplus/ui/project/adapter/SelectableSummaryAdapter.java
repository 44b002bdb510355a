/*
 * Shows selectable summary entries that differ from FileListAdapter only because isPrivacyMode
 * always returns true; all binding is left to the parent's handling of that flag.
 */
package com.lp.dds.listplus.ui.project.adapter;

import android.content.Context;

import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;

import java.util.List;

public class SelectableSummaryAdapter extends FileListAdapter {

    public SelectableSummaryAdapter(int layoutResId, List<ArcSummaryBean> data, Context context) {
        super(layoutResId, data, context);
    }

    @Override
    protected boolean isPrivacyMode() {
        return true;
    }
}
