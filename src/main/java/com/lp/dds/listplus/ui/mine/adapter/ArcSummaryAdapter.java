/*
 * Reuses the file-list adapter for ArcSummaryBean rows: a row is checkable only when its atype is
 * non-zero, and the adapter always reports privacy mode.
 */
package com.lp.dds.listplus.ui.mine.adapter;

import android.content.Context;

import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;

import java.util.List;

public class ArcSummaryAdapter extends FileListAdapter {

    public ArcSummaryAdapter(int layoutResId, List<ArcSummaryBean> data, Context context) {
        super(layoutResId, data, context);
    }

    /**
     * An atype of 0 blocks checking; any other value, including a negative one, allows it.
     */
    @Override
    protected boolean isCheckable(ArcSummaryBean data) { return data.atype != 0;}

    @Override
    protected boolean isPrivacyMode() {
        return true;
    }
}
