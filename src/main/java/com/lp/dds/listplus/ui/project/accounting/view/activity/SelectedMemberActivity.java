/*
 * Lets the user pick participants from a task's members and returns the choice through the event
 * bus. The `TaskBO` comes from the intent extras, and `initView` fills `SelectedMemberAdapter`
 * with its members. Typing or submitting a search sends the keyword and the full member list to
 * `AccountMemberPresenter`, which answers through `showTaskMembers`, and clearing the text
 * restores all members. The done action collects the selected members' ids and resource ids into
 * two arrays, posts them as `ParticipantIds` and closes the screen.
 */
package com.lp.dds.listplus.ui.project.accounting.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.ui.project.accounting.model.ParticipantIds;
import com.lp.dds.listplus.ui.project.accounting.presenter.AccountMemberPresenter;
import com.lp.dds.listplus.ui.project.accounting.view.TaskMemberView;
import com.lp.dds.listplus.ui.project.accounting.view.adapter.SelectedMemberAdapter;
import com.lp.dds.listplus.view.SearchView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectedMemberActivity extends BaseMvpActivity implements View.OnClickListener,
        SelectedMemberAdapter.SelectionListener, TaskMemberView, SearchView.OnSearchListener {

    @BindView(R.id.rv_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.search_view)
    SearchView mSearchView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private SelectedMemberAdapter memberAdapter;

    /**
     * Read from the `taskBo` extra; its `memberBeans` is the full list that every search filters.
     */
    private TaskBO taskBo;

    /**
     * Filled in `onViewClicked` in parallel with `resourceIds`: index i in both arrays belongs to
     * the same selected member.
     */
    private long[] memberIds;

    private long[] resourceIds;

    private boolean loaded = false;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar(mToolbar, "设置参与人", "完成");

        memberAdapter = new SelectedMemberAdapter(null);
        mSearchView.setHint("搜索参与人");
        mSearchView.setSearchListener(this);
        mSearchView.setOnClickListener(this);
        mSearchView.setTextChangeListener(new SearchView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                String keyword = text.trim();
                // A trimmed non-empty keyword goes to the presenter. An empty one clears the
                // adapter's keyword and restores all members. Both paths read
                // `taskBo.memberBeans`, so `taskBo` must be non-null.
                if (!TextUtils.isEmpty(keyword))
                    ((AccountMemberPresenter) presenter).filterMembers(keyword, taskBo.memberBeans);
                else {
                    memberAdapter.setKeyword(null);
                    dismissStatus();
                    memberAdapter.replaceMembers(taskBo.memberBeans);
                }
            }
        });

        // Without a `taskBo` extra the adapter starts with no data.
        if (taskBo != null) memberAdapter.setNewData(taskBo.memberBeans);
        mRecyclerView.setAdapter(memberAdapter);
        memberAdapter.setSelectionListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    protected AccountMemberPresenter createPresenter() {
        return new AccountMemberPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecyclerView;
    }

    @Override
    protected void handleIntentExtras(Bundle data) {
        taskBo = data.getParcelable("taskBo");
    }

    @OnClick(R.id.tv_edit)
    public void onViewClicked() {
        // Example: three selected members give both arrays length 3, in the order
        // `getSelectedMembers` returns them.
        memberIds = new long[memberAdapter.getSelectedMembers().size()];
        resourceIds = new long[memberAdapter.getSelectedMembers().size()];

        for (int i = 0; i < memberAdapter.getSelectedMembers().size(); i++) {
            memberIds[i] = memberAdapter.getSelectedMembers().get(i).getId();
            resourceIds[i] = memberAdapter.getSelectedMembers().get(i).getResourceId();
        }

        EventBus.getDefault().post(new ParticipantIds(memberIds, resourceIds));
        finish();
        // No base transition is applied after finish().
        setTransitionEnabled(false);
    }

    @Override
    public void onSearch(String query) {
        ((AccountMemberPresenter) presenter).filterMembers(query, taskBo.memberBeans);
    }

    /**
     * Tapping the search view clears the adapter's checked state before activating the search.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_view) {
            memberAdapter.clearChecked();
            mSearchView.activate();
        }
    }

    /**
     * A non-empty result replaces the shown members after passing the keyword to the adapter; an
     * empty result dismisses the status view and clears the list.
     */
    @Override
    public void showTaskMembers(String keyword, List<TaskMemberBean> members) {
        memberAdapter.setKeyword(keyword);
        if (members.size() > 0) memberAdapter.replaceMembers(members);
        else {
            dismissStatus();
            memberAdapter.clearMembers();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_member;
    }

    @Override
    public void onSelectionChanged(List<TaskMemberBean> selectedMembers) {

    }
}
