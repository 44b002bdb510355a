/*
 * Lists customers in the public customer pool and lets the user check several of them and dispatch
 * them. initView starts a search through CustomerFilterPresenter. The first showClients call
 * builds the adapter and connects item clicks, pull-to-refresh and load-more back to the
 * presenter. Later result callbacks replace or append the adapter's data and stop the recycler's
 * indicators. An EventBus event with value 0 or 5, or an OK result for request 100, reloads the
 * list. showSearchClients and showMoreClients expect showClients to have created the adapter
 * already.
 */
package com.lp.dds.listplus.ui.crm.customer.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.event.IntHolder;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.PersonFilterInfo;
import com.lp.dds.listplus.ui.crm.adapter.CustomerAdapter;
import com.lp.dds.listplus.ui.crm.customer.presenter.CustomerFilterPresenter;
import com.lp.dds.listplus.ui.crm.customer.view.CustomerSearchView;
import com.lp.dds.listplus.ui.crm.customer.view.activity.CustomerDispatchActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.ManagerDetailsActivity;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公共客户池
 */

public class DiskListFragment extends BaseMvpFragment implements CustomerSearchView {
    @BindView(R.id.recycler)
    XRecyclerView mRecycler;
    @BindView(R.id.ll_container)
    LinearLayout mContainer;
    @BindView(R.id.ll_container_dispatch)
    LinearLayout mDispatchContainer;

    /**
     * Created on the first showClients call and null until then, which is why onViewClicked,
     * onCrmEvent and onActivityResult check for null.
     */
    private CustomerAdapter clientAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static DiskListFragment newInstance() {
        // The arguments are empty because the pool list takes no parameters.
        Bundle args = new Bundle();
        DiskListFragment fragment = new DiskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((CustomerFilterPresenter) presenter).searchCustomers(null, 0);
    }

    @OnClick(R.id.btn_client_dispatch)
    public void onViewClicked() {
        // Dispatching needs at least one checked customer; with no adapter or nothing checked, a
        // toast asks the user to choose first.
        if (clientAdapter == null || clientAdapter.getCheckedIds().isEmpty()) {
            ToastHelper.showToastInfoRes(R.string.please_chose_customer_first);
            return;
        }
        // The checked items are handed over before the checks are cleared, so these two lines must
        // stay in this order.
        CustomerDispatchActivity.startFromFragment(this, clientAdapter.getCheckedItems());
        clientAdapter.clearChecked();
    }

    @Override
    public void showClients(List<ClientInfo> clientList) {
        if (clientAdapter == null) {
            clientAdapter = new CustomerAdapter(clientList, 1, getContext());
            clientAdapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // position counts the recycler's header row
                    ClientInfo item = clientAdapter.getData().get(position - 1);
                    // item.id is a string and is parsed to long here; a non-numeric id would throw
                    // NumberFormatException.
                    ManagerDetailsActivity.start(getActivity(), Long.parseLong(item.id), item.state, 0);
                }
            });
            mRecycler.setAdapter(clientAdapter);
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // Pull-to-refresh reloads from the start and load-more fetches the next page, both
            // with the same null and 0 arguments as the first search.
            mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    ((CustomerFilterPresenter) presenter).reloadCustomers(null, 0);
                }

                @Override
                public void onLoadMore() {
                    ((CustomerFilterPresenter) presenter).loadMoreCustomers(null, 0);
                }
            });
        } else {
            // On later calls the existing adapter keeps its listeners and only its data is
            // swapped.
            clientAdapter.replaceData(clientList);
        }

        // The dispatch bar is shown once any list has arrived, even an empty one.
        mDispatchContainer.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrmEvent(IntHolder event) {
        // Only events with value 0 or 5 trigger a reload; null and all other values are ignored.
        if (event != null && (event.getValue() == 0 || event.getValue() == 5)) {
            // When nothing is shown yet there is no list to pull, so a fresh search starts;
            // otherwise the recycler's own refresh is used.
            if (clientAdapter == null || clientAdapter.getData().isEmpty()) {
                ((CustomerFilterPresenter) presenter).searchCustomers(null, 0);
            } else {
                mRecycler.refresh();
            }
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void showSearchClients(List<ClientInfo> clientList) {
        // Replaces the list instead of appending to it, then ends the pull-to-refresh indicator.
        clientAdapter.replaceData(clientList);
        mRecycler.refreshComplete();
    }

    @Override
    public void onDataEmpty() {
        // An empty result ends the refresh indicator and shows the net_broken message.
        mRecycler.refreshComplete();
        ToastHelper.showToastInfoRes(R.string.net_broken);
    }

    @Override
    public void showMoreClients(List<ClientInfo> clientList) {
        // Appends the next page to the current data, then ends the load-more indicator.
        clientAdapter.addData(clientList);
        mRecycler.loadMoreComplete();
    }

    @Override
    public void onLoadFailed() {
        // Only stops the load-more indicator; the rows already shown stay as they are.
        mRecycler.loadMoreComplete();
    }

    @Override
    public void onDataLoaded() {
        // Marks the list as complete, so further scrolling stops asking for pages.
        mRecycler.setNoMore(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request code 100 reloads the list the same way onCrmEvent does; every
        // other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (clientAdapter == null || clientAdapter.getData().isEmpty()) {
                ((CustomerFilterPresenter) presenter).searchCustomers(null, 0);
            } else {
                mRecycler.refresh();
            }
        }
    }

    @Override
    public void showPersonFilters(List<PersonFilterInfo> personFilterInfoList) {

    }

    protected CustomerFilterPresenter newPresenter() {
        return new CustomerFilterPresenter(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_disk_list;
    }

    @Override
    protected View getLoadingTargetView() {
        return mContainer;
    }

    @Override
    protected PopupItem createActionParams() {
        // Empty-state content for the base class: the no-data icon and text, with the two
        // remaining arguments null.
        return new PopupItem(R.drawable.clouddisk_nodata_n, getString(R.string.have_no_data_o), null, null);
    }

    @Override
    public void showErrorState(View.OnClickListener listener) {
        // The base error view appears 300 ms later.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This calls the base implementation explicitly, because calling showErrorState
                // here would post again and repeat forever.
                DiskListFragment.super.showErrorState(listener);
            }
        }, 300);

    }

}
