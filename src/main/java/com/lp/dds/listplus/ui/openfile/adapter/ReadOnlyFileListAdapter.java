/*
 * A file list whose rows never show a checkbox, because isCheckable always returns false; rows
 * still open on tap through the inherited click handler.
 */
package com.lp.dds.listplus.ui.openfile.adapter;

import android.content.Context;

import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

public class ReadOnlyFileListAdapter extends FileListAdapter {
	public ReadOnlyFileListAdapter(int layoutResId, List<ArcSummaryBean> data, Context context) {
		super(layoutResId, data, context);
	}
	@Override
	protected boolean isCheckable(ArcSummaryBean bean) {
		return false;
	}
}
