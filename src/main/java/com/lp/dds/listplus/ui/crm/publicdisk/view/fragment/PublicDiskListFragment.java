/*
 * Shows public-disk customers for one permission type, with paging, a person filter and a button
 * that sends the checked customers to another screen. Every search, reload and load-more passes
 * the current filterId, null until a person is picked, together with -1. showClients builds the
 * adapter and the refresh/load-more listener once, then only replaces data; showMoreClients
 * appends pages and onDataLoaded turns further paging off. The filter popup exists only after
 * showPersonFilters. EventBus value 3, or an OK result for request 100 or 1000, refreshes the
 * list.
 */
package com.lp.dds.listplus.ui.crm.publicdisk.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.event.IntHolder;
import com.lp.dds.listplus.ui.crm.adapter.CustomerAdapter;
import com.lp.dds.listplus.ui.crm.customer.view.activity.CustomerDispatchActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.ManagerDetailsActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.PickFromPublicDiskActivity;
import com.lp.dds.listplus.ui.crm.publicdisk.PublicDiskSubView;
import com.lp.dds.listplus.ui.crm.publicdisk.presenter.PublicDiskSubPresenter;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.PersonFilterInfo;
import com.lp.dds.listplus.view.PersonFilterPopup;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公海客户 各个Tab的公用Fragment
 */

public class PublicDiskListFragment extends BaseMvpFragment implements PublicDiskSubView {

    @BindView(R.id.tv_person_filter)
    TextView mTvPersonFilter;
    @BindView(R.id.recycler)
    XRecyclerView mRecycler;
    @BindView(R.id.ll_container)
    LinearLayout mContainer;
    @BindView(R.id.ll_other_container)
    LinearLayout mOtherContainer;
    @BindView(R.id.btn_other)
    Button mBtnOther;

    private CustomerAdapter adapter;
    /**
     * Read from "permission_type". Type 1 shows phone numbers, labels the button client_dispatch
     * and opens CustomerDispatchActivity; any other value hides phones and opens
     * PickFromPublicDiskActivity, but only 2 and 3 get a button label.
     */
    private int permissionType;
    /**
     * Person filter sent with every request; set only by a popup selection and never cleared here.
     */
    private String filterId;
    /**
     * Created on the first showPersonFilters call and reused, so its selection listener is set
     * once.
     */
    private PersonFilterPopup personFilterDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_public_disk_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * The permission type is the only argument; unlike ApprovedListFragment there is no count
     * listener.
     */
    public static PublicDiskListFragment newInstance(int permissionType) {
        Bundle bundle = new Bundle();
        PublicDiskListFragment instance = new PublicDiskListFragment();
        bundle.putInt("permission_type", permissionType);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        permissionType = bundle.getInt("permission_type");
    }

    /**
     * First load, with filterId still null.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        ((PublicDiskSubPresenter) presenter).searchCustomers(filterId, -1);
    }

    @OnClick({R.id.btn_other, R.id.tv_person_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_person_filter:
                // personFilterDialog exists only after showPersonFilters has run. A tap before
                // that does nothing.
                if (personFilterDialog != null) {
                    personFilterDialog.show(mTvPersonFilter);
                }
                break;
            case R.id.btn_other:
                // The checked items are handed to the next screen before the checks are cleared.
                if (adapter == null || adapter.getCheckedItems().isEmpty()) {
                    ToastHelper.showToastInfoRes(R.string.please_chose_customer_first);
                } else {
                    if (permissionType == 1) {
                        CustomerDispatchActivity.startFromFragment(this, adapter.getCheckedItems());
                    } else {
                        PickFromPublicDiskActivity.start(this, adapter.getCheckedItems());
                    }
                    adapter.clearChecked();
                }
                break;
        }
    }

    /**
     * Later calls keep the same popup and swap only its person list.
     */
    @Override
    public void showPersonFilters(List<PersonFilterInfo> personList) {
        if (personFilterDialog == null) {
            personFilterDialog = new PersonFilterPopup(getContext(), personList);
            personFilterDialog.setSelectedListener(new PersonFilterPopup.OnPersonSelectedListener() {
                @Override
                public void onPersonSelected(String personName, String filterId) {
                    // The field must be named through PublicDiskListFragment.this because the
                    // parameter shadows it; the new ID is then used by this search and by every
                    // later refresh and load-more.
                    PublicDiskListFragment.this.filterId = filterId;
                    mTvPersonFilter.setText(personName);
                    ((PublicDiskSubPresenter) presenter).searchCustomers(PublicDiskListFragment.this.filterId, -1);
                }
            });
        } else {
            personFilterDialog.setPersonList(personList);
        }
    }

    /**
     * The first call wires the adapter (list type 1 whatever the permission), the item click and
     * the refresh and load-more listeners; later calls replace the data. Either way the action
     * button row is shown again.
     */
    @Override
    public void showClients(final List<ClientInfo> list) {
        if (adapter == null) {
            adapter = new CustomerAdapter(list, 1, getContext());
            adapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Item positions are one past data indexes; position 1 opens the first
                    // customer, and info.id must parse as a long.
                    ClientInfo info = adapter.getData().get(position - 1);
                    ManagerDetailsActivity.start(getActivity(), Long.parseLong(info.id), info.state, -1, permissionType);
                }
            });
            adapter.setHidePhone(permissionType != 1);
            mRecycler.setAdapter(adapter);
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    ((PublicDiskSubPresenter) presenter).reloadCustomers(filterId, -1);
                }

                @Override
                public void onLoadMore() {
                    ((PublicDiskSubPresenter) presenter).loadMoreCustomers(filterId, -1);
                }
            });
        } else {
            adapter.replaceData(list);
        }

        updateOtherButton();
    }

    /**
     * Always makes the row visible; a permission type other than 1, 2 or 3 leaves the button with
     * empty text.
     */
    private void updateOtherButton() {
        mOtherContainer.setVisibility(View.VISIBLE);
        String buttonText = "";
        switch (permissionType) {
            case 1:
                buttonText = getString(R.string.client_dispatch);
                break;
            case 2:
            case 3:
                buttonText = getString(R.string.pick_from_public_disk);
                break;
        }
        mBtnOther.setText(buttonText);
    }

    /**
     * Appends the next page and ends the load-more spinner; needs the adapter that showClients
     * created.
     */
    @Override
    public void showMoreClients(List<ClientInfo> list) {
        adapter.addData(list);
        mRecycler.loadMoreComplete();
    }

    @Override
    public void showSearchClients(List<ClientInfo> result) {
        adapter.replaceData(result);
        mRecycler.refreshComplete();
    }

    /**
     * Ends a running refresh and shows the net_broken toast without touching the data.
     */
    @Override
    public void onDataEmpty() {
        mRecycler.refreshComplete();
        ToastHelper.showToastInfoRes(R.string.net_broken);
    }

    /**
     * Only ends the load-more spinner; the data stays as it was.
     */
    @Override
    public void onLoadFailed() {
        mRecycler.loadMoreComplete();
    }

    /**
     * Marks the list as fully loaded, so pulling up no longer asks for another page.
     */
    @Override
    public void onDataLoaded() {
        mRecycler.setNoMore(true);
    }

    /**
     * Hides the action button row at once and shows the base error state 300 ms later; the next
     * showClients makes the row visible again.
     */
    @Override
    public void showErrorState(final View.OnClickListener retryClick) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PublicDiskListFragment.super.showErrorState(retryClick);
            }
        }, 300);
        mOtherContainer.setVisibility(View.GONE);
    }

    /**
     * Only an OK result for request code 100 or 1000 refreshes; both refresh the same way and any
     * other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                mRecycler.refresh();
            }
            if (requestCode == 1000) {
                mRecycler.refresh();
            }
        }
    }

    /**
     * Only value 3, which ApprovedListFragment posts after a reject. With no adapter or no data it
     * repeats the first search, because the refresh listener exists only after showClients;
     * otherwise a pull-to-refresh reloads with the current filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrmEvent(IntHolder event) {
        if (event != null && event.getValue() == 3) {
            if (adapter == null || adapter.getData().isEmpty()) {
                ((PublicDiskSubPresenter) presenter).searchCustomers(filterId, -1);
            } else {
                mRecycler.refresh();
            }
        }
    }

    /**
     * Protected so a subclass can supply another PublicDiskSubPresenter; all presenter calls here
     * cast to that type.
     */
    protected PublicDiskSubPresenter buildPresenter() {
        return new PublicDiskSubPresenter(getActivity());
    }

    @Override
    protected View getLoadingTargetView() {
        return mContainer;
    }

    /**
     * Empty-state content: the no-data icon and text, with the last two PopupItem arguments null.
     */
    @Override
    protected PopupItem createActionParams() {
        return new PopupItem(R.drawable.clouddisk_nodata_n, getString(R.string.have_no_data_o), null, null);
    }
}
