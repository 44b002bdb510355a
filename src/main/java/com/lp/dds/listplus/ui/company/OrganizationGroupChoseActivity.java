/*
 * Loads departments through DepartmentPresenter for the department id from the extras, lists them,
 * and moves the members passed to start() into the department the user taps. A tap sends saveGroup
 * with false as the third argument. If the presenter answers with showFriends, a reminder dialog
 * asks for confirmation, and confirming resends the same move with true. After onGroupSaved, a
 * DepartmentChangedEvent is posted before the screen returns to its caller. The presenter comes
 * from createPresenter and is cast to DepartmentPresenter at each use.
 */
package com.lp.dds.listplus.ui.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.base.adapter.SimpleRecyclerAdapter;
import com.lp.dds.listplus.base.model.PopupItem;
import com.lp.dds.listplus.event.DepartmentChangedEvent;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.ui.company.adapter.DepartmentAdapter;
import com.lp.dds.listplus.ui.company.presenter.DepartmentPresenter;
import com.lp.dds.listplus.ui.company.view.DepartmentFriendsView;
import com.lp.dds.listplus.view.dialog.ReminderDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user pick the department that the members passed to start() are moved into. onGroupSaved
 * sets RESULT_OK and closes the screen.
 */
public class OrganizationGroupChoseActivity extends BaseMvpActivity implements DepartmentFriendsView {

    /**
     * These three views are assigned by OrganizationGroupChoseActivity_ViewBinding from the layout
     * ids shown, and set back to null by its unbind.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_recycler)
    RecyclerView mRvRecycler;
    @BindView(R.id.ll_container)
    LinearLayout mContainer;

    /**
     * Created in showDepartments, so it is null until the presenter delivers the list. The click
     * handler looks up the tapped row through it.
     */
    private DepartmentAdapter adapter;

    /**
     * Source department read from the extras. It is used both to load the list and as the "from"
     * id of the move.
     */
    private String departmentId;
    /**
     * Members to move, from the extras. The same list goes with the first saveGroup call and with
     * the confirmed retry.
     */
    private List<Friend> operateMembers;

    /**
     * The keys written here must match the ones handleIntentExtras reads. startActivityForResult
     * makes requestCode and the result come back to the caller's onActivityResult.
     */
    public static void start(Activity activity, String departmentId, ArrayList<Friend> members, int requestCode) {
        Intent intent = new Intent(activity, OrganizationGroupChoseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("operate_members", members);
        bundle.putString("department_id", departmentId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_group_chose;
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        operateMembers = bundle.getParcelableArrayList("operate_members");
        departmentId = bundle.getString("department_id");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The current AppState timestamp is sent as a string together with the id. The presenter
        // answers through showDepartments.
        setupToolbarTitle(mToolbar, getString(R.string.chose_group));
        ((DepartmentPresenter) presenter).loadDepartment(String.valueOf(AppState.getTimestamp()), departmentId);
    }

    @Override
    public void showDepartments(List<DepartmentBean> departments) {
        // Each call builds a fresh adapter, so a second delivery replaces the list instead of
        // adding to it.
        adapter = new DepartmentAdapter(departments, this.context);
        adapter.setOnItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            // The tapped row's id becomes the target department. False as the third argument marks
            // the first attempt, which showFriends may ask to repeat with true.
            @Override
            public void onClick(View view, int position) {
                // 开始移动群成员到指定的群
                DepartmentBean departmentBean = adapter.getData().get(position);
                ((DepartmentPresenter) presenter).saveGroup(OrganizationGroupChoseActivity.this.departmentId,
                        departmentBean.id, false, OrganizationGroupChoseActivity.this.operateMembers);
            }
        });
        mRvRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        mRvRecycler.setAdapter(adapter);
    }

    /**
     * Presenter callback carrying the from and target ids of the pending move. Confirming resends
     * the move for those ids with true and the same operateMembers. Cancelling does nothing, so no
     * move is made and the department list stays open.
     */
    @Override
    public void showFriends(final String fromDepartmentId, final String targetDepartmentId, List<Friend> members) {
        new ReminderDialog(this,
                getString(R.string.group_have_department_charge),
                getString(R.string.move_chose_people_without_department_charge),
                new ReminderDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        OrganizationGroupChoseActivity.this.adapter.getData();
                        ((DepartmentPresenter) presenter).saveGroup(fromDepartmentId, targetDepartmentId,
                                true, OrganizationGroupChoseActivity.this.operateMembers);
                    }
                }, new ReminderDialog.CancelListener() {
            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void onGroupSaved() {
        // Posted before finishing, so screens listening for department changes hear about the
        // move.
        EventBus.getDefault().post(new DepartmentChangedEvent());
        // OrganizationGroupMemberManageActivity closes itself when it sees RESULT_OK for its
        // request code 100.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The casts in initView and the click handlers rely on this returning a DepartmentPresenter.
     */
    protected DepartmentPresenter newPresenter() {
        return new DepartmentPresenter(this);
    }

    @Override
    protected PopupItem createActionParams() {
        // Drawable and text handed to the base class through its createActionParams hook. The last
        // two PopupItem arguments are null.
        return new PopupItem(R.drawable.search_without_result_n,
                getString(R.string.have_no_chose_group), null, null);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected View getLoadingTargetView() {
        // mContainer is the view the base class gets as its loading target.
        return mContainer;
    }
}
