package com.lp.dds.listplus.ui.document.filelist;

/**
 * Operations on the selected files of a file list page, started from HomeFragment's operate bar.
 */
public interface FileListView {

    void downloadSelected();

    void confirmDeleteSelected();

    void sendSelected();

    void shareSelected();

    void showMoreOperations();
}
