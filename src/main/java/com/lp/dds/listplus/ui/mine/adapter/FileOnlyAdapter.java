/*
 * Lists files like FileListAdapter does, but items whose atype is 0 cannot be checked.
 */
package com.lp.dds.listplus.ui.mine.adapter;

import android.content.Context;

import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;
import com.lp.dds.listplus.ui.openfile.adapter.FileListAdapter;

import java.util.List;

public class FileOnlyAdapter extends FileListAdapter {
    public FileOnlyAdapter(int layoutId, List<ArcSummaryBean> data, Context context) {
        super(layoutId, data, context);
    }

    @Override
    protected boolean isCheckable(ArcSummaryBean item) {
        return item.atype != 0;
    }
}
