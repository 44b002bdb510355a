/*
 * Shows the list of clients in the not-yet-dealt category through CustomerTransferPresenter,
 * always passing category 1 with the chosen person filter id. The permission type from the
 * arguments decides which buttons and filter are visible and which adapter mode is used. Checked
 * rows can be moved to the public pool after a confirmation dialog, or exactly one can be opened
 * as a deal. The person popup, the paging callbacks and the delayed error state work as in the
 * done-deal list. The list refreshes on event-bus values 0 or 5 and on an OK result for request
 * 100.
 */
package com.lp.dds.listplus.ui.crm.customer.view.fragment;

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
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.event.IntHolder;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.PersonFilterInfo;
import com.lp.dds.listplus.ui.crm.adapter.CustomerAdapter;
import com.lp.dds.listplus.ui.crm.customer.presenter.CustomerTransferPresenter;
import com.lp.dds.listplus.ui.crm.customer.view.CustomerTagListView;
import com.lp.dds.listplus.ui.crm.customer.view.activity.CreateCustomerActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.DoneDealCustomerActivity;
import com.lp.dds.listplus.ui.crm.customer.view.activity.ManagerDetailsActivity;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.PersonFilterPopup;
import com.lp.dds.listplus.view.dialog.ReminderDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoDealCustomerFragment extends BaseMvpFragment implements CustomerTagListView {
	@BindView(R.id.ll_container)
	LinearLayout mContainer;
	@BindView(R.id.tv_person_filter)
	TextView mTvPersonFilter;
	@BindView(R.id.recycler)
	XRecyclerView mRecycler;
	@BindView(R.id.btn_throw_public_disk)
	Button mBtnThrowPublicDisk;
	@BindView(R.id.btn_client_deal)
	Button mBtnClientDeal;
	private PersonFilterPopup personFilterDialog;
	private CustomerAdapter adapter;
	private String personFilterId;
	/**
	 * Read from the "permission_type" argument; it is 0 when the key is absent. It drives
	 * showButtonsForPermission and resolveAdapterMode, and it is passed on to the create and
	 * detail screens.
	 */
	private int permissionType;

	public static NoDealCustomerFragment newInstance(int permissionType) {
		Bundle args = new Bundle();
		NoDealCustomerFragment fragment = new NoDealCustomerFragment();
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
		// Runs before the first search, so the buttons already match the permission when the data
		// arrives.
		showButtonsForPermission();
		((CustomerTransferPresenter) presenter).searchCustomers(personFilterId, 1);
	}

	private void showButtonsForPermission() {
		// Type 1 shows only the filter. Type 2 shows both buttons and hides the filter. Type 3
		// shows all three. Any other value leaves the layout's own visibility untouched.
		switch (permissionType) {
			case 1:
				mBtnThrowPublicDisk.setVisibility(View.GONE);
				mBtnClientDeal.setVisibility(View.GONE);
				mTvPersonFilter.setVisibility(View.VISIBLE);
				break;
			case 2:
				mBtnThrowPublicDisk.setVisibility(View.VISIBLE);
				mBtnClientDeal.setVisibility(View.VISIBLE);
				mTvPersonFilter.setVisibility(View.GONE);
				break;
			case 3:
				mBtnThrowPublicDisk.setVisibility(View.VISIBLE);
				mBtnClientDeal.setVisibility(View.VISIBLE);
				mTvPersonFilter.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * One handler serves four views and branches on the clicked id. The filter tap is ignored
	 * until the popup exists.
	 */
	@OnClick({R.id.tv_person_filter, R.id.btn_create_new, R.id.btn_throw_public_disk, R.id.btn_client_deal})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_person_filter:
				if (personFilterDialog != null) {
					personFilterDialog.show(mTvPersonFilter);
				}
				break;
			case R.id.btn_throw_public_disk:
				throwToPublicDisk();
				break;
			case R.id.btn_client_deal:
				dealSelectedClient();
				break;
			case R.id.btn_create_new:
				CreateCustomerActivity.start(getActivity(), permissionType);
				break;
		}
	}

	// 处理选的客户
	private void dealSelectedClient() {
		// A null adapter means no list has loaded yet, so nothing can be checked.
		if (adapter != null) {
			// Exactly one checked id opens the deal screen; with two or more, or with none, a
			// toast asks the user to pick one. For example, checked ids ["42"] start the deal
			// screen for client 42 and then clear the checks.
			if (adapter.getCheckedIds().size() == 1) {
				// 成交
				DoneDealCustomerActivity.start(this, Long.parseLong(adapter.getCheckedIds().get(0)));
				adapter.clearChecked();
			} else if (adapter.getCheckedIds().size() > 1) {
				ToastHelper.showToastInfoRes(R.string.please_chose_one_customer);
			} else {
				ToastHelper.showToastInfoRes(R.string.please_chose_customer_first);
			}
		} else {
			ToastHelper.showToastInfoRes(R.string.please_chose_customer_first);
		}
	}

	/**
	 * Asks for confirmation first, and transfers only when the user confirms. The checked ids are
	 * read at confirm time, and the current AppState timestamp is sent as a string with them.
	 * Cancelling does nothing.
	 */
	private void throwToPublicDisk() {
		// adapter为null属未加载以前的状态
		if (adapter == null || adapter.getCheckedItems().size() <= 0) {
			// 没有选择客户
			ToastHelper.showToastInfoRes(R.string.please_chose_customer_first);
		} else {
			// 有选中客户，先询问
			ReminderDialog dialog = new ReminderDialog(getContext(), getString(R.string.confirm_throw_client_info_to_public_disk),
					new ReminderDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							((CustomerTransferPresenter) presenter).transferCustomers(
									String.valueOf(AppState.getTimestamp()),
									adapter.getCheckedIds());
						}
					},
					new ReminderDialog.CancelListener() {
						@Override
						public void onCancel() {
						}
					});
			dialog.show();
		}
	}

	@Override
	public void onCustomersTransferred() {
		// After a transfer the checks are cleared before refreshing, so no stale selection stays
		// on the reloaded rows.
		adapter.clearChecked();
		mRecycler.refresh();
	}

	@Override
	public void showPersonFilters(List<PersonFilterInfo> filters) {
		// The popup and its listener are created once. Later filter lists only replace the persons
		// shown, and the chosen id is kept.
		if (personFilterDialog == null) {
			personFilterDialog = new PersonFilterPopup(getContext(), filters);
			personFilterDialog.setSelectedListener(new PersonFilterPopup.OnPersonSelectedListener() {
				@Override
				public void onPersonSelected(String person, String personId) {
					personFilterId = personId;
					mTvPersonFilter.setText(person);
					((CustomerTransferPresenter) presenter).searchCustomers(personFilterId, 1);
				}
			});
		} else {
			personFilterDialog.setPersonList(filters);
		}
	}

	@Override
	public void showClients(List<ClientInfo> clients) {
		// The first list creates the adapter in the mode from resolveAdapterMode and attaches the
		// listeners once. Later lists only replace the data.
		if (adapter == null) {
			adapter = new CustomerAdapter(clients, resolveAdapterMode(), getContext());
			adapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
				@Override
				public void onClick(View view, int position) {
					// The position is shifted down by one before indexing, so position 1 is the
					// first client. The id must parse as a long. The permission type is forwarded
					// to the details screen.
					ClientInfo clientInfo = adapter.getData().get(position - 1);
					ManagerDetailsActivity.start(getActivity(), Long.parseLong(clientInfo.id), clientInfo.state, 1, permissionType);
				}
			});
			adapter.setMode(permissionType);
			mRecycler.setAdapter(adapter);
			mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
			mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
				@Override
				public void onRefresh() {
					((CustomerTransferPresenter) presenter).reloadCustomers(personFilterId, 1);
				}

				@Override
				public void onLoadMore() {
					((CustomerTransferPresenter) presenter).loadMoreCustomers(personFilterId, 1);
				}
			});
		} else {
			adapter.replaceData(clients);
		}
	}

	/**
	 * Permission 1 maps to adapter mode 0, while 2 and 3 map to mode 1. Any other value falls back
	 * to 0.
	 */
	private int resolveAdapterMode() {
		switch (permissionType) {
			case 1:
				return 0;
			case 2:
			case 3:
				return 1;
		}

		return 0;
	}

	@Override
	public void showMoreClients(List<ClientInfo> clients) {
		adapter.addData(clients);
		mRecycler.loadMoreComplete();
	}

	@Override
	public void showSearchClients(List<ClientInfo> clients) {
		adapter.replaceData(clients);
		mRecycler.refreshComplete();
	}

	@Override
	public void onDataEmpty() {
		mRecycler.refreshComplete();
		ToastHelper.showToastInfoRes(R.string.net_broken);
	}

	@Override
	public void onLoadFailed() {
		mRecycler.loadMoreComplete();
	}

	@Override
	public void onDataLoaded() {
		mRecycler.setNoMore(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCrmEvent(IntHolder msg) {
		// Reacts to values 0 and 5. With no rows, the search runs again so showClients can build
		// the list; otherwise the recycler refreshes through onRefresh.
		if (msg != null && (msg.getValue() == 0 ||
				msg.getValue() == 5)) {
			if (adapter == null || adapter.getData().isEmpty()) {
				((CustomerTransferPresenter) presenter).searchCustomers(personFilterId, 1);
			} else {
				mRecycler.refresh();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with RESULT_OK triggers a refresh; other results are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			// 刷新页面
			mRecycler.refresh();
		}
	}

	@Override
	protected View getLoadingTargetView() {
		return mContainer;
	}

	protected CustomerTransferPresenter createPresenter() {
		return new CustomerTransferPresenter(getContext());
	}

	@Override
	protected PopupItem createActionParams() {
		return new PopupItem(R.drawable.clouddisk_nodata_n, getString(R.string.have_no_data_o), null, null);
	}

	@Override
	public void showErrorState(final View.OnClickListener listener) {
		// Waits 300 ms on the handler before the base class shows the error state.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				NoDealCustomerFragment.super.showErrorState(listener);
			}
		}, 300L);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_no_donedealcustomer;
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}
}
