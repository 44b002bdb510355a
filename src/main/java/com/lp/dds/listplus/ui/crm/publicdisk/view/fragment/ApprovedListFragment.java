/*
 * Shows one page of customers in an approval list whose buttons and counts depend on a permission
 * type passed in the arguments. The first load and each later refresh ask the presenter for list
 * type 3. The first showClients builds the adapter and refresh wiring; later calls only replace
 * the data. The user checks customers, taps pass or reject and confirms in a dialog, and the
 * checked IDs go to the presenter with action 1 for pass or 0 for reject. Sizes go to an optional
 * CountListener for type 1, and EventBus values 2, 3 and 4 trigger a reload.
 */
package com.lp.dds.listplus.ui.crm.publicdisk.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.event.IntHolder;
import com.lp.dds.listplus.ui.crm.adapter.CustomerAdapter;
import com.lp.dds.listplus.ui.crm.customer.view.activity.ManagerDetailsActivity;
import com.lp.dds.listplus.ui.crm.publicdisk.PublicDiskView;
import com.lp.dds.listplus.ui.crm.publicdisk.presenter.PublicDiskListPresenter;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.PersonFilterInfo;
import com.lp.dds.listplus.view.dialog.TextReminderDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApprovedListFragment extends BaseMvpFragment implements PublicDiskView {

    @BindView(R.id.recycler)
    XRecyclerView mRecycler;
    @BindView(R.id.ll_btn_container)
    LinearLayout mBtnContainer;
    @BindView(R.id.ll_container)
    LinearLayout mContainer;

    /**
     * Null until the first showClients call, which is why onViewClicked and onCrmEvent check it
     * before use.
     */
    private CustomerAdapter adapter;
    /**
     * Taken from the "permission_type" argument. Value 1 shows the pass/reject buttons, selects
     * adapter list type 1 and enables count reporting; 2 and 3 hide the buttons and select list
     * type 0.
     */
    private int permissionType;
    /**
     * Optional and only called when permissionType is 1; newInstance sets it on the instance
     * itself rather than through the argument bundle.
     */
    private CountListener countListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_approved_list;
    }

    @Override
    public void onDataLoaded() {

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
     * Stores permissionType under "permission_type", the key handleArguments reads back; the
     * listener may be null.
     */
    public static ApprovedListFragment newInstance(int permissionType, CountListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("permission_type", permissionType);
        ApprovedListFragment instance = new ApprovedListFragment();
        instance.setCountListener(listener);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        permissionType = bundle.getInt("permission_type");
    }

    /**
     * The first load passes a null first argument and 3; the adapter and refresh listener are only
     * created once showClients runs.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        ((PublicDiskListPresenter) presenter).searchCustomers(null, 3);
    }

    /**
     * Type 1 shows the button row and 2 or 3 hide it; any other value leaves its visibility
     * unchanged.
     */
    private void updateButtonVisibility() {
        switch (permissionType) {
            case 1:
                mBtnContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                mBtnContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Both buttons land here. With no adapter yet or nothing checked, only a toast appears;
     * otherwise the button's ID picks the action code and the label inserted into the confirmation
     * text.
     */
    @OnClick({R.id.btn_all_reject, R.id.btn_all_pass})
    public void onViewClicked(View view) {
        if (adapter == null || adapter.getCheckedIds().isEmpty()) {
            ToastHelper.showToastInfoRes(R.string.please_chose_customer_first);
        } else {
            // 0 stays for the reject button; only the pass button sets 1.
            int action = 0;
            String actionText = "";
            switch (view.getId()) {
                case R.id.btn_all_pass:
                    action = 1;
                    actionText = getString(R.string.all_pass_approve);
                    break;
                case R.id.btn_all_reject:
                    actionText = getString(R.string.all_reject);
                    break;
            }
            showConfirmDialog(String.format(getString(R.string.confirm_do_with_client), actionText), action);
        }
    }

    /**
     * The checked IDs are read when the user confirms, not when the button was tapped, and the
     * current timestamp is sent as a string.
     */
    private void showConfirmDialog(String message, final int action) {
        new TextReminderDialog(getActivity(), message, new TextReminderDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                String time = String.valueOf(AppState.getTimestamp());
                ((PublicDiskListPresenter) presenter).deleteItems(time, adapter.getCheckedIds(), action);
            }
        }, null).show();
    }

    /**
     * For action 0 (reject) posts IntHolder(3), the value PublicDiskListFragment.onCrmEvent
     * reloads on and one this fragment's onCrmEvent also accepts; both actions then start a
     * pull-to-refresh.
     */
    @Override
    public void showOperationSuccess(int action) {
        if (action == 0) {
            EventBus.getDefault().post(new IntHolder(3));
        }
        mRecycler.refresh();
    }

    @Override
    public void showClients(List<ClientInfo> list) {
        if (adapter == null) {
            adapter = new CustomerAdapter(list, getListType(), getContext());
            adapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Item positions are one past data indexes, so position 1 opens the first
                    // customer; info.id must parse as a long or parseLong throws.
                    ClientInfo info = adapter.getData().get(position - 1);
                    ManagerDetailsActivity.start(getActivity(),
                            Long.parseLong(info.id),
                            info.state,
                            3,
                            permissionType);
                }
            });
            mRecycler.setAdapter(adapter);
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // This list comes in one page: onRefresh() asks for a refresh and onLoadMore() does nothing.
            mRecycler.setLoadingMoreEnabled(false);
            mRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    ((PublicDiskListPresenter) presenter).reloadCustomers(null, 3);
                }

                @Override
                public void onLoadMore() {
                    // not support
                }
            });
        } else {
            adapter.replaceData(list);
        }

        // Only type 1 reports the size, e.g. 12 customers give onCountChanged(12).
        if (countListener != null && permissionType == 1) {
            countListener.onCountChanged(list.size());
        }

        updateButtonVisibility();
    }

    /**
     * Maps permissionType to the adapter's list type: 1 gives 1, and 2, 3 or any other value gives
     * 0.
     */
    private int getListType() {
        switch (permissionType) {
            case 1:
                return 1;
            case 2:
            case 3:
                return 0;
        }
        return 0;
    }

    @Override
    public void showPersonFilters(List<PersonFilterInfo> personFilterInfos) {
        // not support
    }

    /**
     * Replaces the data and ends the refresh animation; needs the adapter that showClients
     * creates.
     */
    @Override
    public void showSearchClients(List<ClientInfo> result) {
        adapter.replaceData(result);
        mRecycler.refreshComplete();

        if (countListener != null && permissionType == 1) {
            countListener.onCountChanged(result.size());
        }
    }

    @Override
    public void showMoreClients(List<ClientInfo> result) {
        // not support
    }

    /**
     * Ends any running refresh and shows the net_broken toast; the list keeps its current data.
     */
    @Override
    public void onDataEmpty() {
        mRecycler.refreshComplete();
        ToastHelper.showToastInfoRes(R.string.net_broken);
    }

    @Override
    public void onLoadFailed() {
        // not support
    }

    /**
     * The base error state appears 300 ms later through the base handler, while the count drops to
     * 0 at once for type 1.
     */
    @Override
    public void showErrorState(final View.OnClickListener retryClick) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ApprovedListFragment.super.showErrorState(retryClick);
            }
        }, 300);

        if (countListener != null && permissionType == 1) {
            countListener.onCountChanged(0);
        }
    }

    /**
     * Runs on the main thread for values 2, 3 and 4. With no adapter or an empty list it repeats
     * the first search, since the refresh listener only exists after showClients; otherwise it
     * starts a pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrmEvent(IntHolder event) {
        if (event != null && (event.getValue() == 2 || event.getValue() == 3 || event.getValue() == 4)) {
            if (adapter == null || adapter.getData().isEmpty()) {
                ((PublicDiskListPresenter) presenter).searchCustomers(null, 3);
            } else {
                mRecycler.refresh();
            }
        }
    }

    /**
     * Protected so a subclass can supply another PublicDiskListPresenter; every presenter call
     * here casts to that type.
     */
    protected PublicDiskListPresenter buildPresenter() {
        return new PublicDiskListPresenter(getActivity());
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

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    public interface CountListener {
        void onCountChanged(int count);
    }
}
