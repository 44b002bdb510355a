/*
 * Pairs the mission process screen with its presenter: the presenter pushes a fresh page through
 * showActions or a following page through appendActions. It reads getActionCount as the next page
 * offset and checks isViewAttached before touching the view.
 */
package com.lp.dds.listplus.ui.mine.notify.process;

import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.MissionSummary;

import java.util.List;

public interface MissionProcessContract {
    interface ProcessView extends ContextAwareView<ProcessPresenter> {
        void hideLoading();
        void showError(String msg);
        void showActions(List<MissionSummary.MissionAction> actions, boolean hasMore);
        void appendActions(List<MissionSummary.MissionAction> actions, boolean hasMore);
        boolean isViewAttached();
        int getActionCount();
    }

    interface ProcessPresenter {
        void requestPage(boolean isAppend);
        void release();
    }
}
