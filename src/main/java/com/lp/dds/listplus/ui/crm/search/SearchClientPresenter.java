/*
 * Runs customer searches for SearchClientView. searchClients puts the view into its reload state,
 * issues the request through SaleModel with a timestamp task id, and adds the returned call to the
 * requests collection from BasePresenter. Each outcome first calls onRefreshRequested. It then
 * shows the results, the error state for an empty list, or an empty state whose click repeats the
 * same search.
 */
package com.lp.dds.listplus.ui.crm.search;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.SaleModel;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.util.JsonUtils;

import okhttp3.Call;

public class SearchClientPresenter extends BasePresenter<SearchClientView> {
    private SaleModel mModel;

    public SearchClientPresenter(Context context) {
        super(context);
        mModel = new SaleModel(context);
    }

    public void searchClients(String keyword, int state) {
        view.reloadData();
        requests.add(mModel.searchCustomers(String.valueOf(AppState.getTimestamp()), keyword, state, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onRefreshRequested();
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry reuses the keyword and state captured by this call.
                        searchClients(keyword, state);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                view.onRefreshRequested();
                Result<ListObject<ClientInfo>> result = JsonUtils.parseListResult(response, ClientInfo.class);
                // Both code 200 and a true result flag are required; if either fails, the response
                // is handled like a network error, with a retry click.
                if (result.code == 200 && result.result) {
                    // A null or empty list, for example when no customer matches the keyword,
                    // shows the error state with no click handler.
                    if (result.data.list != null && !result.data.list.isEmpty()) {
                        view.showSearchResult(result.data.list, keyword);
                    } else {
                        view.showErrorState(null);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchClients(keyword, state);
                        }
                    });
                }
            }
        }));
    }
}
