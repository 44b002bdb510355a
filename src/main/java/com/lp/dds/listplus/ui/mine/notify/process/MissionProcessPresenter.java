/*
 * Loads mission actions page by page from the schedule action message service and passes them to
 * the view. requestPage chooses between a fresh load at offset 0 and a follow-on page at the
 * current action count. The requesting flag drops any call made while a request is in flight.
 * loadingMore records which mode the callback must report to, and hasMore starts true and is
 * recomputed from each successful page's size.
 */
package com.lp.dds.listplus.ui.mine.notify.process;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.MissionSummary;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MissionProcessPresenter implements MissionProcessContract.ProcessPresenter {
    private MissionProcessContract.ProcessView view;
    private boolean requesting;
    private boolean loadingMore;
    private boolean hasMore = true;

    public MissionProcessPresenter(MissionProcessContract.ProcessView view) {
        this.view = view;
        this.view.bindView(this);
    }

    @Override
    public void requestPage(boolean more) {
        // Calls that overlap a running request are dropped, not queued.
        if (requesting) return;
        loadingMore = more;
        // Once no more pages exist, no request is made: the view gets an empty list through
        // showActions with hasMore false.
        if (loadingMore)
            if (hasMore)
                fetchPage(view.getActionCount());
            else
                view.showActions(new ArrayList<MissionSummary.MissionAction>(), hasMore);
        else
            fetchPage(0);
    }

    private void fetchPage(int start) {
        requesting = true;
        HttpRequest request = new HttpRequest("http://api.notice.example/tc/systemMessageService/findScheduleActionMessage", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e,int id) {
                // The flag is cleared before the attach check, so a response that arrives after
                // the view is detached does not block later requests.
                requesting = false;
                if (!view.isViewAttached()) return;
                view.hideLoading();
                // A failed follow-on page only shows a toast, so the list already shown stays; a
                // failed fresh load calls showError with null, which falls back to the network
                // error text.
                if (loadingMore)
                    ToastHelper.showToastInfoRes(R.string.error_network);
                else view.showError(null);
                requesting = false;
            }

            @Override
            public void onResponse(String response,int id) {
                requesting = false;
                if (!view.isViewAttached()) return;
                Result result = JsonUtils.fromJson(response, new TypeToken<Result<ListObject<MissionSummary.MissionAction>>>() {
                });
                view.hideLoading();
                // Only code 200 counts as success. For example, a page of 20 keeps hasMore true,
                // while a page of 7 sets it false, so the next load-more makes no request.
                if (result.code == 200) {
                    List<MissionSummary.MissionAction> actions = ((ListObject) result.data).list;
                    // a full page of 20 means more may follow
                    hasMore = actions.size() >= 20;
                    if (loadingMore)
                        view.appendActions(actions, hasMore);
                    else
                        view.showActions(actions, hasMore);
                } else {
                    // Other codes show result.message, or the network error text when it is null.
                    if (loadingMore)
                        ToastHelper.showToastInfo(result.message == null ?
                                view.getContext().getString(R.string.error_network) : result.message);
                    else view.showError(result.message);
                }
                requesting = false;
            }
        });
        // Each request sends the account id as proxyUserToken and the offset as start.
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("start", String.valueOf(start));
        request.execute();
    }

    @Override
    public void release() {

    }
}
