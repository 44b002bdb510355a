/*
 * Builds a list screen from one shared layout holding a recycler, progress indicator, search view
 * and empty-state area. Subclasses supply the container id and the adapter, and may override
 * argument parsing, data loading, toolbar use and retry. The views are found in onCreateView,
 * which also triggers loadData; the toolbar is set up later, in onActivityCreated, through the
 * hosting BaseActivity.
 */
package com.lp.dds.listplus.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.view.EmptyStateView;
import com.lp.dds.listplus.view.SearchView;

import uikit.style.ViewConfig;

public abstract class BaseListFragment extends BaseUiFragment implements ContextAwareView {

    protected XRecyclerView recyclerView;
    protected EmptyStateView emptyView;
    protected AVLoadingIndicatorView progressView;
    protected SearchView searchView;

    @Override
    public int getContainerId() {
        // Always delegates to resolveContainerId, so any id stored through setContainerId is not
        // used here.
        return resolveContainerId();
    }

    protected abstract int resolveContainerId();

    protected abstract RecyclerView.Adapter createAdapter();

    protected void parseArguments(Bundle args) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Runs only when arguments were set; parseArguments is never called with null.
            parseArguments(getArguments());
        }
    }


    protected boolean hasToolbar() {
        return true;
    }

    protected void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Always inflates the shared list layout; getContainerId names the view it is placed in.
        View view = inflater.inflate(R.layout.fragment_list_t, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (hasToolbar()) {
            setupToolbar(R.id.list_toolbar, R.id.list_title, new ViewConfig());
        } else {
            // Relies on getView, which is set by then because onCreateView has returned.
            findView(R.id.list_toolbar).setVisibility(View.GONE);
        }
    }

    protected void initViews(final View view) {
        // Reset on each new view so showEmptyState builds an EmptyStateView on the current view
        // instead of an old one.
        emptyView = null;
        progressView = (AVLoadingIndicatorView) view.findViewById(R.id.list_progress);
        searchView = (SearchView) view.findViewById(R.id.list_search);
        recyclerView = (XRecyclerView) view.findViewById(R.id.list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(createAdapter());
        // Called during onCreateView, before the toolbar is configured in onActivityCreated.
        loadData();
    }

    protected void showEmptyState(int type, String msg) {
        if (emptyView == null) {
            emptyView = new EmptyStateView(getView(), R.id.list_nothing_tips);
        }
        // Type 2 shows the no-data state; any other value shows a load-failure state whose retry
        // hides it, shows the progress indicator and calls onRetry.
        if (type == 2) {
            emptyView.showEmptyState(msg, R.drawable.clouddisk_nodata_n, R.string.empty, null);
        } else {
            emptyView.showLoadFailed(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideEmptyState();
                    progressView.setVisibility(View.VISIBLE);
                    onRetry();
                }
            });
        }
        // A non-null message is set after either state is chosen, so it replaces that state's
        // default text.
        if(msg != null) {
            emptyView.setContentText(msg);
        }
        emptyView.show();
    }

    protected void onRetry() {
    }

    protected void hideEmptyState() {
        if (emptyView != null) {
            emptyView.hide();
        }
    }

}
