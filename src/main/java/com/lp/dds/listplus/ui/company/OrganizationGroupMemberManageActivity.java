/*
 * Lists the members passed to start() with a search box and multiple selection, and hands the
 * selected members to OrganizationGroupChoseActivity to be moved. Typing sends
 * FriendSearchPresenter the keyword together with the full member list. Its showFriends callback
 * shows the matches, and clearing the text restores the full list. Both paths clear the selection.
 * onSelectCountChanged shows the edit button only while something is selected. When the chooser
 * returns RESULT_OK for request 100, this screen closes as well.
 */
package com.lp.dds.listplus.ui.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.company.adapter.FriendSelectAdapter;
import com.lp.dds.listplus.ui.company.presenter.FriendSearchPresenter;
import com.lp.dds.listplus.ui.company.view.FriendListView;
import com.lp.dds.listplus.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class OrganizationGroupMemberManageActivity extends BaseMvpActivity
        implements FriendSelectAdapter.OnSelectCountListener, FriendListView {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.rv_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;

    /**
     * Member list from the extras. It is the source for every search and the list restored when
     * the search text is cleared.
     */
    private List<Friend> members;
    /**
     * Only created when members is non-empty. The edit button that reads it stays hidden until the
     * adapter reports a selection.
     */
    private FriendSelectAdapter adapter;

    /**
     * Passed on to OrganizationGroupChoseActivity as the department the members move from.
     */
    private String departmentId;

    /**
     * Started without a result. Keys must match those read in handleIntentExtras.
     */
    public static void start(Context context,
                             String departmentId, ArrayList<Friend> members) {
        Intent intent = new Intent(context,
                OrganizationGroupMemberManageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("operate_members", members);
        bundle.putString("department_id", departmentId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @OnClick({R.id.search_view, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_view:
                // Tapping the search view puts it into its active state.
                mSearchView.activate();
                break;
            case R.id.tv_edit:
                // Hides the keyboard before the chooser screen opens.
                setKeyboardVisible(false);
                // Sends the currently selected members under request code 100, the code
                // onActivityResult checks.
                OrganizationGroupChoseActivity.start(OrganizationGroupMemberManageActivity.this,
                        departmentId, adapter.getSelectedItems(), 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OrganizationGroupChoseActivity sets RESULT_OK only in onGroupSaved, after the move.
        // Leaving it any other way returns without OK and keeps this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_group_member_manage;
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        members = bundle.getParcelableArrayList("operate_members");
        departmentId = bundle.getString("department_id");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The toolbar's finish action hides the keyboard and closes the screen without moving
        // anyone.
        setupToolbarAction(mToolbar, getString(R.string.group_member_manage)
                , getString(R.string.finish), new Runnable() {
            @Override
            public void run() {
                // 完成
                setKeyboardVisible(false);
                finish();
            }
        });
        // Hidden at first. onSelectCountChanged shows it once at least one member is selected.
        mTvEdit.setVisibility(View.GONE);
        if (members != null && !members.isEmpty()) {
            adapter = new FriendSelectAdapter(members, this.context);
            adapter.setSelectCountListener(this);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this.context));

            // The search listener is installed only when there are members to search.
            mSearchView.setTextChangeListener(new SearchView.TextChangeListener() {
                @Override
                public void onTextChanged(String keywords) {
                    // Each non-empty keyword searches the full members list from the extras, not
                    // the results currently shown. Widening the text therefore brings back earlier
                    // matches.
                    if (!TextUtils.isEmpty(keywords)) {
                        // 调用搜索
                        ((FriendSearchPresenter) presenter).searchFriends(keywords, members);
                    } else {
                        // 当搜索框清空时,
                        // 列表为空,显示错误状态
                        if (members == null && members.isEmpty()) {
                            showErrorState(null);
                        } else {
                            // 取消搜索状态, 返回正常列表页
                            dismissStatus();
                            // Resets the keyword, then the selection, then the data, undoing each
                            // change showFriends makes.
                            adapter.setKeyword(null);
                            adapter.clearSelection();
                            adapter.replaceData(members);
                        }
                    }
                }
            });
        } else {
            showErrorState(null);
        }
    }

    /**
     * Presenter callback with the keyword and its matches. The selection is cleared before the
     * data is swapped, so members chosen in earlier results are not carried into the new list.
     */
    @Override
    public void showFriends(String keywords, List<Friend> members) {
        adapter.clearSelection();
        adapter.setKeyword(keywords);
        adapter.replaceData(members);
    }

    @Override
    public void onSelectCountChanged(int selectCount) {
        // For example, a count of 0 hides the edit button and a count of 3 shows it.
        mTvEdit.setVisibility(selectCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected PopupItem createActionParams() {
        // Drawable and text handed to the base class for this screen. The last two arguments are
        // null.
        return new PopupItem(R.drawable.search_without_result_n,
                getString(R.string.group_have_no_member), null, null);
    }

    /**
     * The cast in the search listener relies on this returning a FriendSearchPresenter.
     */
    protected FriendSearchPresenter newPresenter() {
        return new FriendSearchPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        // The recycler view is the view the base class gets as its loading target.
        return mRecyclerView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
}
