/*
 * Fills the view fields of a SearchFileActivity by looking up each resource id under a root view,
 * and clears them again on unbind. Each lookup fails with an exception naming the field if the
 * view is absent or of another type, so a layout change that drops one of these ids breaks the
 * screen when it is bound. Unbinding may happen once only.
 */
package com.lp.dds.listplus.ui.openfile.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.FileOperateLayout;
import com.lp.dds.listplus.view.SearchView;

public class SearchFileActivity_ViewBinding implements Unbinder {
    private SearchFileActivity target;

    /**
     * With no root given, lookups start from the activity window's decor view, which holds the
     * whole content layout.
     */
    public SearchFileActivity_ViewBinding(SearchFileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchFileActivity_ViewBinding(SearchFileActivity target, View source) {
        this.target = target;

        // The target fields must not be private, because they are assigned directly from this
        // class in the same package.
        target.mBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBack'", ImageView.class);
        target.mSearchResult = Utils.findRequiredViewAsType(source, R.id.tv_search_result, "field 'mSearchResult'", TextView.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_recycler, "field 'mRecycler'", XRecyclerView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
        target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        target.mTvAlreadyChose = Utils.findRequiredViewAsType(source, R.id.tv_already_chose, "field 'mTvAlreadyChose'", TextView.class);
        target.mTvCheckAll = Utils.findRequiredViewAsType(source, R.id.tv_check_all, "field 'mTvCheckAll'", TextView.class);
        target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mSearchContainer'", LinearLayout.class);
        target.mFileChoseLayout = Utils.findRequiredViewAsType(source, R.id.rl_file_chose, "field 'mFileChoseLayout'", RelativeLayout.class);
        target.mFileOperateLayout = Utils.findRequiredViewAsType(source, R.id.file_operate_layout, "field 'mFileOperateLayout'", FileOperateLayout.class);
    }

    @Override
    public void unbind() {
        SearchFileActivity target = this.target;
        // A second unbind throws, because the target reference was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;
        target.mSearchResult = null;
        target.mRecycler = null;
        target.mSearchView = null;
        target.mTvCancel = null;
        target.mTvAlreadyChose = null;
        target.mTvCheckAll = null;
        target.mSearchContainer = null;
        target.mFileChoseLayout = null;
        target.mFileOperateLayout = null;
    }
}
