/*
 * Shows a form for copying the project whose task id arrives through start, under a new name. A
 * sticky event received at registration marks the project as personal or as a subproject. That
 * choice decides whether the parent project's title is fetched or the personal label is shown, and
 * whether the owner picker can open. Three copy toggles and an optional owner company chosen in
 * the picker go into one copy request. On success the open project screens close and a session for
 * the new project opens.
 */
package com.lp.dds.listplus.ui.project.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BaseActivity;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.company.chose.SwitchOrganizationActivity;
import com.lp.dds.listplus.ui.project.accounting.model.ProjectEvent;
import com.lp.dds.listplus.util.ActivityStack;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.util.UrlEncoder;
import com.lp.dds.listplus.view.LoadingDialog;
import com.lp.dds.listplus.yunxin.session.SessionHelper;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uikit.session.activity.ProjectActivity;
import uikit.style.ViewConfig;

public class ProjectCopyActivity extends BaseActivity {

  // Views
  private TextView copyButton;
  private TextInputEditText nameInput;
  private FrameLayout belongWrapper;
  private TextView belongText;
  private FrameLayout missionWrapper;
  private ImageView missionIndicator;
  private FrameLayout fileWrapper;
  private ImageView fileIndicator;
  private FrameLayout memberWrapper;
  private ImageView memberIndicator;

  // Dialogs
  private LoadingDialog loadingDialog;

  // Data
  private boolean isPersonal;
  private String taskId;
  private String parentProjectTitle;
  /**
   * Zero means no owner company. Only a positive value adds ownerType and ownerId to the copy
   * request, which is why choosing the personal option in the picker resets it to 0.
   */
  private long ownerCompanyId;
  /**
   * All three copy options start enabled. Each tap on an option's row flips it and swaps the
   * indicator icon, and copyTask sends only the enabled ones.
   */
  private boolean copyScheduleSummary = true;
  private boolean copyArc = true;
  private boolean copyMember = true;

  public static void start(Context context, String taskId) {
    Intent intent = new Intent(context, ProjectCopyActivity.class);
    intent.putExtra("task_id", taskId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_project_copy);
    // Registration must come before the isPersonal check below. EventBus delivers a stored sticky
    // ProjectEvent during register, so onProjectTypeEvent sets isPersonal first. With no stored
    // event, isPersonal stays false and the parent lookup runs.
    EventBus.getDefault().register(this);

    taskId = getIntent().getStringExtra("task_id");

    bindViews();
    if (!isPersonal) {
      loadParentTask(taskId);
    } else {
      belongText.setText(R.string.project_belong_person);
    }
    bindListeners();
  }

  /**
   * Fetches the task's copy info and shows the parent project's title as the owner label. On a
   * network error, a code other than 200 or a false result flag, a toast appears and the personal
   * label is shown instead.
   */
  private void loadParentTask(String taskId) {
    HttpRequest request = new HttpRequest("https://services.app.example/tc/taskService/findTaskCopyBo", new ResultCallback2() {
      @Override
      public void onError(Call call, Exception e, int id) {
        ToastHelper.showToastInfo("无网络连接，请检查您的网络！");
        belongText.setText(R.string.project_belong_person);
      }

      @Override
      public void onResponse(String response, int id) {
        Result<TaskBO> result = JsonUtils.fromJson(response,
            new TypeToken<Result<TaskBO>>() {
            });
        if (result.code == 200 && result.result) {
          parentProjectTitle = result.data.summaryBean.parentTitle;
          belongText.setText(parentProjectTitle);
        } else {
          ToastHelper.showToastInfo(result.message);
          belongText.setText(R.string.project_belong_person);
        }
      }
    });
    request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
    request.addParam("taskId", taskId);
    request.execute();
  }

  private void bindListeners() {
    copyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A name of only spaces trims to empty and is rejected before any request is sent.
        String title = nameInput.getText().toString().trim();
        if (title.isEmpty()) {
          ToastHelper.showToastRes(R.string.project_name_can_not_null);
          return;
        }
        copyTask(title);
      }
    });
    belongWrapper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only personal projects may change owner. The picker receives the current ownerCompanyId,
        // and 119 is the request code that onActivityResult matches.
        if (isPersonal) {
          SwitchOrganizationActivity.startFromActivityWithTitle(ProjectCopyActivity.this, 119,
              ownerCompanyId, "选择项目所属");
        } else {
          ToastHelper.showToastInfo("子项目不能选择项目所属哦");
        }
      }
    });
    missionWrapper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        copyScheduleSummary = !copyScheduleSummary;
        missionIndicator.setImageResource(copyScheduleSummary ? R.drawable.ic_selected_s : R.drawable.ic_selected_n);
      }
    });
    fileWrapper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        copyArc = !copyArc;
        fileIndicator.setImageResource(copyArc ? R.drawable.ic_selected_s : R.drawable.ic_selected_n);
      }
    });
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
    // A cancelled picker or another request code leaves the owner and label unchanged. If the
    // result has no company id, 0 is stored, so no owner parameters are sent.
    if (requestCode == 119 && resultCode == RESULT_OK) {
      boolean isPersonalProject = data.getBooleanExtra("is_person_project", false);
      if (isPersonalProject) {
        ownerCompanyId = 0;
        belongText.setText(R.string.project_belong_person);
      } else {
        ownerCompanyId = data.getLongExtra("company_id", 0);
        belongText.setText(data.getStringExtra("p2p_pname"));
      }
    }
  }

  /**
   * First the project screens and this one close, then a toast appears, then a session for the
   * returned project opens.
   */
  private void onCopySucceed(TaskSummaryBean project) {
    finishProjectPages();
    ToastHelper.showToastMessage(getString(R.string.copy_project_succeed));
    SessionHelper.openTaskSession(this, project);
    finish();
  }

  /**
   * Closes every open instance of the three project screens through the shared activity stack,
   * then this activity as well.
   */
  private void finishProjectPages() {
    ActivityStack.getInstance().finishActivitiesOf(ProjectActivity.class);
    ActivityStack.getInstance().finishActivitiesOf(ProjectSettingActivity.class);
    ActivityStack.getInstance().finishActivitiesOf(ProjectAdvancedActivity.class);
    finish();
  }

  /**
   * The loading dialog stays up while the request runs, and both callbacks cancel it before any
   * follow-up UI. Example: company 57 picked and files toggled off gives ownerId "57",
   * copyScheduleSummary and copyMember set to "true", and no copyArc parameter.
   */
  private void copyTask(final String title) {
    loadingDialog.show();

    HttpRequest request = new HttpRequest("https://services.app.example/tc/taskService/copyTask", new ResultCallback2() {
      @Override
      public void onError(Call call, Exception e, int id) {
        loadingDialog.cancel();
        ToastHelper.showToastInfoRes(R.string.error_copy_project);
      }

      @Override
      public void onResponse(String response, int id) {
        Result<TaskSummaryBean> result = JsonUtils.fromJson(response,
            new TypeToken<Result<TaskSummaryBean>>() {
            });
        loadingDialog.cancel();
        // As in loadParentTask, both the code and the result flag are checked here.
        if (result.code == 200 && result.result) {
          onCopySucceed(result.data);
        } else {
          // Falls back to the generic copy error text when the server sends no message.
          ToastHelper.showToastInfo(result.message == null ? getString(R.string.error_copy_project) : result.message);
        }
      }
    });
    request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
    request.addParam("taskId", taskId);
    request.addParam("title", UrlEncoder.encode(title));
    if(ownerCompanyId > 0) {
      request.addParam("ownerType", "40010001");
      request.addParam("ownerId", String.valueOf(ownerCompanyId));
    }
    // A disabled option is left out of the request entirely rather than sent as "false".
    if (copyScheduleSummary) {
      request.addParam("copyScheduleSummary", "true");
    }
    if (copyArc) {
      request.addParam("copyArc", "true");
    }
    if (copyMember) {
      request.addParam("copyMember", "true");
    }
    request.execute();
  }

  private void bindViews() {
    setupToolbarSimple(R.id.project_copy_toolbar, new ViewConfig());
    copyButton = (TextView) findViewById(R.id.project_copy_action);
    nameInput = (TextInputEditText) findViewById(R.id.project_copy_name);
    belongWrapper = (FrameLayout) findViewById(R.id.project_copy_belong_wrapper);
    belongText = (TextView) findViewById(R.id.project_copy_belong);
    missionWrapper = (FrameLayout) findViewById(R.id.project_copy_mission);
    missionIndicator = (ImageView) findViewById(R.id.project_copy_mission_indicator);
    fileWrapper = (FrameLayout) findViewById(R.id.project_copy_file);
    fileIndicator = (ImageView) findViewById(R.id.project_copy_file_indicator);
    memberWrapper = (FrameLayout) findViewById(R.id.project_copy_member);
    memberIndicator = (ImageView) findViewById(R.id.project_copy_member_indicator);

    loadingDialog = new LoadingDialog(this);
  }

  /**
   * Any nonzero parent id marks a subproject (isPersonal false), and zero marks a personal
   * project. The subscription is sticky, so an event posted before this screen opened still
   * arrives.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onProjectTypeEvent(ProjectEvent event) {
    if(event.getParentId() != 0)
      isPersonal = false;
    else
      isPersonal = true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
}
