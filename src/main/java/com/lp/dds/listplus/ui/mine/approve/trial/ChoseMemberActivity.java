/*
 * Shows a vertical list of Friend rows from MembersAdapter under a toolbar whose action button
 * only finishes the screen. The rows come from a List<Friend> event handled on the main thread,
 * and initView reads whatever list has been stored by then. The activity is the adapter's
 * selection listener but does nothing with the selections it receives.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.Friend;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoseMemberActivity extends BaseMvpActivity implements MembersAdapter.SelectionListener {
    @BindView(R.id.rv_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private MembersAdapter adapter;
    private List<Friend> members;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(List<Friend> list) throws UnsupportedEncodingException {
        // Only a list stored before initView runs reaches the adapter; a later event updates this
        // field but not the list already shown.
        members = list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Finishing is the only action here; no selection is handed back to the caller.
        setupToolbarAction(mToolbar, "添加审批人", "完成", new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        // With no event received yet, the adapter is built with null data.
        if (members != null) {
            adapter = new MembersAdapter(members);
        }else {
            adapter = new MembersAdapter(null);
        }
        mRecyclerView.setAdapter(adapter);
        adapter.setSelectionListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    public void onMembersSelected(List<Friend> members) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_member;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
