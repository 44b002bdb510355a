/*
 * Shows the approvers for trial type 1 as a five-column grid that starts with an add tile.
 * initView wires the adapter and loads the list from the server. showMembers turns the response
 * into adapter items and keeps the member items in selectedMembers. Tapping add opens
 * ShowMembersActivity with those members. A TrialFlag event with isEnabled true reloads the list.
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
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.ApprovedMembers;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetTrialRecordFragment extends BaseMvpFragment {
    /**
     * Null until the first successful load, and openMembersPage passes it as is.
     */
    private List<TeamMemberAdapter.TeamMemberItem> selectedMembers;
    @BindView(R.id.rv_recycler)
    RecyclerView mRecyclerView;

    /**
     * Given to the adapter once in initView; later lists are passed in through replaceData.
     */
    private List<TeamMemberAdapter.TeamMemberItem> members = new ArrayList<>();
    private TrialMemberAdapter memberAdapter;

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        memberAdapter = new TrialMemberAdapter(members, getContext());
        memberAdapter.setAddListener(new TrialMemberAdapter.AddListener() {
            @Override
            public void onAdd() {
                openMembersPage();
            }
        });
        mRecyclerView.setAdapter(memberAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Trial type 1 is fixed here and in the event handler, and openMembersPage also sends type
        // 1.
        loadMembers(1);
    }

    private void openMembersPage() {
        Bundle extras = new Bundle();
        // The cast relies on selectedMembers being the ArrayList built in showMembers. Its items
        // must be Serializable for the bundle to carry them.
        extras.putSerializable("operate_members", (ArrayList) selectedMembers);
        extras.putInt("type", 1);
        ShowMembersActivity.start(getContext(), extras);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }


    /**
     * EventBus delivers TrialFlag on the main thread, so this handler runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//订阅
    public void onMemebrsEvent(TrialFlag trialFlag) {
        // A flag that is not enabled is ignored.
        if (trialFlag.isEnabled()) {
            loadMembers(1);
        }
    }

    public static SetTrialRecordFragment newInstance() {
        Bundle args = new Bundle();
        SetTrialRecordFragment setTrialRecordFragment = new SetTrialRecordFragment();
        setTrialRecordFragment.setArguments(args);
        return setTrialRecordFragment;
    }

    private void loadMembers(int trialType) {
        // The callback is built first and the parameters are added afterwards; execute sends them,
        // and the reply is parsed as Result<ApprovedMembers>.
        HttpRequest request = new HttpRequest("https://services.example/tc/taskTeamService/listTaskTrialMember", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Result<ApprovedMembers> result = JsonUtils.fromJson(response, new TypeToken<Result<ApprovedMembers>>() {
                });

                // Success needs both code 200 and result true; any other reply shows the server's
                // message as a toast and leaves the grid unchanged.
                if (result.code == 200 && result.result) {
                    showMembers(result.getData().getTrialMemberList());
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.addParam("trialType", String.valueOf(trialType));
        request.execute();
    }

    public void showMembers(List<ApprovedMembers.TrialMember> trialMembers) {
        // A fresh list on each call, so a reload drops the members of the previous response.
        selectedMembers = new ArrayList<>();

        List<TeamMemberAdapter.TeamMemberItem> actions = new ArrayList<>();

        TeamMemberAdapter.TeamMemberItem addItem= new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.ADD,
                null, null,null);
        // The add tile always comes first. For example, two members from the server give three
        // adapter items: add, then both members.
        actions.add(addItem);
        // A null or empty list still shows the add tile on its own and leaves selectedMembers
        // empty.
        if (trialMembers != null && trialMembers.size() > 0) {
            for (ApprovedMembers.TrialMember trialMember : trialMembers) {
                TeamMemberAdapter.TeamMemberItem member = new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL,
                        String.valueOf(trialMember.getTaskId()), String.valueOf(trialMember.getPersonId()),
                        trialMember.getPersonName(),0);
                actions.add(member);
                selectedMembers.add(member);
            }
        }
        memberAdapter.replaceData(actions);
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settrialrecord;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
