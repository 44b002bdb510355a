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

    interface View2 extends ContextAwareView<DocumentContract.Presenter> {

        void showLoading2();

        void showSummaries(List<ArcSummaryBean> beanList);

        void showMessage(String s);

        void showError(int i, String message);

        void hideLoading2();

        void onMembersLoaded(List<ArcSummaryBean> data);

        void onMembersRefreshed(List<ArcSummaryBean> data);

        void showTab(int i);

        void showEmptyView(String empty);

        void onSendSuccess();

        void onSendFailed();

        void dismissDialog();

    }
}
