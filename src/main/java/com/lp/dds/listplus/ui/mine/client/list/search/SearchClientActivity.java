/*
 * Lets the user search customers by keyword and lists the matches. A search from the SearchView
 * shows the progress indicator, hides any empty view and calls CustomerApi.searchCustomers. The
 * callback parses the JSON into a Result, then either fills the adapter or shows a no-results or
 * load-failed state. The activity also listens to the adapter: a row tap opens the detail screen
 * and a call tap opens the dialer. The empty view is built on first use and reused afterwards, and
 * its retry repeats the search with the text currently in the SearchView.
 */
package com.lp.dds.listplus.ui.mine.client.list.search;

import com.google.gson.reflect.TypeToken;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.client.CustomerApi;
import com.lp.dds.listplus.ui.mine.client.detail.ClientDetailActivity;
import com.lp.dds.listplus.ui.mine.client.list.ClientListAdapter;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.SearchView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchClientActivity extends BaseActivity implements ClientListAdapter.OnCallClickListener, ClientListAdapter.OnClientClickListener {

    private ImageButton backButton;
    private SearchView searchView;
    private AVLoadingIndicatorView progressView;
    private RecyclerView recyclerView;
    private ClientListAdapter adapter;

    /**
     * Created by the first showEmptyState call, so it stays null until a search ends empty or
     * fails; hideEmptyView checks for that.
     */
    private EmptyStateView emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchClientActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_client);

        // initViews must run first, because the listeners set up next use searchView and
        // backButton, which it finds.
        initViews();
        initListeners();
    }

    private void initListeners() {
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String text) {
                // The indicator is shown and any earlier empty or failure view is hidden before
                // the request, so only this search's outcome is visible afterwards.
                progressView.setVisibility(View.VISIBLE);
                hideEmptyView();
                searchCustomers(text);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
    }

    /**
     * Runs on a successful response. An empty list shows the no-results state (type 2) and does
     * not clear the adapter, so earlier rows stay; a non-empty list is handed to the adapter.
     */
    private void showResults(List<TaskCustomerBean> results) {
        progressView.setVisibility(View.GONE);
        if (results.isEmpty()) {
            showEmptyState(2, null);
        } else {
            adapter.setClients(results);
        }
    }

    @Override
    public void onClientClick(TaskCustomerBean client) {
        ClientDetailActivity.startDetail(this, client);
    }

    @Override
    public void onCall(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call; for
        // example "12345" becomes the URI tel:12345.
        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(it);
    }

    private void searchCustomers(String keyword) {
        CustomerApi.searchCustomers(new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressView.setVisibility(View.GONE);
                showEmptyState(1, null);
            }

            @Override
            public void onResponse(String response, int id) {
                // The anonymous TypeToken subclass keeps the full nested generic type, so
                // data.list is deserialized as TaskCustomerBean objects rather than plain maps.
                Result<ListObject<TaskCustomerBean>> result = JsonUtils.fromJson(response, new TypeToken<Result<ListObject<TaskCustomerBean>>>() {
                });
                // Only code 200 counts as success. Any other code hides the progress and shows a
                // toast, leaving the list and the empty view as they were.
                if (result.code == 200) {
                    showResults(result.data.list);
                } else {
                    progressView.setVisibility(View.GONE);
                    ToastHelper.showToastInfo("\u641c\u7d22\u5931\u8d25");
                }
            }
        }, 0, keyword);
    }

    /**
     * Type 1 shows the load-failed view with a retry; any other value shows the no-results view.
     */
    private void showEmptyState(int type, String errorMsg) {
        if (emptyView == null) {
            // Looked up from the window's decor view, so the view with this id is found anywhere
            // in the activity layout.
            emptyView = new EmptyStateView(getWindow().getDecorView(), R.id.search_client_empty);
        }

        if (type == 1) {
            emptyView.showLoadFailed(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideEmptyView();
                    progressView.setVisibility(View.VISIBLE);
                    // Retry reads the current search text, so a query edited after the failure is
                    // the one searched.
                    searchCustomers(searchView.getSearchText());
                }
            });
        } else {
            emptyView.showEmpty(R.string.empty_search, R.drawable.search_without_result_n, R.string.empty, null);
        }
        emptyView.show();
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.hide();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before leaving, so it does not stay open over the previous
        // screen.
        setKeyboardVisible(false);
        super.onBackPressed();
    }

    private void initViews() {
        backButton = (ImageButton) findView(R.id.search_client_back);
        searchView = (SearchView) findView(R.id.search_client_search);
        progressView = (AVLoadingIndicatorView) findView(R.id.search_client_progress);
        recyclerView = (RecyclerView) findView(R.id.search_client_list);

        // Starts with an empty list so the RecyclerView has an adapter before any result arrives;
        // this activity handles both row and call clicks.
        adapter = new ClientListAdapter(new ArrayList<TaskCustomerBean>());
        adapter.setOnClientClickListener(this);
        adapter.setOnCallClickListener(this);
        recyclerView.setAdapter(adapter);
    }
}
