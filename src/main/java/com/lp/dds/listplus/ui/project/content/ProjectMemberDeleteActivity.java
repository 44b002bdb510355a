/*
 * Lets the user pick project members to remove from a list passed in through the intent, then
 * returns the list the presenter reports back. start packs the members and the task id under the
 * keys that handleIntentExtras reads. initView then builds the list, or an empty state when there
 * are no members. Tapping tv_edit sends the selected ids to ProjectMemberDeletePresenter, and its
 * showUpdatedMembers callback returns the members under operate_members with RESULT_OK. Cancel, or
 * saving with nothing selected, closes without setting a result.
 */
package com.lp.dds.listplus.ui.project.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseAppCompatActivity;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.network.entity.result.ProjectMemberInfo;
import com.lp.dds.listplus.ui.project.content.detail.adapter.ProjectMemberDeleteAdapter;
import com.lp.dds.listplus.ui.project.content.detail.presenter.ProjectMemberDeletePresenter;
import com.lp.dds.listplus.ui.project.content.detail.view.ProjectMemberDeleteView;

import java.util.ArrayList;
import java.util.List;

public class ProjectMemberDeleteActivity extends BaseMvpActivity implements ProjectMemberDeleteView {

    @BindView(R.id.rv_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private ProjectMemberDeleteAdapter adapter;
    private List<ProjectMemberInfo> member;
    private String taskId;

    /**
     * The result reaches the calling fragment's onActivityResult with the given requestCode.
     * member may be null or empty, which leads to the empty state.
     */
    public static void start(Fragment context, int requestCode, String taskId, ArrayList<ProjectMemberInfo> member) {
        Intent intent = new Intent(context.getContext(), ProjectMemberDeleteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("operate_members", member);
        bundle.putString("task_id",taskId);
        intent.putExtras(bundle);

        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void handleIntentExtras(Bundle extras) {
        member = extras.getParcelableArrayList("operate_members");
        taskId = extras.getString("task_id");
    }

    @Override
    protected void initView(Bundle bundle) {

        setupToolbar(mToolbar, getString(R.string.delete_member), getString(R.string.save));

        // Null or empty input sets actionParams for the error state and returns before the
        // recycler gets a layout manager or an adapter.
        if (member == null || member.isEmpty()) {
            actionParams = new PopupItem(R.drawable.search_without_operate_member, getString(R.string.no_operate_members), "", null);
            showErrorState(null);
            return;
        }

        adapter = new ProjectMemberDeleteAdapter(member, this);
        // Each tap takes the row out of the list; the position given is the adapter position.
        adapter.setOnMemberCheckListener(new ProjectMemberDeleteAdapter.OnMemberCheckListener() {
            @Override
            public void onMemberChecked(int position, ProjectMemberInfo member) {
                adapter.removeItem(position);
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(adapter);
        mRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    @OnClick({R.id.tv_cancel, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                closeWithTransition();
                break;
            case R.id.tv_edit:
                // 无成员时没有适配器，直接关闭
                if (adapter == null || adapter.getSelectedIds().isEmpty()) {
                    closeWithTransition();
                } else
                    ((ProjectMemberDeletePresenter) presenter).deleteMembers(taskId,adapter.getSelectedIds(), false);
                break;
        }
    }

    /**
     * tryAgain is not used here. The cast requires the presenter to pass an ArrayList.
     */
    @Override
    public void showUpdatedMembers(boolean tryAgain, List<ProjectMemberInfo> members) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("operate_members", (ArrayList<? extends Parcelable>) members);
        setResult(RESULT_OK, intent);
        closeWithTransition();
    }

    /**
     * overridePendingTransition runs right after finish so this screen slides out to the bottom
     * with no enter animation.
     */
    private void closeWithTransition() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * createPresenter delegates here, and onViewClicked casts presenter back to this type.
     */
    protected ProjectMemberDeletePresenter newPresenter() {
        return new ProjectMemberDeletePresenter(this);
    }

    @Override
    protected boolean isTransitionEnabled() {
        return true;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return BaseAppCompatActivity.TransitionMode.BOTTOM;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecycler;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_member_delete;
    }
}
