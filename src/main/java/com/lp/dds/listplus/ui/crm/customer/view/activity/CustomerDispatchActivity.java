/*
 * Lets the user pick one person from a department list and hand that person the customers passed
 * in by the starting fragment. A fragment opens this screen with startFromFragment, and
 * handleIntentExtras reads the customer list back. initView asks CustomerDispatchPresenter for the
 * departments, and the presenter answers through showDepartments or showDepartmentsEmpty. The
 * toolbar's finish action calls dispatchSelected, which takes the chosen member from the adapter
 * and passes it with the customers to the presenter.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.event.IntHolder;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.CrmDepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.crm.adapter.DepartmentAdapter;
import com.lp.dds.listplus.ui.crm.customer.presenter.CustomerDispatchPresenter;
import com.lp.dds.listplus.ui.crm.customer.view.DepartmentView;
import com.lp.dds.listplus.util.TextUtil;
import com.lp.dds.listplus.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户分配
 */

public class CustomerDispatchActivity extends BaseMvpActivity implements DepartmentView {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ll_container)
    LinearLayout mContainer;
    @BindView(R.id.lv_list)
    ExpandableListView mExpandableListView;
    @BindView(R.id.tv_reminder)
    TextView mTvReminder;
    /**
     * Stays null until the first showDepartments call; dispatchSelected uses that to tell that no
     * department list has arrived.
     */
    private DepartmentAdapter adapter;

    private List<ClientInfo> selectedClients;

    /**
     * The list travels under the key "selected_member_ids", which handleIntentExtras reads with
     * the same key. The result comes back to the fragment with request code 100.
     */
    public static void startFromFragment(Fragment fragment, ArrayList<ClientInfo> selectedClients) {
        Intent i = new Intent(fragment.getContext(), CustomerDispatchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selected_member_ids", selectedClients);
        i.putExtras(bundle);
        fragment.startActivityForResult(i, 100);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_dispatch;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarActions(mToolbar, getString(R.string.customer_dispatch), getString(R.string.finish), null, new Runnable() {
            @Override
            public void run() {
                dispatchSelected();
            }
        });
        // The presenter call that follows sends the current AppState timestamp as a string; its
        // reply lands in showDepartments or showDepartmentsEmpty.
        showReminder();
        ((CustomerDispatchPresenter) presenter).loadDepartments(String.valueOf(AppState.getTimestamp()));
    }

    private void showReminder() {
        SpannableStringBuilder builder = TextUtil.highlightKeywordWithColor(getString(R.string.dispatch_customer_to_person), getString(R.string.only_chose_one_person), Color.RED);
        mTvReminder.setText(builder);
    }

    @Override
    protected void handleIntentExtras(Bundle intentExtras) {
        selectedClients = intentExtras.getParcelableArrayList("selected_member_ids");
    }

    /**
     * There are three outcomes. With no adapter yet, it shows no_have_chose_person. With an
     * adapter but no selected member, it shows no_chose_person. Otherwise the member and the
     * original client list go to the presenter. None of these paths finishes the activity.
     */
    private void dispatchSelected() {
        if (adapter != null) {
            Friend friend = adapter.getSelectedMember();
            if (friend != null) {
                ((CustomerDispatchPresenter) presenter).dispatchCustomers(friend, selectedClients);
            } else {
                ToastHelper.showToastInfoRes(R.string.no_chose_person);
            }
        } else {
            ToastHelper.showToastInfoRes(R.string.no_have_chose_person);
        }
    }

    @Override
    public void showDepartments(List<CrmDepartmentBean> departments) {
        // A later response replaces the existing adapter's data instead of creating and attaching
        // a new adapter.
        if (adapter != null) {
            adapter.setData(departments);
        } else {
            adapter = new DepartmentAdapter(this, departments);
            mExpandableListView.setAdapter(adapter);
        }
    }

    @Override
    public void showDepartmentsEmpty() {
        // With no departments the screen closes at once: it posts IntHolder(0) on the default
        // EventBus and returns RESULT_OK to the starting fragment.
        EventBus.getDefault().post(new IntHolder(0));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Creates a new presenter on every call. createPresenter returns it.
     */
    protected CustomerDispatchPresenter newPresenter() {
        return new CustomerDispatchPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return mContainer;
    }

    @Override
    protected PopupItem createActionParams() {
        return new PopupItem(R.drawable.clouddisk_nodata_n, getString(R.string.no_data_a), null, null);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
}
