/*
 * Lists a mission's participants, keeping only those whose relationType is 2. start packs the
 * member list into the "operate_members" extra and handleIntentExtras reads it back. initView
 * filters the list and either shows it in a RecyclerView through ScheduleMemberAdapter or shows
 * the error state when nothing is left. createActionParams supplies the empty-contact icon and a
 * string resource as a popup item.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.network.entity.result.ScheduleMemberBean;
import com.lp.dds.listplus.ui.mine.adapter.ScheduleMemberAdapter;
import com.lp.dds.listplus.ui.mission_plan.mission.presenter.MissionDetailPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MissionMemberActivity extends BaseMvpActivity implements MissionMemberView {


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_recycler)
    RecyclerView mRecycler;

    private List<ScheduleMemberBean> members;
    private ScheduleMemberAdapter memberAdapter;

    public static void start(Context context, ArrayList<ScheduleMemberBean> members) {
        Intent intent = new Intent(context, MissionMemberActivity.class);
        Bundle bundle = new Bundle();
        // The list travels as a parcelable extra under the key handleIntentExtras reads.
        bundle.putParcelableArrayList("operate_members", members);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    protected MissionDetailPresenter newPresenter() {
        return new MissionDetailPresenter(this);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Without this extra members stays null, and setupList's iterator call then throws, so the
        // activity must be opened through start or with the same key.
        members = extras.getParcelableArrayList("operate_members");
    }

    @Override
    protected View getLoadingTargetView() {
        // The recycler is the view handed to the base class as the loading target.
        return mRecycler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mission_member;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupList();
        setupToolbarTitle(mToolbar, context.getString(R.string.take_part_in_people));
    }

    private void setupList() {
        // Filters in place through the iterator, which avoids ConcurrentModificationException. The
        // list taken from the extras is the same one the adapter then shows.
        Iterator<ScheduleMemberBean> iterator = members.iterator();
        while (iterator.hasNext()) {
            ScheduleMemberBean next = iterator.next();
            if (next.relationType != 2) {
                iterator.remove();
            }
        }

        // An empty list after filtering shows the error state instead of setting an adapter.
        if (members.size() > 0) {
            memberAdapter = new ScheduleMemberAdapter(members, context);
            mRecycler.setLayoutManager(new LinearLayoutManager(context));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            mRecycler.setAdapter(memberAdapter);
        } else {
            showErrorState(null);
        }
    }

    @Override
    protected PopupItem createActionParams() {
        // Empty-contact drawable and the not_only_member string, with an empty third argument and
        // a null fourth.
        return new PopupItem(R.drawable.ic_empty_project_contact, getString(R.string.not_only_member), "", null);
    }
}
