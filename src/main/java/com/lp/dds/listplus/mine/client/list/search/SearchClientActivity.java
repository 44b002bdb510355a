/*
 * Lets the user search customers by text, shows the matches in a list, and opens a detail page on
 * tap or the phone dialer on the dial action. Submitting text in the SearchView shows the spinner,
 * hides any empty view and calls ClientApi.searchCustomers. The callback then fills the adapter,
 * shows the empty view (for no results or a failed request), or shows a toast on a non-200 code.
 * The progress view, EmptyView and adapter are shared state that every branch touches, and each
 * branch hides the spinner before showing its outcome.
 */
package com.lp.dds.listplus.mine.client.list.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.mine.client.ClientApi;
import com.lp.dds.listplus.mine.client.detail.ClientDetailActivity;
import com.lp.dds.listplus.mine.client.list.ClientListAdapter;
import com.lp.dds.listplus.network.http.callback.ResultCallback;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskCustomerBean;
import com.lp.dds.listplus.util.JsonUtil;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.view.EmptyView;
import com.lp.dds.listplus.view.SearchView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchClientActivity extends BaseActivity3 implements ClientListAdapter.ClientClickListener,
        ClientListAdapter.ClientDialListener {

    /**
     * Launches with a bare Intent, because the page reads no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchClientActivity.class));
    }

    private ClientListAdapter adapter;
    private RecyclerView resultList;
    private SearchView searchView;
    private ImageButton backButton;
    private AVLoadingIndicatorView progressView;
    /**
     * Created by the first showEmpty call and reused after that; it stays null until a search
     * fails or returns nothing, which is why hideEmpty checks for null.
     */
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_client);

        initViews();
        setListeners();
    }

    private void setListeners() {
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String text) {
                // The spinner and empty view are reset before each request, so an earlier failure
                // or empty result does not stay on screen while the new request runs.
                progressView.setVisibility(View.VISIBLE);
                hideEmpty();
                search(text);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });
    }

    private void showResults(List<TaskCustomerBean> customers) {
        progressView.setVisibility(View.GONE);
        // An empty list shows the no-result state (any type other than 1) and leaves the adapter
        // untouched; a non-empty list replaces the adapter's data.
        if (customers.isEmpty()) {
            showEmpty(2, null);
        } else {
            adapter.setData(customers);
        }
    }

    @Override
    public void onCustomerClicked(TaskCustomerBean client) {
        ClientDetailActivity.start(this,client);
    }

    @Override
    public void dial(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still has to
        // start the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    private void search(String text) {
        ClientApi.searchCustomers(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressView.setVisibility(View.GONE);
                showEmpty(1, null);
            }

            @Override
            public void onResponse(String response, int id) {
                // The ListObject cast is reached only when the code is 200; any other code gets a
                // toast, and the list keeps its previous results.
                Result result = JsonUtil.parseListResult(response, TaskCustomerBean.class);
                if (result.code == 200) {
                    showResults(((ListObject) result.data).list);
                } else {
                    progressView.setVisibility(View.GONE);
                    ToastUtils.showToast("搜索失败");
                }
            }
        }, 0L, text);
    }

    // type 1: request failed, click to retry; otherwise: no search result
    private void showEmpty(int type, String text) {
        if (emptyView == null) {
            emptyView = new EmptyView(getWindow().getDecorView(), R.id.search_client_empty);
        }

        if (type == 1) {
            // Retry reruns the search with whatever text is in the SearchView at that moment,
            // repeating the same hide and spinner steps as a fresh search.
            emptyView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideEmpty();
                    progressView.setVisibility(View.VISIBLE);
                    search(searchView.getSearchText());
                }
            });
        }else {
            emptyView.setContent(R.string.empty_search, R.drawable.search_without_result_n, R.string.empty, null);
        }

        emptyView.show();
    }

    private void hideEmpty() {
        if (emptyView != null)
            emptyView.hide();
    }

    @Override
    public void onBackPressed() {
        // Runs the base class's prepareFinish with false before the default back handling finishes
        // the activity.
        prepareFinish(false);
        super.onBackPressed();
    }

    private void initViews() {
        backButton = (ImageButton) findView(R.id.search_client_back);
        searchView = (SearchView) findView(R.id.search_client_search);
        progressView = (AVLoadingIndicatorView) findView(R.id.search_client_progress);
        resultList = (RecyclerView) findView(R.id.search_client_list);

        // Starts with an empty list so the RecyclerView has an adapter before the first search;
        // this activity handles both dial and click callbacks, which route to dial and
        // onCustomerClicked.
        adapter = new ClientListAdapter(new ArrayList<TaskCustomerBean>());
        adapter.setDialListener(this);
        adapter.setClickListener(this);

        resultList.setAdapter(adapter);
    }

}
