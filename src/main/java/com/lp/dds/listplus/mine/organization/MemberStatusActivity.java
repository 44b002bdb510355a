/*
 * Shows an organization's departments and their members in an expandable list, and lets project
 * admins choose several members and pass them to a project selection page. showDepartments is the
 * DepartmentView callback that builds the MemberAdapter once and afterwards only swaps its data.
 * isEditing is the shared state: enterEditMode and exitEditMode switch the adapter between mode 2
 * and mode 1 and change the title, edit label and designate bar, while the toolbar action, back
 * press and edit button all check it. A FileOperateEvent4 of type 3 triggers a fresh department
 * load.
 */
package com.lp.dds.listplus.mine.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.FileOperateEvent4;
import com.lp.dds.listplus.mine.adapter.MemberAdapter;
import com.lp.dds.listplus.mine.presenter.MemberStatusPresenter;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.project.common.view.ProjectSelectedActivity;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.view.ExpandableWithNoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberStatusActivity extends BaseActivity2 implements MemberAdapter
        .MemberClickListener, MemberAdapter.SelectionListener, DepartmentView {

    /**
     * 外部调用函数
     */
    public static void start(Context context, boolean isProjectAdmin, String organizationId) {
        Intent intent = new Intent(context, MemberStatusActivity.class);
        Bundle args = new Bundle();
        args.putString("organization_id", organizationId);
        args.putBoolean("is_project_admin", isProjectAdmin);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_edit)
    TextView mTvEdit;
    @Bind(R.id.lv_list)
    ExpandableWithNoScrollListView mListView;
    @Bind(R.id.scrollView)
    ScrollView mScrollView;
    @Bind(R.id.ll_designate_container)
    LinearLayout mDesignateContainer;

    private MemberAdapter adapter;
    /**
     * True between enterEditMode and exitEditMode. While it is true, adapter is non-null, because
     * enterEditMode is the only place that sets the flag and it returns early when there is no
     * adapter.
     */
    private boolean isEditing = false;
    private String organizationId;
    private boolean isProjectAdmin;

    @Override
    protected BasePresenter getPresenter() {
        // The base class keeps this as presenter, and the later casts to MemberStatusPresenter
        // rely on createPresenter returning that type.
        return createPresenter();
    }


    @Override
    protected void readArguments(Bundle args) {
        organizationId = args.getString("organization_id");
        isProjectAdmin = args.getBoolean("is_project_admin");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initToolbarWithAction(mToolbar, context.getString(R.string.member_status), getString(R.string.multiple_chose),
                new Runnable() {
                    @Override
                    public void run() {
                        // Outside edit mode the toolbar action closes the page; inside edit mode
                        // it only leaves edit mode, the same rule onBackPressed follows.
                        if (!isEditing){
                            finish();
                        }else {
                            exitEditMode();
                        }
                    }
                });
        // Non-admins never see the edit button, so they cannot reach edit mode or the designate
        // bar.
        mTvEdit.setVisibility(isProjectAdmin?View.VISIBLE:View.GONE);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i,
                                        long l) {
                // Returning false lets the list expand or collapse the group as usual, after
                // refreshHeight has run for that group index.
                mListView.refreshHeight(i, false);
                return false;
            }
        });
        ((MemberStatusPresenter) presenter).loadDepartments(organizationId,true);
    }

    //退出编辑模式
    private void exitEditMode() {
        isEditing = false;
        mTvEdit.setText(R.string.multiple_chose);
        mTvTitle.setText(R.string.member_status);
        adapter.setMode(1);
        adapter.notifyDataSetChanged();
        mDesignateContainer.setVisibility(View.GONE);
    }

    private void enterEditMode() {
        // Before the first department load there is no adapter, so tapping edit does nothing and
        // isEditing stays false.
        if (adapter == null) {
            return;
        }
        isEditing = true;
        mTvEdit.setText(R.string.cancel);
        mTvTitle.setText(R.string.already_chose);
        adapter.setMode(2);
        adapter.notifyDataSetChanged();
        mDesignateContainer.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.tv_edit, R.id.btn_designate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                toggleEditMode();
                break;
            case R.id.btn_designate:
                // The selection is read before exitEditMode puts the adapter back into mode 1, and
                // edit mode is left whether or not the designate page opened.
                if (adapter.getSelectedMembers().size()>0){
                    openSelectPage();
                }else {
                    ToastUtils.showToastRes(R.string.please_chose_team_member);
                }
                exitEditMode();
                break;
        }
    }

    private void toggleEditMode() {
        if (!isEditing) {
            enterEditMode();
        } else {
            exitEditMode();
        }
    }

    //选择项目界面
    private void openSelectPage() {
        ArrayList<Friend> destMembers = adapter.getSelectedMembers();
        Bundle args = new Bundle();
        args.putInt("type",3);
        args.putParcelableArrayList("operate_members", destMembers);
        // Sends the chosen members with type 3 to ProjectSelectedActivity under request code 112.
        openActivityForResult(ProjectSelectedActivity.class,112,args);
    }

    @Override
    public void showDepartments(List<DepartmentBean> departments) {
        // A new adapter is created on the first load, or if the list has lost its adapter, and
        // only then is group 0 expanded when no group is open. Later reloads keep the user's
        // expanded groups and only replace the data.
        if (adapter==null||mListView.getExpandableListAdapter()==null){
            adapter = new MemberAdapter(this,departments);
            adapter.setMemberClickListener(this);
            adapter.setSelectionListener(this);
            mListView.setAdapter(adapter);
            if (!mListView.hasExpandedGroup()){
                mListView.expandGroup(0);
            }
            mListView.refreshHeight(-1,false);
        }else {
            adapter.setData(departments);
            adapter.notifyDataSetChanged();
            mListView.refreshHeight(-1,false);
        }
    }

    @Override
    public void openMemberDetail(Friend item) {
        Bundle args = new Bundle();
        args.putParcelable("operate_members", item);
        args.putString("organization_id",organizationId);
        args.putBoolean("is_project_admin",isProjectAdmin);
        openActivity(MemberStatusDetailActivity.class, args);
    }

    @Override
    public void updateSelectedCount(List<Friend> chosenList) {
        if (chosenList!=null&&chosenList.size()>0){
            // For three chosen members, the string "3" is formatted into
            // already_chose_people_count; a null or empty list falls back to the plain
            // already_chose title.
            String title = String.format(getString(R.string.already_chose_people_count),
                    String.valueOf(chosenList.size()));
            mTvTitle.setText(title);
        }else{
            mTvTitle.setText(R.string.already_chose);
        }
    }

    protected MemberStatusPresenter createPresenter() {
        return new MemberStatusPresenter(this);
    }

    @Override
    protected View getContentView() {
        // Hands the scroll view to the base class as this page's content view.
        return mScrollView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_status;
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!isEditing){
            super.onBackPressed();
        }else {
            exitEditMode();
        }
    }

    /**
     * Delivered on the main thread, so the presenter is called from the UI thread; event types
     * other than 3 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(FileOperateEvent4 message) {
        if (message.getType() == 3) {
            ((MemberStatusPresenter) presenter).loadDepartments(organizationId,true);
        }
    }
}
