/*
 * Loads one company's industries from the server and lists them with the earlier choice marked.
 * Tapping a different row returns that row's id and name to the hosting activity and closes it.
 * The arguments carry the company id and the chosen id. `onCreate` reads the company id,
 * `onCreateView` builds the list and adapter, and `onActivityCreated` sets up the toolbar and
 * starts the request. A failed request or a non-200 reply shows a view with a retry; an empty list
 * shows a no-data state without one.
 */
package com.lp.dds.listplus.ui.mine.client.input.industry;

import com.google.gson.reflect.TypeToken;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseUiFragment;
import com.lp.dds.listplus.base.ContextAwareView;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskIndustryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.client.CustomerApi;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.view.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import uikit.style.ViewConfig;

public class ChooseIndustryFragment
    extends BaseUiFragment
    implements ContextAwareView, IndustryAdapter.OnIndustrySelectedListener {

    /**
     * Hidden on any reply or error, and shown again by the retry action.
     */
    private AVLoadingIndicatorView progressView;
    private IndustryAdapter adapter;

    private EmptyStateView tipsView;
    /**
     * Read from the arguments in `onCreate`, which runs before `loadIndustries` uses it in
     * `onActivityCreated`; stays 0 when there are no arguments.
     */
    private long companyId;

    /**
     * Both ids go into the arguments bundle so they survive fragment re-creation. The adapter
     * marks the row whose id equals `sourceId`.
     */
    public static ChooseIndustryFragment newInstance(long companyId, long sourceId) {
        ChooseIndustryFragment fragment = new ChooseIndustryFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("company_id", companyId);
        bundle.putLong("extra_object_id", sourceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContainerId() {
        return R.id.choose_industry_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            companyId = getArguments().getLong("company_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_choose_industry, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbarSimple(R.id.toolbar, new ViewConfig());
        // Runs after `onCreateView` has called `initViews`, so `progressView` and `adapter` exist
        // before the callbacks touch them.
        loadIndustries();
    }

    private void showIndustries(List<TaskIndustryBean> list) {
        // An empty list shows the no-data state but still falls through to hide the spinner and
        // hand the empty list to the adapter.
        if (list.isEmpty()) {
            showTips(true, 2, getString(R.string.client_industry_list_empty));
        }
        progressView.setVisibility(View.GONE);
        adapter.setItems(list);
    }

    @Override
    public void bindView(Object result) {

    }

    @Override
    public void onIndustrySelected(TaskIndustryBean bean, int position) {
        Intent intent = new Intent();
        // The result keys match the extras used to start the picker, so the caller gets the new id
        // under `extra_object_id` and the name under `p2p_pname`.
        intent.putExtra("extra_object_id", bean.getId());
        intent.putExtra("p2p_pname", bean.getName());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * which == 1 shows the load-failed view with a retry, with text in place of the network error
     * text when it is given. Any other value shows the empty state with text and no retry. The
     * tips view is created on first use.
     */
    private void showTips(boolean show, int which, String text) {
        if (show) {
            if (tipsView == null) {
                tipsView = new EmptyStateView(getView(), R.id.choose_industry_nothing_tips);
            }
            // Failures use `which` 1. `onError` passes no text and gets the stock load-failed
            // view; a non-200 reply passes its message.
            if (which == 1) {
                View.OnClickListener retry = new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Retry shows the spinner, hides this view, then requests again; the same
                        // callbacks handle the new result.
                        progressView.setVisibility(View.VISIBLE);
                        showTips(false, 1, null);
                        loadIndustries();
                    }
                };
                if (text == null) {
                    tipsView.showLoadFailed(retry);
                } else {
                    tipsView.showEmptyState(text, R.drawable.load_failed_n, R.string.reload, retry);
                }
            } else {
                tipsView.showEmptyState(text, R.drawable.project_nodata_n, R.string.reload, null);
            }
            tipsView.show();
        } else {
            // Hiding before the tips view was ever created does nothing.
            if (tipsView != null) {
                tipsView.hide();
            }
        }
    }

    private void initViews(View view) {
        progressView = (AVLoadingIndicatorView) view.findViewById(R.id.choose_industry_progress);
        RecyclerView indList = (RecyclerView) view.findViewById(R.id.industry_list);
        // Starts empty with counts off; `showIndustries` later swaps in the loaded list.
        adapter = new IndustryAdapter(new ArrayList<TaskIndustryBean>(), false, this);
        // Marks the industry the caller passed in; -1 when none was given.
        adapter.setSelectedId(getArguments().getLong("extra_object_id", -1));
        indList.setAdapter(adapter);
    }

    private void loadIndustries() {
        CustomerApi.getIndustryOutline(companyId, new ResultCallback2() {
            @Override public void onError(Call call, Exception e, int id) {
                progressView.setVisibility(View.GONE);
                showTips(true, 1, null);
            }

            @Override public void onResponse(String response, int id) {
                // Parses into a `ResultNormal` whose data is the industry list, which is why the
                // data is cast below.
                ResultNormal result = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<TaskIndustryBean>>>() {
                });
                progressView.setVisibility(View.GONE);
                if (result.code == 200) {
                    showIndustries((List<TaskIndustryBean>) result.getData());
                } else {
                    // The server's message wins; a null message falls back to the generic network
                    // error text, shown with a retry.
                    String lastError = result.message == null
                        ? getString(R.string.error_network) : result.message;
                    showTips(true, 1, lastError);
                }
            }
        });
    }
}
