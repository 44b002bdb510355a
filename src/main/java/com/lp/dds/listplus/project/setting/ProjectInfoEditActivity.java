/*
 * Edits either a group chat name or a project's name and description, selected by the operate_type
 * argument. parseArguments reads the arguments. initViews hides the description block for group
 * chats and sub-projects, fills and selects the name and opens the keyboard. The save action
 * validates the name and hands taskId, name and description to ProjectInfoPresenter.modifyInfo.
 * The presenter reports back through onModifySuccess, which posts a FileOperateEvent4 and
 * finishes, or through onModifyFailed, which shows an error matching the operate type.
 */
package com.lp.dds.listplus.project.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity2;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.event.FileOperateEvent4;
import com.lp.dds.listplus.util.KeyboardUtils;
import com.lp.dds.listplus.util.NetworkUtils;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.message.manager.MessageManager;

import org.greenrobot.eventbus.EventBus;

public class ProjectInfoEditActivity extends BaseActivity2 implements ProjectInfoView {

    @Bind(R.id.tv_edit)
    TextView mTvEdit;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.et_edit)
    EditText mEtGroupName;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.et_project_description)
    EditText mEtProjectDescription;
    @Bind(R.id.ll_project_desc_container)
    LinearLayout mProjectDescContainer;

    private int operateType;// 0代表来自群聊  1 代表重命名
    private String projectName;
    private String projectDescription;
    private boolean isSubProject;
    private String taskId;

    @Override
    protected BasePresenter createDelegate() {
        return createPresenter();
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        operateType = bundle.getInt("operate_type");
        projectName = bundle.getString("project_name");
        // The description is read only for a rename; for a group chat it stays null.
        if (operateType == 1) {
            projectDescription = bundle.getString("project_description");
        }
        taskId = bundle.getString("task_id");
        // Defaults to false when the argument is absent, so a rename shows the description block
        // unless the caller marks a sub-project.
        isSubProject = bundle.getBoolean("is_project_sub", false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        updateToolbar();
        // Only the container is hidden here; the description field still exists, and its text is
        // still read and sent on save.
        if (operateType == 0 || isSubProject) {//群名称更改
            mProjectDescContainer.setVisibility(View.GONE);
        } else {//项目名称更改
            mEtProjectDescription.setVisibility(View.VISIBLE);
            mEtProjectDescription.setText(projectDescription);
        }
        mEtGroupName.setText(projectName);
        // Selecting the whole name lets the first keystroke replace it.
        mEtGroupName.selectAll();
        KeyboardUtils.showKeyboard(mEtGroupName, this);
        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network, the click ends here and no request is made.
                if (NetworkUtils.isUnavailable()) {
                    return;
                }
                String name = mEtGroupName.getText().toString().trim();
                String description = mEtProjectDescription.getText().toString().trim();
                // The empty-name check only applies when operateType is 0 or 1, each with its own
                // message.
                if (TextUtils.isEmpty(name) && operateType == 0) {
                    ToastUtils.showError(getString(R.string.group_chat_name_can_not_null));
                } else if (TextUtils.isEmpty(name) && operateType == 1) {
                    ToastUtils.showError(getString(R.string.project_name_can_not_null));
                } else { //可以修改群组信息
                    ((ProjectInfoPresenter) mPresenter).modifyInfo(taskId, name, description);
                }
            }
        });
    }

    private void updateToolbar() {
        String titleString;
        titleString = operateType == 0 ? getString(R.string.set_name) : getString(R.string.set_name_and_description);
        initToolbar(mToolbar, titleString, getString(R.string.save));
    }

    @Override
    public void onModifySuccess() {
        ToastUtils.showSuccess(getString(R.string.modify_success));
        MessageManager.getInstance().refresh();
        String name = mEtGroupName.getText().toString().trim();
        String description = mEtProjectDescription.getText().toString().trim();
        if (operateType == 1) {
            // A rename carries the new description in the event, while a group chat event carries
            // only the name; both pass the value 2 as the first argument.
            EventBus.getDefault().post(new FileOperateEvent4(2, name, description));
        } else {
            EventBus.getDefault().post(new FileOperateEvent4(2, name));
        }
        // The keyboard opened in initViews is hidden before the screen closes.
        KeyboardUtils.hideKeyboard(mEtGroupName, this);
        finish();
    }

    @Override
    protected View createCustomToolbar() {
        return null;
    }

    protected ProjectInfoPresenter createPresenter() {
        return new ProjectInfoPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_info_edit;
    }

    @Override
    public void onModifyFailed() {
        if (operateType == 0) {
            ToastUtils.showError(getString(R.string.modify_group_chat_name_fail));
        } else {
            ToastUtils.showError(getString(R.string.modify_project_info_fail));
        }
    }
}
