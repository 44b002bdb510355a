/*
 * Shows a company's members grouped by department in an expandable list and lets a project admin
 * pick several members and assign them to a project. The presenter loads departments for the
 * company id read from the intent, and showDepartments builds or refreshes the adapter. A
 * MessageEvent of type 3 triggers the same reload. The isChoosing flag is read by the toolbar
 * action, the back key and the edit button, so the first two leave choice mode before they close
 * the screen. Tapping a member opens its detail screen, and the designate button passes the
 * selection to the project picker.
 */
package com.lp.dds.listplus.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.event.MessageEvent;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.util.PopupHelper;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.ui.mine.adapter.OrgMemberAdapter;
import com.lp.dds.listplus.ui.mine.friend.DepartmentPresenter;
import com.lp.dds.listplus.ui.mine.view.DepartmentView;
import com.lp.dds.listplus.ui.project.common.view.ProjectSelectedActivity;
import com.lp.dds.listplus.view.ExpandableWithNoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as listener for the adapter's selection changes and item clicks, and as the view the
 * department presenter reports loaded departments to.
 */
public class MemberStatusActivity extends BaseMvpActivity implements OrgMemberAdapter.SelectionChangedListener,
        OrgMemberAdapter.ItemClickListener, DepartmentView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.lv_list)
    ExpandableWithNoScrollListView mListView;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.ll_designate_container)
    LinearLayout mDesignateContainer;

    //是否多选模式
    private boolean isChoosing = false;
    //公司信息
    private TaskSummaryBean companyInfo;
    /**
     * Derived from companyInfo.id in handleIntentExtras; used as the key for every department load
     * and passed on to the detail screen.
     */
    private String companyId;
    //作为项目管理员选人功能
    private boolean isProjectAdmin;

    /**
     * Null until the first showDepartments call, so enterChoiceMode returns early if the list has
     * not loaded yet.
     */
    private OrgMemberAdapter mAdapter;

    /**
     * Packs the company and admin flag under the same keys that handleIntentExtras reads back, so
     * the two must stay in step.
     */
    public static void start(Context context, boolean isProjectAdmin, TaskSummaryBean item) {
        Intent intent = new Intent(context, MemberStatusActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("company_info", item);
        bundle.putBoolean("is_project_admin", isProjectAdmin);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {
        companyInfo = bundle.getParcelable("company_info");
        isProjectAdmin = bundle.getBoolean("is_project_admin");
        // Requires the "company_info" extra; its numeric id is kept as a string for the presenter
        // calls.
        companyId = String.valueOf(companyInfo.id);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The toolbar action closes the screen only outside choice mode; inside it, the action
        // just leaves choice mode, the same rule onBackPressed follows.
        setupToolbarAction(mToolbar, context.getString(R.string.member_status),
                getString(R.string.multiple_chose), () -> {
                    if (!isChoosing) {
                        finish();
                    } else {
                        exitChoiceMode();
                    }
                });
        //进入此页面仅展示
        mTvEdit.setVisibility(isProjectAdmin ? View.VISIBLE : View.GONE);

        // Asks the non-scrolling list to fit its height around the tapped group so the enclosing
        // ScrollView can show it; returning false keeps the default expand and collapse behaviour.
        mListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            mListView.fitHeightToContent(groupPosition, false);
            return false;
        });

        //初始化组织架构成员列表
        ((DepartmentPresenter) presenter).loadDepartments(companyId, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_status;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Anchored to the edit button with offsets 0 and -50; showDepartments calls it only while the
     * preference keyed by this class's simple name is still false.
     */
    private void showGuidePopup() {
        //显示引导图
        PopupHelper.showAt(this, mTvEdit, R.layout.pop_view_member_guide, 0, -50, null);
    }

    /**
     * Mode 1 is the display mode used outside multiple choice; the designate bar is hidden and the
     * plain title restored.
     */
    private void exitChoiceMode() {
        isChoosing = false;
        //退出多选
        mTvEdit.setText(R.string.multiple_chose);
        mTvTitle.setText(R.string.member_status);
        mAdapter.setMode(1);
        mAdapter.notifyDataSetChanged();
        mDesignateContainer.setVisibility(View.GONE);
    }

    /**
     * Mode 2 is the selecting mode; the title reads "already chose" until onSelectionChanged
     * reports a count.
     */
    private void enterChoiceMode() {
        if (mAdapter == null) {
            return;
        }
        //进入多选模式
        isChoosing = true;
        mTvEdit.setText(R.string.cancel);
        //列表选项选中为0，文字显示固定为“已选择”
        mTvTitle.setText(R.string.already_chose);
        mAdapter.setMode(2);
        mAdapter.notifyDataSetChanged();
        mDesignateContainer.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.tv_edit, R.id.btn_designate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                //右上角编辑
                toggleChoiceMode();
                break;

            // Choice mode is left in both branches, so an empty selection shows a hint toast and
            // still returns to display mode.
            case R.id.btn_designate:
                //项目选择，指派
                if (mAdapter.getSelected().size() > 0) {
                    openProjectSelect();
                } else {
                    ToastHelper.showToastInfoRes(R.string.please_chose_team_member);
                }

                //退出多选
                exitChoiceMode();
                break;
            default:
                break;
        }
    }

    private void toggleChoiceMode() {
        // 显示展示，编辑选人切换
        if (!isChoosing) {
            enterChoiceMode();
        } else {
            exitChoiceMode();
        }
    }

    /**
     * Sends the selected members with type 3 and request code 112 to the project picker, the same
     * type and code the detail screen uses for a single member.
     */
    private void openProjectSelect() {
        ArrayList<Friend> selected = mAdapter.getSelected();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        bundle.putParcelableArrayList("operate_members", selected);
        openActivityForResult(ProjectSelectedActivity.class, 112, bundle);
    }

    /**
     * The first call shows the guide popup once and sets the preference flag. The adapter is built
     * when missing or not yet attached, group 0 is expanded only if no group is open, and the
     * height is refitted with -1; later calls replace the adapter's data and refit.
     */
    @Override
    public void showDepartments(List<DepartmentBean> departmentBean) {
        if (!SPUtils.getInstance().getBoolean(getClass().getSimpleName())) {
            showGuidePopup();
            SPUtils.getInstance().put(getClass().getSimpleName(), true);
        }

        if (mAdapter == null || mListView.getExpandableListAdapter() == null) {
            mAdapter = new OrgMemberAdapter(this, companyInfo, departmentBean);
            mAdapter.setOnSelectionChangedListener(this);
            mAdapter.setOnItemClickListener(this);
            mListView.setAdapter(mAdapter);
            if (!mListView.hasExpandedGroup()) {
                mListView.expandGroup(0);
            }
            mListView.fitHeightToContent(-1, false);
        } else {
            mAdapter.setData(departmentBean);
            mListView.fitHeightToContent(-1, false);
        }
    }

    /**
     * Passes the member both whole and by id, plus the company id and admin flag, under the keys
     * MemberStatusDetailActivity.handleIntentExtras reads.
     */
    @Override
    public void onItemClick(Friend friend) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("operate_members", friend);
        bundle.putString("company_id", companyId);
        bundle.putBoolean("is_project_admin", isProjectAdmin);
        bundle.putLong("operate_member_id", friend.id);

        openActivity(MemberStatusDetailActivity.class, bundle);
    }

    /**
     * Example: three selected members fill the count string with "3"; a null or empty list falls
     * back to the plain "already chose" title.
     */
    @Override
    public void onSelectionChanged(List<Friend> selected) {
        if (selected != null && selected.size() > 0) {
            String text = String.format(getString(R.string.already_chose_people_count),
                    String.valueOf(selected.size()));
            mTvTitle.setText(text);
        } else {
            mTvTitle.setText(R.string.already_chose);
        }
    }

    @Override
    protected DepartmentPresenter createPresenter() {
        return new DepartmentPresenter(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return mScrollView;
    }

    /**
     * Back first leaves choice mode; only a press made outside choice mode closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (!isChoosing) {
            super.onBackPressed();
        } else {
            exitChoiceMode();
        }
    }

    /**
     * A type 3 event is what MemberStatusDetailActivity posts after a project was assigned, so the
     * departments reload; the handler runs on the main thread because it ends in UI updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileOperateMessageEvent(MessageEvent event) {
        if (event.getType() == 3) {
            ((DepartmentPresenter) presenter).loadDepartments(companyId, true);
        }
    }
}
