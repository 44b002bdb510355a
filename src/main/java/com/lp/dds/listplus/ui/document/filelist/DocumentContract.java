/*
 * Declares the presenter and view pair for a document list screen. The presenter loads, pages,
 * creates, renames and deletes ArcSummaryBean entries, and the view receives each outcome through
 * its own callback.
 */
package com.lp.dds.listplus.ui.document.filelist;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

public interface DocumentContract {

    interface Presenter {

        void start();

        void deleteFiles(List<ArcSummaryBean> files);

        void createFolder(String parentId, String title);

        void renameFile(String name,
                        String extension, String arcId, int position);

        void loadFolderPage(boolean loadMore, String taskId,
                            String folderId, int start);

        void loadFiles(boolean loadMore, int sortType);

        boolean isLoadingMoreFiles();

        boolean isLoadingMoreFolder();

        boolean isLoading();
    }

    /**
     * The view is bound to this Presenter type through ContextAwareView, and each presenter
     * operation has a matching success or failure callback here.
     */
    interface View extends ContextAwareView<DocumentContract.Presenter> {

        void onFolderCreated();

        void showSummaries(List<ArcSummaryBean> beanList);

        void showMessage(String message);

        void onRenamed(int position, String fileName);

        void hideProgress();

        void onCacheLoaded(List<ArcSummaryBean> data);

        void onFolderPageLoaded(List<ArcSummaryBean> data);

        void showFailure(int operationRes);

        void onRenameFailed(String message);

        void onCacheMissing();

        void onFolderPageRequested();

        void onFilesDeleted();

    }
}
