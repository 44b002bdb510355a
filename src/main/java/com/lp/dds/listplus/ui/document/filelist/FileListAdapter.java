/*
 * Extends BasePresenter with Object as its type argument and passes the given Context to the
 * superclass constructor.
 */
package com.lp.dds.listplus.ui.document.filelist;

import android.content.Context;

import com.lp.dds.listplus.base.BasePresenter;

public class FileListAdapter extends BasePresenter<Object> {

    public FileListAdapter(Context context) {
        super(context);
    }
}
