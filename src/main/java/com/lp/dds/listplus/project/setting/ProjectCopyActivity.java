/*
 * Lets the user copy an existing project under a new name, optionally assigning it to an
 * organization and choosing whether schedule summaries, files and members come along. onCreate
 * reads the task id and wires the views. Clicks on the three option rows flip boolean flags and
 * their check icons, the owner row opens SwitchOrganizationActivity with request code 119, and
 * onActivityResult stores the chosen owner. Pressing the action view validates the name and calls
 * requestCopy, which sends the flags as request parameters. On a 200 reply, onCopySuccess closes
 * up to three earlier project screens, opens the new project and finishes this screen.
 */
package com.lp.dds.listplus.project.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyAppliaction;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity3;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.EncodeUtil;
import com.lp.dds.listplus.util.JsonUtil;
import com.lp.dds.listplus.util.ToastUtils;
import com.lp.dds.listplus.helper.task.TaskNavigator;
import com.lp.dds.listplus.mine.organization.chose.SwitchOrganizationActivity;
import com.lp.dds.listplus.network.callback.common.ResultCallback;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.view.LoadingDialog;
import uikit.toolbar.ToolbarHelper;

import java.util.ListIterator;

import okhttp3.Call;

import uikit.session.activity.ProjectActivity;

/**
 * 复制项目界面
 */
public class ProjectCopyActivity extends BaseActivity3 {

    private String taskId;
    /**
     * Zero means the project belongs to the user personally; any positive value is an organization
     * id returned by the owner picker, and only then are owner parameters sent with the copy
     * request.
     */
    private long ownerId;

    /**
     * All three copy options start enabled and are flipped by their row clicks; each maps to one
     * optional request parameter in requestCopy.
     */
    private boolean copyMission = true;
    private boolean copyFile = true;
    private boolean copyMember = true;
    private LoadingDialog loadingDialog;

    private TextView actionView;
    private TextInputEditText nameInput;
    private FrameLayout belongWrapper;
    private TextView belongText;
    private FrameLayout missionWrapper;
    private ImageView missionIndicator;
    private FrameLayout fileWrapper;
    private ImageView fileIndicator;
    private FrameLayout memberWrapper;
    private ImageView memberIndicator;

    public static void start(Context context, String taskId) {
        Intent intent = new Intent(context, ProjectCopyActivity.class);
        intent.putExtra("task_id", taskId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_copy);
        taskId = getIntent().getStringExtra("task_id");
        initViews();
        bindClickListeners();
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // 复制
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is trimmed first, so a name of only spaces is rejected the same way
                // as an empty one and no request is sent.
                String name = nameInput.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtils.showToast(R.string.project_name_can_not_null);
                } else {
                    requestCopy(name);
                }
            }
        });

        // 归属
        belongWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 119 here must match the check in onActivityResult, and the current
                // ownerId is passed along to the picker.
                SwitchOrganizationActivity.start(ProjectCopyActivity.this, 119, ownerId);
            }
        });

        // 复制任务状态
        missionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyMission = !copyMission;
                missionIndicator.setImageResource(copyMission ? R.drawable.ic_selected_s : R.drawable.ic_selected_n);
            }
        });

        // 复制项目文件
        fileWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyFile = !copyFile;
                fileIndicator.setImageResource(copyFile ? R.drawable.ic_selected_s : R.drawable.ic_selected_n);
            }
        });

        // 复制参与人
        memberWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyMember = !copyMember;
                memberIndicator.setImageResource(copyMember ? R.drawable.ic_selected_s : R.drawable.ic_selected_n);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or a cancelled picker, leave ownerId and the label
        // unchanged. A RESULT_OK with no data means the personal choice; otherwise a missing
        // organization_id falls back to 0, which requestCopy then treats as personal.
        if (requestCode == 119 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // 个人
                ownerId = 0;
                belongText.setText(R.string.project_belong_person);
            } else {
                // 单位
                ownerId = data.getLongExtra("organization_id", 0);
                belongText.setText(data.getStringExtra("p2p_pname"));
            }
        }
    }

    /**
     * 复制成功
     *
     * @param data 新项目的相关信息
     */
    private void onCopySuccess(TaskSummaryBean data) {
        // 关闭过程界面，注意使用ListIterator可以在遍历的同时删除元素
        ListIterator<Activity> iterator = ActivityStack.getInstance().getActivities()
                .listIterator(ActivityStack.getInstance().size() - 1);
        // The iterator starts at index size-1, so the first previous() returns the entry at size-2
        // and the last entry is never examined; at most three entries below it are checked. For
        // example, with five activities at indexes 0 to 4, entries 3, 2 and 1 are visited, and
        // only the project, project setting or advanced setting screens among them are removed
        // from the stack and finished. Removing through the iterator keeps it valid while walking
        // the list.
        for (int i = 0; i < 3; i++) {
            if (iterator.hasPrevious()) {
                Activity activity = iterator.previous();
                if (activity instanceof ProjectAdvancedActivity
                        || activity instanceof ProjectSettingActivity
                        || activity instanceof ProjectActivity) {
                    iterator.remove();
                    activity.finish();
                }
            }
        }

        ToastUtils.showSuccess(getString(R.string.copy_project_succeed));
        TaskNavigator.openProject(this, data);
        finish();
    }

    /**
     * 请求复制项目
     *
     * @param name 新项目名称
     */
    private void requestCopy(String name) {
        // The dialog is shown before the request is built and is cancelled in both callbacks, so
        // it stays up until the server answers or the call fails.
        loadingDialog.show();
        HttpRequest request = new HttpRequest("https://api.example/tc/taskService/copyTask", new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.cancel();
                ToastUtils.showErrorRes(R.string.error_copy_project);
            }

            @Override
            public void onResponse(String response, int id) {
                // The anonymous TypeToken subclass keeps the full generic type
                // Result<TaskSummaryBean>, so the nested data is parsed as a TaskSummaryBean.
                Result<TaskSummaryBean> result = JsonUtil.fromJson(response, new TypeToken<Result<TaskSummaryBean>>() {

                });
                loadingDialog.cancel();
                if (result.code == 200) {
                    onCopySuccess(result.data);
                } else {
                    // A non-200 code shows the server message, falling back to the generic
                    // copy-failed text when it is null.
                    ToastUtils.showError(result.message == null ? getString(R.string.error_copy_project) : result.message);
                }
            }
        });
        request.addParam("proxyUserToken", MyAppliaction.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        // The new title is passed through EncodeUtil.encode before being sent, while the task id
        // and account id go as they are.
        request.addParam("title", EncodeUtil.encode(name));
        // ownerType and ownerId are sent together and only for an organization owner; a personal
        // copy omits both.
        if (ownerId > 0) {
            request.addParam("ownerType", "40010001");
            request.addParam("ownerId", String.valueOf(ownerId));
        }
        // Disabled options are left out of the request rather than sent as "false".
        if (copyMission) {
            request.addParam("copyScheduleSummary", "true");
        }
        if (copyFile) {
            request.addParam("copyArc", "true");
        }
        if (copyMember) {
            request.addParam("copyMember", "true");
        }
        request.execute();
    }

    /**
     * 初始化各个View
     */
    private void initViews() {
        setupToolbar(R.id.project_copy_toolbar, new ToolbarHelper());
        actionView = (TextView) findViewById(R.id.project_copy_action);
        nameInput = (TextInputEditText) findViewById(R.id.project_copy_name);
        belongWrapper = (FrameLayout) findViewById(R.id.project_copy_belong_wrapper);
        belongText = (TextView) findViewById(R.id.project_copy_belong);
        missionWrapper = (FrameLayout) findViewById(R.id.project_copy_mission);
        missionIndicator = (ImageView) findViewById(R.id.project_copy_mission_indicator);
        fileWrapper = (FrameLayout) findViewById(R.id.project_copy_file);
        fileIndicator = (ImageView) findViewById(R.id.project_copy_file_indicator);
        memberWrapper = (FrameLayout) findViewById(R.id.project_copy_member);
        memberIndicator = (ImageView) findViewById(R.id.project_copy_member_indicator);

        // The loading dialog is created only here, so initViews must run before any copy request
        // can show it.
        loadingDialog = new LoadingDialog(this);
    }
}
