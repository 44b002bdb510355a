/*
 * Lists the current approvers for one trial type and lets the user add or remove them through
 * MembersChoseActivity. It starts from the members passed in the extras and keeps only the NORMAL
 * items. It shows them after an add tile and, when there are any, a delete tile. It then loads
 * from the server to collect person ids and the ApprovedMembers data for the chooser. After a
 * TrialFlag event sets needRefresh, each response replaces the shown members instead of only
 * collecting ids; operateMembers, selectedMemberNames and displayMembers are shared by these
 * paths.
 */
package com.lp.dds.listplus.ui.mine.approve.trial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.ApprovedMembers;
import com.lp.dds.listplus.ui.message.view.adapter.TeamMemberAdapter;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowMembersActivity extends BaseMvpActivity {
    /**
     * The extras should carry type and operate_members, since handleIntentExtras reads both.
     */
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, ShowMembersActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }
    @BindView(R.id.rv_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    private TeamMemberAdapter memberAdapter;

    /**
     * After handleIntentExtras it holds only NORMAL items; it is null if the caller sent no list.
     */
    private ArrayList<TeamMemberAdapter.TeamMemberItem> operateMembers;//选中的员工组别
    /**
     * Holds the data from the last successful reply and is passed whole to the chooser. It is null
     * until a load succeeds.
     */
    private ApprovedMembers approvedData;//作为参数传递到下一个页面
    private int trialType;//团队界面和选人界面都需要
    /**
     * False on the first load, so the first reply only collects ids. The first enabled TrialFlag
     * sets it to true for the rest of the activity's life.
     */
    private boolean needRefresh=false;//刷新
    /**
     * Filled only from server replies, never from the extras.
     */
    ArrayList<String> selectedMemberNames=new ArrayList<>();//这里存储的是员工的id
    /**
     * The list object that buildDisplayList returns to the adapter; the refresh paths clear it
     * before rebuilding.
     */
    private List<TeamMemberAdapter.TeamMemberItem> displayMembers = new ArrayList<>();
    @Override
    protected void handleIntentExtras(Bundle extras) {//传递过来的值
        // Bundle.getInt returns 0 when the type key is missing.
        trialType=extras.getInt("type");
        operateMembers = (ArrayList<TeamMemberAdapter.TeamMemberItem>) extras.getSerializable("operate_members");
        if(operateMembers!=null&&operateMembers.size()>0){
            // Removing through the iterator avoids a ConcurrentModificationException. Any ADD or
            // DELETE item in the passed list is dropped, so the size check in onAdd counts only
            // real approvers.
            Iterator<TeamMemberAdapter.TeamMemberItem> itemIterator=operateMembers.iterator();
            while (itemIterator.hasNext()){
                TeamMemberAdapter.TeamMemberItem itemTag=itemIterator.next();
              if(itemTag.getTag() != TeamMemberAdapter.TeamMemberItemType.NORMAL){
                  itemIterator.remove();
              }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_group_member;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbarTitle(mToolbar,"设置审批人");
        initMemberGrid();//加载项目成员
    }

    /**将消息事件接收*/

    @Override
    protected boolean useEventBus() {
        return true;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemebrsEvent(TrialFlag trialFlag) {//创建消息订阅
        if (trialFlag.isEnabled()) {
            needRefresh=true;//将这个置为true了
            loadMembers(trialType);//调取后端接口
        }
    }

private void initMemberGrid(){
    mRecycler.setLayoutManager(new GridLayoutManager(this, 5));
    mRecycler.setItemAnimator(new DefaultItemAnimator());
    memberAdapter = new TeamMemberAdapter(null,ShowMembersActivity.this);
    // The passed members are shown before loading, because the first reply does not update the
    // grid while needRefresh is false.
    memberAdapter.replaceData(buildDisplayList(operateMembers));
    memberAdapter.setAddListener(new TeamMemberAdapter.AddListener() {
        @Override
        public void onAdd() {//添加
            // At most two approvers. With 0 or 1 member the chooser opens with operate type 2;
            // with 2 members a toast is shown instead.
            if (operateMembers.size() < 2) {
                openChooser(2);
            } else {
                ToastHelper.showToastText("最多能设置两个审批人");
            }
        }
    });

    memberAdapter.setDeleteListener(new TeamMemberAdapter.DeleteListener() {
        @Override
        public void onDelete(String key) {
            if (memberAdapter.getData().size() > 0) {
                // Operate type 3 is sent to the chooser for deleting; the key of the tapped item
                // is not used.
                openChooser(3);//删除按钮
            }
        }
    });
    mRecycler.setAdapter(memberAdapter);
    loadMembers(trialType);

}
    private void loadMembers(int trialType1) {
        HttpRequest request = new HttpRequest("https://services.example/tc/taskTeamService/listTaskTrialMember", new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfo("加载失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Result<ApprovedMembers> result = JsonUtils.fromJson(response, new TypeToken<Result<ApprovedMembers>>() {
                });

                if (result.code == 200 && result.result) {

                    // Stored before the member list is checked, so the chooser gets this data even
                    // when the list is empty.
                    approvedData=result.getData();/*当选择员工的时候传递信息*/
                    if(result.getData().getTrialMemberList()!=null&&result.getData().getTrialMemberList().size()>0) {
                        // On refresh, all three lists are rebuilt from the reply. For example,
                        // members A and B give operateMembers [A, B] and a display list [add,
                        // delete, A, B].
                        if (needRefresh) {
                            operateMembers.clear();
                            selectedMemberNames.clear();
                            displayMembers.clear();
                            for (ApprovedMembers.TrialMember member : result.getData().getTrialMemberList()) {
                                selectedMemberNames.add(member.getPersonId());
                                ///再把员工更新出去就可以咯
                                operateMembers.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.NORMAL,
                                        String.valueOf(member.getTaskId()), String.valueOf(member.getPersonId()), member.getPersonName(),0));
                            }
                            memberAdapter.replaceData(buildDisplayList(operateMembers));
                        } else {
                            // First load: ids are appended, and the grid keeps the members from
                            // the extras.
                            for (ApprovedMembers.TrialMember member : result.getData().getTrialMemberList()) {
                                selectedMemberNames.add(member.getPersonId());
                            }
                        }
                    }else{
                        //为空的设置
                        if(needRefresh){
                            // An empty refresh leaves only the add tile, because addActionItems
                            // skips the delete tile when operateMembers is empty.
                            operateMembers.clear();
                            selectedMemberNames.clear();
                            displayMembers.clear();

                            memberAdapter.replaceData(buildDisplayList(operateMembers));
                        }
                    }
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", String.valueOf(AppState.getTimestamp()));
        request.addParam("trialType", String.valueOf(trialType1));
        request.execute();
    }

    private void openChooser(int operateType) {
        Bundle extras = new Bundle();
        // approvedData can still be null here if no load has succeeded yet.
        extras.putParcelable("operate_members",approvedData);
        extras.putStringArrayList("selected_members", selectedMemberNames);//这里存储的是员工的ids
        extras.putInt("operate_type", operateType);//添加和删除人员的时候
        extras.putInt("type",trialType);
        MembersChoseActivity.start(this, extras);
    }


    /**
     * Whether the delete tile is added depends on the operateMembers field, not on the items list
     * it appends to.
     */
    private void addActionItems(List<TeamMemberAdapter.TeamMemberItem> items) {//新增一个按钮
        TeamMemberAdapter.TeamMemberItem addItem = new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.ADD,
                null, null,null);
        items.add(addItem);
        if (!operateMembers.isEmpty()) {
            TeamMemberAdapter.TeamMemberItem deleteItem = new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemType.DELETE,
                    null, null,null);
            items.add(deleteItem);
        }
    }
    /**
     * Appends to displayMembers without clearing it, so callers must clear it first when
     * rebuilding. The action tiles go in before the members, and the same list object is returned
     * each time.
     */
    private List<TeamMemberAdapter.TeamMemberItem> buildDisplayList(ArrayList<TeamMemberAdapter.TeamMemberItem> list) {//创建显示的类表
        Long.parseLong(AppState.getAccount());
        addActionItems(displayMembers);//添加这个add跟删除的按钮
        displayMembers.addAll(list);
        return displayMembers;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
