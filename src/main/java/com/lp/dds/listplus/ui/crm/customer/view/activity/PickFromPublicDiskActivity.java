/*
 * Screen that a fragment opens with a list of customers. It shows them together with the
 * organisation manager's avatar and name, and shares all of them when the toolbar's finish action
 * is pressed. The list travels under the "selected_members" key from start() to
 * handleIntentExtras, and setupContent expects it to be in selectedMembers already. The finish
 * action sends a timestamp and the adapter's ids to CustomerSharePresenter. The presenter then
 * calls onCustomersShared through the LoadingView interface, and that call closes the screen.
 */
package com.lp.dds.listplus.ui.crm.customer.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.IntHolder;
import com.lp.dds.listplus.util.image.ImageLoader2;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.crm.adapter.CustomerAdapter;
import com.lp.dds.listplus.ui.crm.customer.presenter.CustomerSharePresenter;
import com.lp.dds.listplus.ui.crm.customer.view.LoadingView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import uikit.session2.OrganizationManager;

/**
 * Lists the customers passed in by the caller and, from the toolbar action, shares all of them
 * through CustomerSharePresenter. When onCustomersShared() is called, the screen posts an event
 * and closes with RESULT_OK.
 */
public class PickFromPublicDiskActivity extends BaseMvpActivity implements LoadingView {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.iv_head)
    RoundedImageView mIvHead;
    @BindView(R.id.tv_company_charge_name)
    TextView mTvCompanyChargeName;
    /**
     * Bundle.getParcelableArrayList returns null when the key is missing. In that case the adapter
     * is built with null.
     */
    private List<ClientInfo> selectedMembers;

    private CustomerAdapter memberAdapter;

    @Override
    protected BasePresenter createPresenter() {
        // newPresenter declares CustomerSharePresenter as its return type, so the cast in the
        // toolbar action holds even if a subclass overrides it.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_from_public_disk;
    }

    /**
     * Because the activity is started from the fragment, the result goes to that fragment's
     * onActivityResult with request code 1000. The extra key here must match the one read in
     * handleIntentExtras.
     */
    public static void start(Fragment fragment, ArrayList<ClientInfo> selectedMembers) {
        Intent intent = new Intent(fragment.getContext(), PickFromPublicDiskActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selected_members", selectedMembers);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 1000);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        selectedMembers = extras.getParcelableArrayList("selected_members");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The Runnable runs when the finish action is tapped. It sends every id the adapter holds,
        // not a selection made on this screen, along with the current AppState timestamp as a
        // string.
        setupToolbarActions(mToolbar, getString(R.string.pick_from_public_disk),
            getString(R.string.finish), null, new Runnable() {
                @Override
                public void run() {
                    ((CustomerSharePresenter) presenter).shareCustomers(String.valueOf(AppState.getTimestamp()), memberAdapter.getAllIds());
                }
            });
        setupContent();
    }

    private void setupContent() {
        // The avatar URL is built from orgInfo.manager, and the charge-name label is built from
        // orgInfo.personName.
        TaskSummaryBean orgInfo = OrganizationManager.getInstance().getOrganization();
        String url = String.format(Locale.getDefault(), "http://media.example/tc/spaceService/showPersonIcon/%s/120/120", orgInfo.manager);
        ImageLoader2.loadImage(mIvHead, url, this, true, true);
        mTvCompanyChargeName.setText(String.format(getString(R.string.company_charge_name), orgInfo.personName));

        memberAdapter = new CustomerAdapter(selectedMembers, this);
        // The phone number is hidden in each customer row on this screen.
        memberAdapter.setHidePhone(true);

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(memberAdapter);
    }

    /**
     * The event is posted before the screen finishes, so EventBus subscribers see it while
     * RESULT_OK is still being delivered.
     */
    @Override
    public void onCustomersShared() {
        EventBus.getDefault().post(new IntHolder(2));
        setResult(RESULT_OK);
        PickFromPublicDiskActivity.this.finish();
    }

    protected CustomerSharePresenter newPresenter(){
        return new CustomerSharePresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
