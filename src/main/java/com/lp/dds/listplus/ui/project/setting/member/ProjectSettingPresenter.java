/*
 * Drives the task settings screen: loading a task together with the current user's role, editing
 * single fields, adding participants, quitting and deleting, each reported to a TaskSettingView.
 * Delete and quit go through TaskApi. The other calls build HttpRequests directly, add the account
 * token as proxyUserToken, execute them and keep them in the inherited requests list.
 * updateTaskFields and addMembers post a serialized TaskSummaryBean to the same dynamic-update
 * endpoint, with updateFields names that say which bean fields to apply. After a successful load,
 * a sticky ProjectEvent is posted on EventBus when the user is the manager or is listed in
 * adminGroups.
 */
package com.lp.dds.listplus.ui.project.setting.member;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.MyApplication;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskApi;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskBO;
import com.lp.dds.listplus.network.entity.result.TaskSummaryBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.project.accounting.model.ProjectEvent;
import com.lp.dds.listplus.ui.project.setting.view.TaskSettingView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import uikit.common.util.sys.DateTimeUtils;

/**
 * 任务设置
 */

public class ProjectSettingPresenter extends BasePresenter<TaskSettingView> {

    /**
     * Builds the delete, quit and other model requests. It is created once per presenter with the
     * same context.
     */
    private TaskApi projectModel;

    public ProjectSettingPresenter(Context context) {
        super(context);
        projectModel = new TaskApi(context);
    }

    /**
     * The view hears onDeleteSucceed only when the code is 200 and result is true. Other
     * responses show the failure toast.
     */
    public void deleteProject(String sessionId) {
        // The loading indicator opens before the call and is closed in both callbacks; on error
        // this happens only while the view is still attached.
        view.showLoading(context.getString(R.string.wait));
        requests.add(projectModel.deleteTask(sessionId, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.dismissLoading();
                    ToastHelper.showToastInfo(context.getString(R.string.delete_project_fail));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                view.dismissLoading();
                Result result = JsonUtils.parseResult(response);
                if (result.code == 200 && result.result) {
                    ToastHelper.showToastMessage(context.getString(R.string.delete_project_succeed));
                    view.onDeleteSucceed();
                } else {
                    ToastHelper.showToastInfo(context.getString(R.string.delete_project_fail));
                }
            }
        }));
    }

    public void loadProjectDetail(final String taskId) {
        // A null or blank id stops here with a toast, and makes no view or network calls, so
        // reloadData is never triggered without a request behind it.
        if (taskId == null || taskId.trim().isEmpty()) {
            ToastHelper.showToastInfo("项目相关信息获取失败");
            return;
        }

        view.reloadData();
        String url = "https://api.tasks.example/tc/taskService/findTaskBOById";
        HttpRequest request = new HttpRequest(url, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A cancelled call leaves the view untouched. Otherwise the refresh ends and the
                // empty state gets a click handler that retries with the same taskId, which can
                // repeat any number of times.
                if (!call.isCanceled() && isViewAttached()) {
                    view.onRefreshRequested();
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadProjectDetail(taskId);
                        }
                    });
                }
            }

            @Override
            public void onResponse(String response, int id) {
                view.onRefreshRequested();
                view.dismissStatus();
                Result<TaskBO> result = JsonUtils.parseResult(response, new TypeToken<Result<TaskBO>>() {
                });
                if (result.code == 200 && result.result) {

                    /**
                     * 判断是不是管理员或者是者是普通成员
                     */
                    long account = Long.parseLong(AppState.getAccount());
                    // The current account, parsed as a long, is compared with the manager id first
                    // and then with each adminGroups entry. Each match posts its own sticky
                    // ProjectEvent with the flag true, so an account listed twice posts twice, and
                    // a plain member posts nothing. Example: account 1001, manager 2002 and
                    // adminGroups {1001, 3003} give one event. onTaskLoaded follows in every
                    // successful case.
                    if (result.data.summaryBean.manager == account) {
                        EventBus.getDefault().postSticky(new ProjectEvent(result.getData().summaryBean.ownerType, true, result.getData().summaryBean.parentId));
                    } else if (result.data.summaryBean.adminGroups != null && result.data.summaryBean.adminGroups.length > 0) {
                        for (int i = 0; i < result.data.summaryBean.adminGroups.length; i++) {
                            if (result.data.summaryBean.adminGroups[i] == account) {
                                EventBus.getDefault().postSticky(new ProjectEvent(result.getData().summaryBean.ownerType, true, result.getData().summaryBean.parentId));
                            }
                        }
                    }
                    view.onTaskLoaded(result.data);
                } else {
                    // An unsuccessful reply shows the same retryable empty state as a network
                    // error. The refresh and status were already ended above.
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadProjectDetail(taskId);
                        }
                    });
                }
            }
        });
        request.addParam("taskId", taskId);
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
    }

    /**
     * Success tells the view the user has quit. Failure shows the server's message text.
     */
    public void quitProject(String taskId) {
        // The request returned by TaskApi is tracked like the ones built in this class.
        requests.add(projectModel.quitTask(taskId, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    ToastHelper.showToastInfo(context.getString(R.string.quit_project_fail));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // On failure the toast shows result.message taken straight from the server reply.
                ResultNormal result = JsonUtils.getGson().fromJson(response, new TypeToken<ResultNormal>() {
                }.getType());
                if (result.code == 200 && result.result) {
                    view.onQuitSucceed();
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        }));
    }

    /**
     * Same query as loadProjectDetail, but silent. Errors and unsuccessful results are ignored,
     * and the view gets onTaskRefreshed instead of onTaskLoaded.
     */
    public void loadTaskSummary(String taskId) {
        String url = "https://api.tasks.example/tc/taskService/findTaskBOById";
        HttpRequest request = new HttpRequest(url, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // ResultNormal is used raw, so the TaskBO casts below depend on this type token
                // having deserialized data as a TaskBO.
                Type type = new TypeToken<ResultNormal<TaskBO>>() {
                }.getType();
                ResultNormal result = gson.fromJson(response, type);
                if (result.code == 200 && result.result) {
                    // Uses the same role check and sticky ProjectEvent posting as
                    // loadProjectDetail, with no loading, empty-state or error feedback.
                    long account = Long.parseLong(AppState.getAccount());
                    if (((TaskBO) result.data).summaryBean.manager == account) {
                        EventBus.getDefault().postSticky(new ProjectEvent(((TaskBO) result.getData()).summaryBean.ownerType, true, ((TaskBO) result.getData()).summaryBean.parentId));
                    } else if (((TaskBO) result.data).summaryBean.adminGroups != null && ((TaskBO) result.data).summaryBean.adminGroups.length > 0) {
                        for (int i = 0; i < ((TaskBO) result.data).summaryBean.adminGroups.length; i++) {
                            if (((TaskBO) result.data).summaryBean.adminGroups[i] == account) {
                                EventBus.getDefault().postSticky(new ProjectEvent(((TaskBO) result.getData()).summaryBean.ownerType, true, ((TaskBO) result.getData()).summaryBean.parentId));
                            }
                        }
                    }
                    view.onTaskRefreshed(((TaskBO) result.data));
                }
            }
        });
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.addParam("taskId", taskId);
        request.execute();
        requests.add(request);
    }

    /**
     * Each of the four public setters changes one field. A value of -1 for importance or owner,
     * and null for a date, mean unchanged; both updateTaskFields and buildTaskJson test for these.
     */
    public void updateImportance(String taskId, int importance) {
        updateTaskFields(taskId, importance, null, null, -1, null);
    }

    public void updateStartDate(String taskId, Date start) {
        updateTaskFields(taskId, -1, start, null, -1, null);
    }

    public void updateEndDate(String taskId, Date end) {
        updateTaskFields(taskId, -1, null, end, -1, null);
    }

    public void updateOwner(String taskId, long ownerId, String ownerName) {
        // An ownerId of 0 makes buildTaskJson assign the current account instead, and a negative
        // ownerId leaves the owner untouched.
        updateTaskFields(taskId, -1, null, null, ownerId, ownerName);
    }

    /**
     * The field checks here must agree with buildTaskJson: a value put into the JSON is also named
     * in updateFields, and on success the view is told about the same values. Example:
     * updateEndDate(id, d) sends only endDate, lists endDate and then calls onEndDateSet(d).
     */
    private void updateTaskFields(String taskId, final int important, final Date start, final Date end, final long ownerId, final String ownerName) {
        view.showLoading(context.getString(R.string.wait));
        String url = "https://api.tasks.example/tc/taskService/updateTaskDynamic";
        HttpRequest request = new HttpRequest(url, buildTaskJson(taskId, important, start, end, ownerId), new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.dismissLoading();
                    ToastHelper.showToastInfo(context.getString(R.string.net_broken));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                view.dismissLoading();
                Result<TaskSummaryBean> result = new Gson().fromJson(response, new TypeToken<Result<TaskSummaryBean>>() {
                }.getType());
                // Only code 200 is checked. The view receives ownerName and ownerId exactly as
                // passed, so an ownerId of 0 is reported as 0, not as the resolved account.
                if (result.code == 200) {
                    if (important >= 0) {
                        view.setProjectLevel(important);
                    }
                    if (start != null) {
                        view.onStartDateSet(start);
                    }
                    if (end != null) {
                        view.onEndDateSet(end);
                    }
                    if (ownerId >= 0) {
                        view.onOwnerChanged(ownerName, ownerId);
                    }
                } else {
                    ToastHelper.showToastInfo(context.getString(R.string.modify_fail));
                }
            }
        });
        // ownerType and ownerId are always listed together, because buildTaskJson sets both in
        // each owner branch.
        if (ownerId >= 0) {
            request.addListParam("updateFields", "ownerType");
            request.addListParam("updateFields", "ownerId");
        }
        if (important >= 0) {
            request.addListParam("updateFields", "important");
        }
        if (start != null) {
            request.addListParam("updateFields", "startDate");
        }
        // endDate is listed whenever a start date is set, because buildTaskJson then sends an
        // empty-string endDate along with it.
        if (start != null || end != null) {
            request.addListParam("updateFields", "endDate");
        }
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
    }

    /**
     * Fills only the fields whose argument is not a sentinel. taskId must parse as a long.
     */
    private String buildTaskJson(String taskId, int important, Date start, Date end, long ownerId) {
        TaskSummaryBean summaryBean = new TaskSummaryBean();
        summaryBean.id = Long.parseLong(taskId);
        if (important >= 0) {
            summaryBean.important = important;
        }
        // Dates go out as strings in the given pattern, which has milliseconds and a zone offset.
        // A start without an end sets endDate to an empty string, and an end alone leaves
        // startDate unset.
        if (start != null && end != null) {
            summaryBean.startDate = DateTimeUtils.format(start.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            summaryBean.endDate = DateTimeUtils.format(end.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        } else if (start != null) {
            summaryBean.startDate = DateTimeUtils.format(start.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            summaryBean.endDate = "";
        } else if (end != null) {
            summaryBean.endDate = DateTimeUtils.format(end.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        }

        // 指定成员负责；ownerId 为 0 时由当前用户负责
        if (ownerId > 0) {
            // The branch chooses between two fixed owner type constants. A negative ownerId, as
            // the non-owner setters pass, sets neither owner field.
            summaryBean.ownerType = 40010001;
            summaryBean.ownerId = ownerId;
        } else if (ownerId == 0) {
            summaryBean.ownerType = 10000003;
            summaryBean.ownerId = Long.parseLong(AppState.getAccount());
        }
        return new GsonBuilder().create().toJson(summaryBean);
    }

    /**
     * bean carries the task's current state and is sent back whole with its participant list
     * replaced. itemsStrings holds the existing member ids and strings the added ones. On success
     * the view reloads the task instead of patching it locally.
     */
    public void addMembers(TaskSummaryBean bean, List<String> itemsStrings, List<String> strings) {
        String param = buildParticipantJson(bean, itemsStrings, strings);
        String url = "https://api.tasks.example/tc/taskService/updateTaskDynamic";
        HttpRequest request = new HttpRequest(url, param, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.showToast(context.getString(R.string.add_member_fail));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Result<TaskSummaryBean> result = new Gson().fromJson(response, new TypeToken<Result<TaskSummaryBean>>() {
                }.getType());
                if (result.code == 200) {
                    view.reloadTask();
                } else {
                    view.showToast(context.getString(R.string.add_member_fail));
                }
            }
        });
        // Here updateFields is added with addParam as a single name, not with addListParam.
        request.addParam("updateFields", "participant");
        request.addParam("proxyUserToken", MyApplication.getInstance().getAccountId());
        request.execute();
        requests.add(request);
    }

    /**
     * Appends newMembers to the caller's origin list in place and overwrites
     * originBean.participant, so both arguments change for the caller. Duplicates are kept: origin
     * ["1","2"] plus ["2","3"] gives participant [1, 2, 2, 3]. Every id must parse as a long.
     */
    private String buildParticipantJson(TaskSummaryBean originBean, List<String> origin, List<String> newMembers) {
        origin.addAll(newMembers);
        if (origin.size() > 0) {
            long[] ids = new long[origin.size()];
            for (int i = 0; i < origin.size(); i++) {
                ids[i] = Long.parseLong(origin.get(i));
            }
            originBean.participant = ids;
        } else {
            // With no ids an empty array is set instead of null. Gson by default skips null
            // fields, so the participant field would otherwise be missing from the JSON.
            originBean.participant = new long[0];
        }
        return new GsonBuilder().create().toJson(originBean);
    }
}
