/*
 * Lets the user add or remove the approvers of a task and saves the result to the server.
 * handleIntentExtras reads the operate type (2 add, 3 delete), the candidate people, a trial type
 * and the ids already chosen, and builds friends from them; initView then sets up the toolbar, the
 * search box and a FriendSelectAdapter for that mode. Typing filters friends by name, and clearing
 * the text restores the full list. The finish button turns the selection into a Long[] parsed from
 * getSpareVal, posts it as a JSON array, and on success broadcasts a TrialFlag and closes.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.document.adapter.FriendSelectAdapter;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.ApprovedMembers;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.view.SearchView;
import com.lp.dds.listplus.view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MembersChoseActivity extends BaseMvpActivity implements View.OnClickListener, FriendSelectAdapter.SelectionChangeListener, FriendSelectAdapter.FriendDeleteListener, FriendSelectAdapter.FriendOpenListener, SearchView.OnSearchListener {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.rv_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_department_container)
    RelativeLayout mDepartmentContainer;
    @BindView(R.id.tv_chose_department)
    TextView mChoseDepartment;
    private FriendSelectAdapter adapter;
    private ApprovedMembers approvedData;
    private List<Friend> friends = new ArrayList<>();
    private boolean isSearching = false;
    /**
     * Filled by onViewClicked just before submitting; it holds values parsed from getSpareVal, not
     * row ids.
     */
    private Long[] selectedIds;
    private String toolbarTitle;
    private String toolbarAction;
    /**
     * Entries are compared against String.valueOf(friend.getId()) and adapter.getAllIds(), so they
     * hold id strings.
     */
    private ArrayList<String> selectedMemberNames;
    /**
     * Passed unchanged to the server as trialType.
     */
    private int type;
    private LoadingDialog loadingDialog;
    /**
     * 2 selects the add flow and 3 the delete flow; it is -1 when the extra is absent.
     */
    private int operateType;
    @Override
    protected void initView(Bundle savedInstanceState) {
        initToolbarAndSearch();
        loadingDialog = new LoadingDialog(this);
        initEmptyState();
        setupAdapter();
    }

    private void setupAdapter() {
        // The adapter is built once; add mode also gets the already-chosen ids, while delete mode
        // gets only the current approvers.
        if (adapter == null) {
            switch (operateType) {
                //添加审批人页
                case 2:
                    adapter = new FriendSelectAdapter(friends, selectedMemberNames, this, 2);
                    break;

                //删除审批人页
                case 3:
                    adapter = new FriendSelectAdapter(friends, this, 3);
                    break;
            }

            bindAdapterListeners();
        }
    }

    private void bindAdapterListeners() {
        adapter.setSelectionListener(this);
        adapter.setDeleteListener(this);
        adapter.setClickListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                return;
            // With nothing selected the screen closes without sending any request, in both modes.
            case R.id.tv_edit:
                //最终确定审批人 先到达上一页中
                if (adapter.getSelectedFriends().size() == 0) {
                    finish();
                    return;
                }
                switch (operateType) {
                    //添加审批人页
                    case 2:

                        // The total limit is two approvers. With one already set, at most one more
                        // may be picked; with none set, at most two. For example, one existing
                        // plus two picked stops here, and none existing plus three picked is
                        // caught by the next check.
                        if (selectedMemberNames.size() == 1 && adapter.getSelectedFriends().size() > 1) {
                            ConfirmDialog dialog = new ConfirmDialog(this);
                            dialog.setTitleText("提示");
                            dialog.setText("最多能选择 2 个审批人");
                            dialog.setConfirmAction("确定", new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            return;
                        } else if (adapter.getSelectedFriends().size() > 2) {
                            ConfirmDialog dialog = new ConfirmDialog(this);
                            dialog.setTitleText("提示");
                            dialog.setText("最多能选择 2 个审批人");
                            dialog.setConfirmAction("确定", new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            return;
                        }
                        //选中后，上个页面传过来的selectedmembernames数据 size为0、1
                        switch (selectedMemberNames.size()) {
                            // With no approver yet, each picked friend's getSpareVal is parsed to
                            // a Long, in selection order.
                            case 0:
                                //当前选中的名字，对应成id，封装成Long[]
                                selectedIds = new Long[adapter.getSelectedFriends().size()];
                                for (int i = 0; i < adapter.getSelectedFriends().size(); i++) {
                                    selectedIds[i] = Long.valueOf(adapter.getSelectedFriends().get(i).getSpareVal());
                                }
                                break;
                            // With one approver already set, slot 0 is the first picked friend and
                            // slot 1 is taken from the getData row whose getAllIds entry at the
                            // same index equals the stored id. If no entry matches, slot 1 stays
                            // null.
                            case 1:
                                //如果已经有一个审批人了，则找到当前选中的名字
                                selectedIds = new Long[2];
                                selectedIds[0] = Long.valueOf(adapter.getSelectedFriends().get(0).getSpareVal());
                                //当前联系人列表的索引
                                for (int i = 0; i < adapter.getAllIds().size(); i++) {
                                    if (selectedMemberNames.get(0).equals(adapter.getAllIds().get(i))) {
                                        selectedIds[1] = Long.valueOf(adapter.getData().get(i).getSpareVal());
                                    }
                                }
                                LogUtils.e(adapter.getAllIds());
                                break;


                        }
                        break;

                    //删除审批人页
                    case 3:
                        // Delete mode sends the ids of every person still in friends; an empty
                        // adapter sends an empty array.
                        if (adapter.getData().size() == 0) {
                            selectedIds = new Long[0];
                        } else {
                            selectedIds = new Long[friends.size()];
                            for (int i = 0; i < friends.size(); i++) {
                                selectedIds[i] = Long.valueOf(friends.get(i).getSpareVal());
                            }
                        }
                        break;
                }
                // type, not operateType, is what the server receives as trialType.
                submitTrialMembers(type, selectedIds);
                break;
        }
    }

    private void submitTrialMembers(int trialType, Long... personIds) {
        // The ids are serialized to a JSON array such as [12,34] and handed to HttpRequest
        // together with the URL.
        String personIdsList = JsonUtils.getGson().toJson(personIds);
        HttpRequest httpRequest = new HttpRequest("http://app-server.example/tc/taskTeamService/editTaskTrial", personIdsList, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("添加失败");
            }

            @Override
            public void onSuccess(String response, int id) {
                // Success needs both code 200 and a true result flag; otherwise the server message
                // is shown and the screen stays open.
                Result result = new Gson().fromJson(response, Result.class);
                if (result.code == 200 && result.result) {
                    // SetDateTrialFragment reloads its approver list on this flag; finishing
                    // happens after the post.
                    EventBus.getDefault().post(new TrialFlag(true));
                    finish();
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        });
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // taskId comes from AppState.getTimestamp, the same value SetDateTrialFragment uses when
        // it loads the list.
        httpRequest.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        httpRequest.addParam("trialType", String.valueOf(trialType));
        httpRequest.execute();

    }

    @Override
    protected View getLoadingTargetView() {
        return mRecyclerView;
    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {
        // A missing operate_type gives -1, which matches neither mode.
        operateType = savedInstanceState.getInt("operate_type", -1);
        approvedData = savedInstanceState.getParcelable("operate_members");
        type = savedInstanceState.getInt("type");
        selectedMemberNames = savedInstanceState.getStringArrayList("selected_members");


        // approvedData must be present. Add mode shows every person; delete mode keeps only the
        // people whose id is among the selected entries.
        List<Friend> personBeanList = approvedData.getPersonBeanList();
        if (personBeanList != null) {
            //添加审批人开启页相应流程
            //删除审批人开启页相应流程
            if (operateType == 2) {
                // In add mode friends becomes approvedData's own list, replacing the empty list
                // created with the field.
                friends = personBeanList;
            } else {
                //进入页面时，取得recycleView携带的已选中 的 名字
                for (Friend friend : personBeanList) {
                    // A person is added once for each matching entry, so duplicate entries give
                    // duplicate rows.
                    for (String name : selectedMemberNames) {
                        if (String.valueOf(friend.getId()).equals(name)) {
                            friends.add(friend);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts_chose;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Starts the screen with the caller's extras; handleIntentExtras reads operate_type,
     * operate_members, type and selected_members from them.
     */
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, MembersChoseActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    //初始化搜索标题
    private void initToolbarAndSearch() {
        // Any operateType other than 2 or 3 leaves the title and action text blank.
        toolbarTitle = "";
        toolbarAction = "";
        // 配置搜索条和搜索监听
        mSearchView.setHint("搜索公司成员");
        mSearchView.setSearchListener(this);
        mSearchView.setOnClickListener(this);
        mSearchView.setTextChangeListener(new SearchView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                String keyword = text.trim();
                // The text is trimmed, so whitespace only counts as empty and restores the full
                // friends list with no highlight keyword.
                if (!TextUtils.isEmpty(keyword)) {
                    searchMembers(keyword, friends);
                } else {
                    adapter.setKeyword(null);
                    dismissStatus();
                    adapter.setFriends(friends);
                }
            }
        });

        //根据产线加号的按钮，传 参  来  设置头部搜索栏的样式
        if (operateType == 2) {
            toolbarTitle = "添加审批人";
            toolbarAction = getString(R.string.finish);
        } else if (operateType == 3) {
            toolbarTitle = "删除审批人";
            toolbarAction = getString(R.string.finish);
        }
        //设置 头部标题栏 的样式
        setupToolbarAction(mToolbar, toolbarTitle, toolbarAction, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }


    /**
     * Matching is a case-sensitive substring test on pname, e.g. "Li" matches "Li Ming" but not
     * "li". If nothing matches, or members is null, the error state is shown instead of results.
     */
    public void searchMembers(String text, List<Friend> members) {
        if (members != null) {
            dismissStatus();
            List<Friend> tempMembers = new ArrayList<>();
            for (Friend member : members) {
                if (member.pname.contains(text)) {
                    tempMembers.add(member);
                }
            }
            if (tempMembers.size() <= 0) {
                showErrorState(null);
            } else {
                showSearchResults(text, tempMembers);
            }
        } else {
            showErrorState(null);
        }
    }

    /**
     * searchMembers only calls this with a non-empty list, so the else branch runs only for other
     * callers.
     */
    public void showSearchResults(String text, List<Friend> tempMembers) {
        adapter.setKeyword(text);
        if (tempMembers.size() > 0) {
            // 显示结果
            adapter.setFriends(tempMembers);
        } else {
            dismissStatus();
            adapter.clearFriends();
        }
    }


    @Override
    protected PopupItem createActionParams() {
        // Supplies the no-result icon and text to the base activity.
        return new PopupItem(R.drawable.search_without_result_n, getString(R.string.search_no_result), "", null);
    }

    @Override
    public void onFriendDelete(int position, Friend item) {
        // Only the adapter row is removed; nothing reaches the server until the finish button is
        // pressed.
        adapter.removeFriend(position);

    }

    @Override
    public void onSelectionChanged(int position) {

    }


    @Override
    public void onFriendOpen(int position, Friend item) {
        LogUtils.e(position);
    }

    @Override
    public void onSearch(String text) {
        searchMembers(text, friends);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_view:
                // The selection is reset before the search box expands.
                adapter.resetSelection();
                mSearchView.expand();
                break;
        }
    }

    private void initEmptyState() {

    }
}
