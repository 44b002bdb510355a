/*
 * Shows a list of candidate members for a sales department and lets the user pick one of them.
 * Callers open it through start, which packs the member list, the toolbar title and the currently
 * selected member id into the intent. initView relies on the fields that handleIntentExtras fills
 * from those extras. Tapping a row posts the chosen Friend on the default EventBus inside a
 * FriendHolder and closes the screen, so the pick reaches whichever subscriber is registered
 * rather than coming back as an activity result.
 */
package com.lp.dds.listplus.ui.crm.sale.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.decoration.GrayDividerDecoration;
import com.lp.dds.listplus.event.FriendHolder;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.crm.adapter.SaleManagerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChoseSaleSettingManagerActivity extends BaseMvpActivity implements BaseQuickAdapter.OnItemClickListener{

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    private SaleManagerAdapter mAdapter;
    private ArrayList<Friend> mMembers;
    private String mTitle;
    private long mSelectedMemberId;

    /**
     * The bundle keys written here must match the ones read in handleIntentExtras, or the screen
     * opens with a null list and a zero id.
     */
    public static void start(Context context, ArrayList<Friend> operateList, String title, long selectedMemberId) {
        Intent starter = new Intent(context, ChoseSaleSettingManagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("operate_members", operateList);
        bundle.putString("activity_title", title);
        bundle.putLong("selected_member_ids", selectedMemberId);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is needed, because all data arrives through the intent and the only output
        // is an EventBus post.
        return null;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
                mMembers = extras.getParcelableArrayList("operate_members");

        mTitle = extras.getString("activity_title");
        mSelectedMemberId = extras.getLong("selected_member_ids");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, mTitle);
        // A null or empty list, for example a department with no members, shows the error state
        // instead of building an adapter, so mAdapter stays null in that case.
        if (mMembers == null || mMembers.isEmpty()) {
                        showErrorState(null);
        } else {
            mAdapter = new SaleManagerAdapter(mMembers);
            // The caller's selected member id goes to the adapter before the adapter is attached
            // to the list.
            mAdapter.setSelectedMemberId(mSelectedMemberId);
            mAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            mRecyclerView.addItemDecoration(new GrayDividerDecoration(this));
        }
    }

    @Override
    protected PopupItem createActionParams() {
        // Content for the no-data state shown when the member list is empty: a no-data image and
        // message, with both remaining arguments null.
        return new PopupItem(R.drawable.clouddisk_nodata_n,
                getString(R.string.have_no_data_o), null, null);
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecyclerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chosesale;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast holds because the adapter was built from the Friend list; SaleSettingActivity
        // subscribes to FriendHolder and saves the pick. finish runs right after the post.
        Friend renewer = (Friend) adapter.getItem(position);
        EventBus.getDefault().post(new FriendHolder(renewer));
        finish();
    }

}
