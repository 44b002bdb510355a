package com.lp.dds.listplus.ui.document.filelist;

/**
 * Callbacks a file list screen receives for loading, empty, refresh and load-more states.
 */
public interface FileListView {

    void showLoading();

    void hideLoading();

    void showEmpty();

    void onRefreshDone();

    void onLoadMoreDone();
}
