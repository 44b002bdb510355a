package com.lp.dds.listplus.ui.document.filelist;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.ArcSummaryBean;

import java.util.List;

public interface DocumentContract {

    interface Presenter {

        void start();

        void shareSummaries(List<ArcSummaryBean> list);

        void sendText(String accountId, String s);

        void sendMessage(String teamId,
                         String message, String accountId, int chatSession);

        void sendNotification(boolean isCreate, String accountId,
                              String message, int notifySession);

        void loadContacts(boolean isSearch, int project);

        boolean isAttached();

        boolean isLoading();

        boolean isValid();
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
