/*
 * Shows the members passed in the launching intent and returns the one the user taps to the
 * caller. handleIntentExtras reads the list before initView runs. initView then either builds a
 * MemberAdapter list whose click handler sends the chosen member back with RESULT_OK and closes
 * the screen, or hides the spacer and shows an empty status. The presenter comes from
 * createPresenter, which builds a new MissionActionPresenter on each call.
 */
package com.lp.dds.listplus.ui.mission_plan.mission.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Space;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.network.entity.result.ScheduleMemberBean;
import com.lp.dds.listplus.ui.mine.adapter.MemberAdapter;
import com.lp.dds.listplus.ui.mission_plan.mission.presenter.MissionActionPresenter;

import java.util.List;

public class PeopleChoseActivity extends BaseMvpActivity implements MissionBaseView {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_recycler)
    RecyclerView mRvRecycler;
    @BindView(R.id.space)
    Space mSpace;
    private List<ScheduleMemberBean> members;
    private MemberAdapter memberAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_people_chose;
    }

    /**
     * Delegates to createPresenter, so each call yields a new MissionActionPresenter rather than a
     * shared one.
     */
    protected BasePresenter checkStatusView() {
        return createPresenter();
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        // Left null when the extra is absent; initView handles null and an empty list the same
        // way.
        members = bundle.getParcelableArrayList("operate_members");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar, getString(R.string.chose_alert_people));
        // A null or empty list takes the else branch, so the adapter, the click listener and the
        // layout manager are only set up when there is at least one member.
        if (members != null && members.size() > 0) {
            mSpace.setVisibility(View.VISIBLE);
            memberAdapter = new MemberAdapter(members, this);
            memberAdapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onClick(View itemView, int position) {
                    Intent intent = new Intent();
                    // The reply reuses the input key "operate_members" but carries a single
                    // member, not a list, so the caller must read one parcelable under that key.
                    intent.putExtra("operate_members", members.get(position));
                    setResult(RESULT_OK, intent);
                    // Finishing right after setResult makes one tap a complete choice; there is no
                    // multi-select.
                    finish();
                }
            });
            mRvRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRvRecycler.setItemAnimator(new DefaultItemAnimator());
            mRvRecycler.setAdapter(memberAdapter);
        } else {
            mSpace.setVisibility(View.GONE);
            // The empty state replaces the list; no action label or click handler is passed, so it
            // only shows an icon and a message.
            showStatus(R.drawable.ic_empty_project_contact, getString(R.string.not_only_member),
                    null, null);
        }
    }

    protected MissionActionPresenter createPresenter() {
        return new MissionActionPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        // Loading and status overlays from the base class are drawn over the recycler.
        return mRvRecycler;
    }
}
