/*
 * Lists the mission members passed in the operate_members extra, keeping only those whose
 * relationType is 2. start puts the list into the bundle, and readArguments reads it before
 * initViews builds the screen. Nothing is loaded from elsewhere, so the list is shown once,
 * straight from the extras. When no member is left after the filter, an empty view from
 * getEmptyView is shown instead.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.empty.EmptyViewConfig;
import com.lp.dds.listplus.mine.adapter.MissionMemberAdapter;
import com.lp.dds.listplus.mission_plan.mission.presenter.MissionMemberPresenter;
import com.lp.dds.listplus.network.entity.result.ScheduleMemberBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MissionMemberActivity extends BaseActivity2 implements MissionMemberView {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.rv_recycler)
    RecyclerView mRecycler;

    /**
     * setupList removes entries from this list in place.
     */
    private List<ScheduleMemberBean> members;
    private MissionMemberAdapter memberAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * members must not be null, since setupList iterates it without a check.
     */
    public static void start(Context context, ArrayList<ScheduleMemberBean> members) {
        Intent intent = new Intent(context, MissionMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("operate_members", members);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void readArguments(Bundle arguments) {
        members = arguments.getParcelableArrayList("operate_members");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupList();
        setupToolbar(mToolbar, context.getString(R.string.take_part_in_people));
    }


    private void setupList() {
        // only members with relation type 2 are listed
        for (Iterator<ScheduleMemberBean> iterator = members.iterator(); iterator.hasNext(); ) {
            if (iterator.next().relationType != 2) iterator.remove();
        }
        // With no members left, the empty view is shown and the adapter stays null.
        if (members.size() > 0) {
            memberAdapter = new MissionMemberAdapter(members, context);
            mRecycler.setLayoutManager(new LinearLayoutManager(context));
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            mRecycler.setAdapter(memberAdapter);
        } else {
            showEmpty(null);
        }
    }

    protected MissionMemberPresenter newPresenter() {
        return new MissionMemberPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mission_member;
    }

    @Override
    protected View getContentView() {
        return mRecycler;
    }

    @Override
    protected EmptyViewConfig getEmptyView() {
        // Icon and not_only_member message for the empty case, with empty button text and a null
        // listener.
        return new EmptyViewConfig(R.drawable.ic_empty_project_contact, getString(R.string.not_only_member), "", null);
    }
}
