/*
 * Shows a client's operation records as a paged list loaded from CustomerApi.getCustomerProcess. A
 * refresh requests from index 0 and replaces the adapter contents through showRecords, while
 * load-more requests from the current item count and appends. hasMore, worked out from each page's
 * size, tells the list whether more pages remain. Errors become a toast when rows are already
 * shown and an empty-state view otherwise.
 */
package com.lp.dds.listplus.ui.mine.client.detail.record;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseListFragment;
import com.lp.dds.listplus.network.entity.result.BehSummaryBean;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.client.CustomerApi;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 客户操作记录fragment
 */

public class ClientRecordFragment extends BaseListFragment {
    private ClientRecordAdapter adapter;
    private long objectId;

    /**
     * Set from each successful page and stays true while pages come back full.
     */
    private boolean hasMore = true;

    public static ClientRecordFragment newInstance(long objectId) {
        Bundle args = new Bundle();
        args.putLong("extra_object_id", objectId);
        ClientRecordFragment fragment = new ClientRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        objectId = arguments.getLong("extra_object_id");
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Starts with an empty list, so getItemCount is 0 until the first page arrives, and
        // showError falls back to the empty state.
        this.adapter = new ClientRecordAdapter(new ArrayList<>());
        return adapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActivityTitle(R.string.client_change_record);

        // Pull-to-refresh reloads from the start; reaching the end fetches the next page.
        this.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadRecords(false);
            }

            @Override
            public void onLoadMore() {
                loadRecords(true);
            }
        });

        loadRecords(false);
    }

    private void showRecords(List<BehSummaryBean> records) {
        recyclerView.refreshComplete();
        progressView.setVisibility(View.GONE);

        // An empty first page shows the empty state and leaves the adapter untouched.
        if (records.isEmpty()) {
            showEmptyState(2, "没有操作记录");
        } else {
            int headerCount = 1;
            adapter.setRecords(records, headerCount);
        }

        recyclerView.setNoMore(!hasMore);
    }

    private void showError(@StringRes int errorId) {
        recyclerView.refreshComplete();
        // Existing rows are kept and the error is only shown as a toast; with nothing loaded, the
        // message becomes the empty-state text.
        if (adapter.getItemCount() > 0) {
            ToastHelper.showToastInfoRes(errorId);
        } else {
            showEmptyState(1, getString(errorId));
        }
    }

    private void loadRecords(final boolean more) {
        int beginIndex = 0;
        int pageSize = 20;
        if (more) {
            // The offset is the number of records already held. Example: after one full page of
            // 20, the next request passes beginIndex 20.
            beginIndex = adapter.getItemCount();
        }

        CustomerApi.getCustomerProcess(new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed load-more only stops the footer spinner and shows a toast, so the rows
                // already shown stay.
                if (more) {
                    recyclerView.loadMoreComplete();
                    ToastHelper.showToastInfoRes(R.string.error_network);
                } else {
                    showError(R.string.error_network);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Result<ListObject<BehSummaryBean>> result = JsonUtils
                        .parseListResult(response, BehSummaryBean.class);

                if (result.code == 200) {
                    // pageSize is used only here. A page of 20 means more may follow, while a page
                    // of 13 turns load-more off through setNoMore(true).
                    hasMore = result.data.list.size() >= pageSize;

                    if (more) {
                        recyclerView.loadMoreComplete();
                        adapter.appendRecords(result.data.list, 1);
                        recyclerView.setNoMore(!hasMore);
                    } else {
                        showRecords(result.data.list);
                    }
                } else {
                    if (more) {
                        recyclerView.loadMoreComplete();
                        ToastHelper.showToastInfo("加载失败");
                    } else {
                        showError(R.string.load_failed);
                    }
                }
            }
        }, objectId, beginIndex);
    }

    @Override
    public void bindView(Object object) {

    }

    @Override
    protected int resolveContainerId() {
        return R.id.client_record_container;
    }
}
