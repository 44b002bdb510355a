/*
 * Shows the list of clients in the done-deal category through CustomerPagePresenter, always
 * passing category 2 with the currently chosen person filter id. initView starts the first search.
 * The view callbacks then fill the screen: showPersonFilters builds the person popup, and
 * showClients builds the adapter and the refresh and load-more listeners on its first call.
 * showMoreClients, showSearchClients and the load-state callbacks later extend the list, replace
 * it or close the recycler's header and footer. An event-bus IntHolder with value 1 makes the list
 * search again or refresh.
 */
package com.lp.dds.listplus.ui.crm.customer.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.event.IntHolder;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.PersonFilterInfo;
import com.lp.dds.listplus.ui.crm.adapter.CustomerAdapter;
import com.lp.dds.listplus.ui.crm.customer.presenter.CustomerPagePresenter;
import com.lp.dds.listplus.ui.crm.customer.view.CustomerListSubView;
import com.lp.dds.listplus.ui.crm.customer.view.activity.DealDetailActivity;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.PersonFilterPopup;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 已成交
public class DoneDealCustomerFragment extends BaseMvpFragment implements CustomerListSubView {
	@BindView(R.id.ll_container)
	LinearLayout mContainer;
	@BindView(R.id.tv_person_filter)
	TextView mTvPersonFilter;
	@BindView(R.id.recycler)
	XRecyclerView mRecycler;
	/**
	 * Stays null until a person is picked in the popup, so the first search from initView runs
	 * with a null filter. Every later search, reload and load-more passes the current value.
	 */
	private String personFilterId;
	private CustomerAdapter adapter;
	private PersonFilterPopup personFilterDialog;
	/**
	 * Set by handleArguments from the "permission_type" argument; it is 0 when that key is absent.
	 */
	private int permissionType;

	/**
	 * Puts the permission type in the arguments bundle, which Android keeps across fragment
	 * re-creation, so handleArguments can read it back.
	 */
	public static DoneDealCustomerFragment newInstance(int permissionType) {
		Bundle args = new Bundle();
		DoneDealCustomerFragment fragment = new DoneDealCustomerFragment();
		args.putInt("permission_type", permissionType);
		fragment.setArguments(args);
		return fragment;
	}

	protected BasePresenter checkStatusView() {
		return createPresenter();
	}

	@Override
	protected void handleArguments(Bundle args) {
		permissionType = args.getInt("permission_type");
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		((CustomerPagePresenter) presenter).searchCustomers(personFilterId, 2);
	}

	/**
	 * Does nothing until showPersonFilters has created the popup, so taps made before the filter
	 * list arrives are ignored.
	 */
	@OnClick(R.id.tv_person_filter)
	public void onViewClicked() {
		if (personFilterDialog != null) {
			personFilterDialog.show(mTvPersonFilter);
		}
	}

	@Override
	public void showPersonFilters(List<PersonFilterInfo> filters) {
		// The popup and its listener are created once. Later filter lists only replace the persons
		// shown, and the chosen personFilterId is kept.
		if (personFilterDialog == null) {
			personFilterDialog = new PersonFilterPopup(getContext(), filters);
			personFilterDialog.setSelectedListener(new PersonFilterPopup.OnPersonSelectedListener() {
				@Override
				public void onPersonSelected(String person, String personId) {
					personFilterId = personId;
					mTvPersonFilter.setText(person);
					((CustomerPagePresenter) presenter).searchCustomers(personFilterId, 2);
				}
			});
		} else {
			personFilterDialog.setPersonList(filters);
		}
	}

	@Override
	public void showClients(List<ClientInfo> clients) {
		// The first list creates the adapter and attaches the click, layout and loading listeners.
		// Later lists replace the data in place, so the listeners are attached only once.
		if (adapter == null) {
			adapter = new CustomerAdapter(clients, 0, getContext());
			adapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onClick(View view, int position) {
					// The clicked position is shifted down by one before indexing the data, so
					// position 1 opens the first client. The client id must be a numeric string,
					// or parseLong throws.
					ClientInfo clientInfo = adapter.getData().get(position - 1);
					DealDetailActivity.start(getContext(), Long.parseLong(clientInfo.id), clientInfo.state, 2);
				}
			});
			mRecycler.setAdapter(adapter);
			mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
			mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
				@Override
				public void onRefresh() {
					((CustomerPagePresenter) presenter).reloadCustomers(personFilterId, 2);
				}

				@Override
				public void onLoadMore() {
					((CustomerPagePresenter) presenter).loadMoreCustomers(personFilterId, 2);
				}
			});
		} else {
			adapter.replaceData(clients);
		}
	}

	@Override
	public void showMoreClients(List<ClientInfo> clients) {
		// Appends the next page and then closes the load-more footer.
		adapter.addData(clients);
		mRecycler.loadMoreComplete();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCrmEvent(IntHolder msg) {
		// Only value 1 is handled. With no adapter or no rows, the initial search runs again so
		// showClients can build the list. Otherwise the recycler refresh goes through the
		// onRefresh reload attached in showClients.
		if (msg != null && msg.getValue() == 1) {
			if (adapter == null || adapter.getData().isEmpty()) {
				((CustomerPagePresenter) presenter).searchCustomers(personFilterId, 2);
			} else {
				mRecycler.refresh();
			}
		}
	}

	@Override
	public void onLoadFailed() {
		// Closes the load-more footer without marking no-more, so the user can try loading again.
		mRecycler.loadMoreComplete();
	}

	@Override
	public void onDataLoaded() {
		// Marks the list as complete so no further load-more is offered.
		mRecycler.setNoMore(true);
	}

	@Override
	public void showSearchClients(List<ClientInfo> clients) {
		// Replaces the rows with the new search result and closes the refresh header.
		adapter.replaceData(clients);
		mRecycler.refreshComplete();
	}

	@Override
	public void onDataEmpty() {
		// Closes the refresh header and shows a toast; the current rows are left as they are.
		mRecycler.refreshComplete();
		ToastHelper.showToastInfoRes(R.string.net_broken);
	}

	protected CustomerPagePresenter createPresenter() {
		return new CustomerPagePresenter(getContext());
	}

	@Override
	protected View getLoadingTargetView() {
		return mContainer;
	}

	@Override
	protected PopupItem createActionParams() {
		return new PopupItem(R.drawable.clouddisk_nodata_n, getString(R.string.have_no_data_o), null, null);
	}

	@Override
	public void showErrorState(final View.OnClickListener listener) {
		// Waits 300 ms on the fragment's handler before the base class shows the error state with
		// the given retry listener.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DoneDealCustomerFragment.super.showErrorState(listener);
			}
		}, 300L);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_donedealcustomer;
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}
}
