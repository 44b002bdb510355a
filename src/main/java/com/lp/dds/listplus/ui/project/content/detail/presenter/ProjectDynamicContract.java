/*
 * Pairs a presenter that loads paged process records with the view it updates. The presenter reads
 * the view's isActive before touching the UI and reads getCount to choose the next offset.
 */
package com.lp.dds.listplus.ui.project.content.detail.presenter;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;

import java.util.List;

public interface ProjectDynamicContract {
    interface Presenter {
        /**
         * 加载数据
         *
         * @param more 是否加载更多数据
         */
        void loadData(boolean more, String taskId, String pid);
    }

    interface View extends ContextAwareView<Presenter> {
        void appendList(List<BehSummaryBean> list, boolean hasMore);

        void showLoadMoreError();

        void showList(List<BehSummaryBean> list, boolean hasMore);

        void showRefreshError();

        /**
         * 该页面活动状态
         */
        boolean isActive();
        /**
         * Rows already shown, used as the start offset of the next page.
         */
        int getCount();

        void hideLoading();
    }
}
