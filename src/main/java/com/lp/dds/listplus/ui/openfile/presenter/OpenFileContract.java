/*
 * Declares the view and presenter contract for opening a file. The presenter checks download
 * permission, finds or downloads the file into a local cache, opens it and deletes cached copies,
 * and the view receives each outcome through its callbacks.
 */
package com.lp.dds.listplus.ui.openfile.presenter;

import com.lp.dds.listplus.base.ContextAwareView;

import java.io.File;

public interface OpenFileContract {

    interface View extends ContextAwareView<Presenter> {

        void showErrorCode(int code);

        void onFileCached();

        void showMessage(String msg);

        void showUnavailable();

        void showAvailable();

        void showLoading();

        void hideLoading();

        void updateProgress(float percent, long total);

        void showOpenError(String msg);

        void showDownloaded(File file, String ext);

    }

    interface Presenter {

        void checkDownloadState(long fileId);

        void openFile(File file, String ext);

        void checkCache(String fileName);

        void cancelDownload(String fileName);

        void downloadFile(String fileName, long fileId, String url, boolean isFromIM, int type);

        void deleteCached(long fileId, String fileName);

    }
}
