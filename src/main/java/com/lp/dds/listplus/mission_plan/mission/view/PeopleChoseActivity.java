/*
 * Lets the user pick one member from the operate_members list. It returns that member to the
 * caller as a single Parcelable under the same key and then closes. EditMissionCommentActivity
 * opens it with request code 213 after an '@' is typed. An absent or empty list shows an empty
 * view instead of the list.
 */
package com.lp.dds.listplus.mission_plan.mission.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.listener.OnItemClickListener;
import com.lp.dds.listplus.mine.adapter.PeopleChoseAdapter;
import com.lp.dds.listplus.mission_plan.mission.presenter.PeopleChosePresenter;
import com.lp.dds.listplus.network.entity.result.ScheduleMemberBean;

import java.util.List;

public class PeopleChoseActivity extends BaseActivity2 implements PeopleChoseView {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.rv_recycler)
    RecyclerView mRvRecycler;
    private PeopleChoseAdapter adapter;
    private List<ScheduleMemberBean> members;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void readArguments(Bundle arguments) {
        members = arguments.getParcelableArrayList("operate_members");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupToolbar(mToolbar, getString(R.string.chose_alert_people));
        // For a null or empty list, the empty view gets no button text or listener and no adapter
        // is set.
        if (members == null || members.size() <= 0) {
            showEmptyView(R.drawable.ic_empty_project_contact, getString(R.string.not_only_member), null, null);
        } else {
            adapter = new PeopleChoseAdapter(members, this);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    Intent intent = new Intent();
                    // position indexes members directly because this list has no header row. The
                    // cast picks the Parcelable overload of putExtra, to match getParcelableExtra
                    // on the receiving side.
                    intent.putExtra("operate_members", (Parcelable) members.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            mRvRecycler.setLayoutManager(new LinearLayoutManager(this));
            mRvRecycler.setItemAnimator(new DefaultItemAnimator());
            mRvRecycler.setAdapter(adapter);
        }
    }

    protected PeopleChosePresenter newPresenter() {
        return new PeopleChosePresenter(this);
    }

    @Override
    protected View getContentView() {
        return mRvRecycler;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_people_chose;
    }

}
