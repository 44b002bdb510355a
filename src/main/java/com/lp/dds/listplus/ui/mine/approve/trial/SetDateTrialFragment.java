/*
 * Shows a task's approvers as a five-column grid whose first tile is an add button. The list is
 * loaded from the server at startup; each returned member becomes a NORMAL grid item after the ADD
 * item and is also kept in selectedItems. The add tile opens ShowMembersActivity with
 * selectedItems. When a TrialFlag with isEnabled true arrives on the main thread, as
 * MembersChoseActivity posts after a successful save, the list is loaded again.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpFragment;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.ApprovedMembers;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetDateTrialFragment extends BaseMvpFragment {
    private TrialMemberAdapter adapter;
    /**
     * Starts empty; the adapter gets its real rows from showMembers through replaceData.
     */
    private List<TeamMemberAdapter.TeamMemberItem> memberItems = new ArrayList<>();
    @BindView(R.id.rv_recycler)
    RecyclerView mRecyclerView;
    /**
     * Rebuilt by each showMembers call; it is null until the first successful load, and
     * openMemberSelector passes whatever it holds at that moment.
     */
    private List<TeamMemberAdapter.TeamMemberItem> selectedItems;
    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new TrialMemberAdapter(memberItems, getContext());
        adapter.setAddListener(new TrialMemberAdapter.AddListener() {
            @Override
            public void onAdd() {
                openMemberSelector();
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // trialType 0 is used both here and on every refresh.
        loadTrialMembers(0);
    }
    private void openMemberSelector() {
        Bundle data = new Bundle();
        // The cast lets the list go into the bundle as Serializable; showMembers always builds it
        // as an ArrayList.
        data.putSerializable("operate_members", (ArrayList<TeamMemberAdapter.TeamMemberItem>) selectedItems);
        data.putInt("type", 0);
        ShowMembersActivity.start(getContext(), data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemebrsEvent(TrialFlag event){
        // A flag with isEnabled false is ignored.
        if (event.isEnabled()){
            loadTrialMembers(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setdatetrialperson;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    public static SetDateTrialFragment newInstance() {
        Bundle args = new Bundle();
        SetDateTrialFragment fragment = new SetDateTrialFragment();
        // The arguments bundle is empty, and handleArguments reads nothing.
        fragment.setArguments(args);
        return fragment;
    }
    private void loadTrialMembers(int trialType) {
        HttpRequest httpRequest = new HttpRequest("http://app-server.example/tc/taskTeamService/listTaskTrialMember", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("加载失败");
            }

            @Override
            public void onSuccess(String response, int id) {
                // The body is parsed as a Result wrapping ApprovedMembers; both code 200 and a
                // true result are needed before the list is shown.
                Result<ApprovedMembers> result = JsonUtils.fromJson(response, new TypeToken<Result<ApprovedMembers>>() {
                });
                if (result.code == 200 && result.result) {
                    showMembers(result.getData().getTrialMemberList());
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        });
        httpRequest.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        // Same taskId source, AppState.getTimestamp, as the save request in MembersChoseActivity.
        httpRequest.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        httpRequest.addParam("trialType", String.valueOf(trialType));
        httpRequest.execute();
    }
    public void showMembers(List<ApprovedMembers.TrialMember> members) {
        selectedItems = new ArrayList<>();
        List<TeamMemberAdapter.TeamMemberItem> items = new ArrayList<>();
        // The ADD tile always sits at index 0, even with no members, so the grid never becomes
        // empty. For example, two members give three items (the add tile, then two NORMAL ones),
        // while selectedItems holds just the two.
        items.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.ADD, null, null, null));
        if (members != null && members.size() > 0) {
            for (ApprovedMembers.TrialMember member : members) {
                // The task id and person id are stored as text.
                TeamMemberAdapter.TeamMemberItem item = new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL, String.valueOf(member.getTaskId()), String.valueOf(member.getPersonId()), member.getPersonName(), 0);
                items.add(item);
                selectedItems.add(item);
            }
        }
        adapter.replaceData(items);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }
}
