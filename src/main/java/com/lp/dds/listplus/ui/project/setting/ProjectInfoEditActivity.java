/*
 * Edits either a group chat name (operateType 0) or a project name plus description (operateType
 * 1), chosen by intent extras that also supply the current values and the task ID. initView and
 * initToolbar read fields that handleIntentExtras sets, so the extras must be handled first. Save
 * sends the trimmed text to ProjectEditPresenter.updateTask. The presenter answers through the
 * ProjectStatusView callbacks: onStatusSaved posts a MessageEvent and closes the screen, and
 * onModifyFail shows a mode-specific toast and leaves the screen open.
 */
package com.lp.dds.listplus.ui.project.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseMvpActivity;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.MessageEvent;
import com.lp.dds.listplus.ui.message.reminder.ReminderManager;
import com.lp.dds.listplus.ui.project.setting.member.ProjectEditPresenter;
import com.lp.dds.listplus.ui.project.setting.view.ProjectStatusView;
import com.lp.dds.listplus.util.KeyboardUtils;
import com.lp.dds.listplus.util.ProcessUtil;
import com.lp.dds.listplus.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

public class ProjectInfoEditActivity extends BaseMvpActivity implements ProjectStatusView {


    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_edit)
    EditText mEtGroupName;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_project_description)
    EditText mEtProjectDescription;
    @BindView(R.id.ll_project_desc_container)
    LinearLayout mProjectDescContainer;

    // 0: edit group chat name, 1: edit project name and description
    private int operateType;
    private String taskId;
    private String projectName;
    private String projectDescription;
    /**
     * Defaults to false when the extra is absent; when true, the description section is hidden
     * even in mode 1.
     */
    private boolean isProjectSub;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void handleIntentExtras(Bundle intentExtras) {
        operateType = intentExtras.getInt("operate_type");
        projectName = intentExtras.getString("project_name");
        if (operateType == 1) {
            // The description is only read in mode 1, so in mode 0 this field stays null.
            projectDescription = intentExtras.getString("project_description");
        }
        taskId = intentExtras.getString("task_id");
        isProjectSub = intentExtras.getBoolean("is_project_sub", false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initToolbar();
        // For example, mode 1 with isProjectSub true hides the whole description container and
        // edits the name only.
        if (operateType == 0 || isProjectSub) {
            mProjectDescContainer.setVisibility(View.GONE);
        } else {
            mEtProjectDescription.setVisibility(View.VISIBLE);
            mEtProjectDescription.setText(projectDescription);
        }
        mEtGroupName.setText(projectName);
        // Selecting the prefilled name lets the first keystroke replace it.
        mEtGroupName.selectAll();
        KeyboardUtils.showKeyboard(mEtGroupName, this);
        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so one save does not send several update requests.
                if (ProcessUtil.isFastDoubleClick()) return;
                String groupName = mEtGroupName.getText().toString().trim();
                String projectDescription = mEtProjectDescription.getText().toString().trim();
                // The name is trimmed first, so an input of only spaces counts as empty and gets
                // the toast for its mode instead of being sent.
                if (TextUtils.isEmpty(groupName) && operateType == 0) {
                    ToastHelper.showToastInfo(getString(R.string.group_chat_name_can_not_null));
                } else if (TextUtils.isEmpty(groupName) && operateType == 1) {
                    ToastHelper.showToastInfo(getString(R.string.project_name_can_not_null));
                } else {
                    ((ProjectEditPresenter) presenter).updateTask(taskId, groupName, projectDescription);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_info_edit;
    }

    /**
     * The click handler casts the presenter to ProjectEditPresenter, so any override of this
     * factory must still return that type.
     */
    protected ProjectEditPresenter newPresenter() {
        return new ProjectEditPresenter(this);
    }


    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    private void initToolbar() {
        // Any operateType other than 0 gets the name-and-description title.
        String title = (operateType == 0) ? getString(R.string.set_name) : getString(R.string.set_name_and_description);
        setupToolbar(mToolbar, title, getString(R.string.save));
    }

    @Override
    public void onStatusSaved() {
        ToastHelper.showToastMessage(getString(R.string.modify_success));
        // Reminders are refreshed after a successful save so other screens can pick up the changed
        // name.
        ReminderManager.getInstance().refreshAll();
        String groupName = mEtGroupName.getText().toString().trim();
        String modifyProjectDesc = mEtProjectDescription.getText().toString().trim();
        // Both events use code 2. The mode 1 event also carries the edited description, while
        // other modes send only the name.
        if (operateType == 1) {
            EventBus.getDefault().post(new MessageEvent(2, groupName, modifyProjectDesc));
        } else {
            EventBus.getDefault().post(new MessageEvent(2, groupName));
        }
        // The keyboard was opened in initView, so it is hidden before the activity finishes.
        KeyboardUtils.hideKeyboard(mEtGroupName, this);
        finish();
    }

    @Override
    public void onModifyFail() {
        // On failure the screen stays open with the typed text so the user can try again.
        if (operateType == 0) {
            ToastHelper.showToastInfo(getString(R.string.modify_group_chat_name_fail));
        } else {
            ToastHelper.showToastInfo(getString(R.string.modify_project_info_fail));
        }
    }
}
