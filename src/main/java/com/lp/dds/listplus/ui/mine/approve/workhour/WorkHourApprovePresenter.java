/*
 * Runs the work-hour screen. It loads a month's recorded dates and a day's records through
 * ApproveApi, puts them into a WorkHourAdapter that is created on first use, and sends progress,
 * totals and errors back to the view. It also listens to that adapter. An approver click fetches
 * the task members and opens a contact chooser, whose pick returns through onActivityResult with
 * request code 138. Pass and reject clicks send a status update. loadData collects the rows that
 * can be submitted, checks the day's total and submits them. The adapter, the chosen approve type
 * and the row waiting for an approver are shared state, and getAdapter must run before any method
 * that uses the adapter.
 */
package com.lp.dds.listplus.ui.mine.approve.workhour;

import com.google.gson.reflect.TypeToken;
import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.requests.ApproveReportWorkHour;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskMemberBean;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.lp.dds.listplus.network.entity.result.TaskRecordDataBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.network.okhttpUrils.callback.StringCallback;
import com.lp.dds.listplus.ui.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.ui.mine.approve.api.ApproveApi;
import com.lp.dds.listplus.ui.mine.client.CustomerApi;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.lp.dds.listplus.view.dialog.ConfirmDialog;
import com.mika.simple.calendar.CalendarDay;
import uikit.common.util.sys.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class WorkHourApprovePresenter implements WorkHourAdapter.ApproveActionListener, WorkHourAdapter.ApproverClickListener, WorkHourContract.WorkHourPresenter {
    private WorkHourContract.WorkHourView view;
    private long targetId;
    private List<TaskRecordBO> records = new ArrayList<>();
    /**
     * Row index from the last approver click, kept so the chooser's result in onActivityResult is
     * added to that same row.
     */
    private int operateType;
    /**
     * Null until getAdapter is first called; every other method that uses it assumes that call has
     * already happened.
     */
    private WorkHourAdapter model;
    /**
     * Set by onTypeChanged; onSaved sends true to the record query for any value other than 1.
     */
    private int approveType;

    public WorkHourApprovePresenter(WorkHourContract.WorkHourView view, long taskId) {
        this.view = view;
        this.targetId = taskId;
        view.bindView(this);
    }

    @Override
    public void onTypeChanged(int type) {
        approveType = type;
    }

    @Override
    public void loadRecordsOfMonth(CalendarDay day) {
        // The month is sent 1-based, hence the +1 on CalendarDay's month; on a 200 code the
        // returned list of date strings is handed to view.showApprovers.
        ApproveApi.fetchRecordDates(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.showText(view.getContext().getString(R.string.error_network));
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal resultNormal = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<String>>>() {
                });
                if (resultNormal.code == 200) {
                    view.showApprovers((List<String>) resultNormal.getData());
                } else {
                    view.showText("已填报的工时记录加载失败");
                }
            }
        }, day.getYear(), day.getMonth() + 1);
    }


    /**
     * Reloads the records for the view's current date text; refresh chooses a toast instead of the
     * full status view for errors, and is passed on to showTotalHours.
     */
    @Override
    public void onSaved(final boolean refresh) {
        //获取工时记录
        ApproveApi.fetchTaskRecords(new ResultCallback<TaskRecordDataBean>(TaskRecordDataBean.class) {
            @Override
            public void onResponse(Result<TaskRecordDataBean> result, int id) {
                showRecords(result, refresh);
            }

            @Override
            public void onError(int code, String error, int id) {
                showLoadError(code, error, refresh);
            }
        }, view.getDateText(), approveType != 1, targetId);
    }

    private void showRecords(Result<TaskRecordDataBean> result, boolean refresh) {
        List<TaskRecordBO> list = result.data.getRecordObj().list;
        // A missing or empty list clears the adapter and shows status 2, while load errors below
        // use status 1.
        if (list == null || list.isEmpty()) {
            model.clear();
            view.showStatus(true, 2, null);
        } else {
            model.setData(result.data.getRecordObj().list, null, null);
        }
        // The total falls back to 0 when the response has no attendance entry.
        view.showTotalHours(refresh, result.data.getAttendanceBean() == null ? 0f :
                result.data.getAttendanceBean().getHaurNum().floatValue());
    }

    private void showLoadError(int code, String error, boolean refresh) {
        // Network failures use the network string resource and other codes use a fixed text; each
        // goes to a toast on refresh and to status 1 otherwise.
        if (code == ResultCallback.CODE_NETWORK_ERROR) {
            if (refresh) {
                ToastHelper.showToastInfoRes(R.string.error_network);
            } else {
                view.showStatus(true, 1, null);
            }
        } else {
            if (refresh) {
                ToastHelper.showToastInfo("加载工时数据失败");
            } else {
                view.showStatus(true, 1, "加载工时数据失败~");
            }
        }
    }

    @Override
    public void submitHour(Float workHour, String date) {
        CalendarDay day = CalendarDay.from(DateTimeUtils.parseDate(date));
        String text = DateTimeUtils.formatDate(day.getDate());
        // Hours above 8 count as overtime, e.g. 10.0 gives 2.0 and 6.5 gives 0.
        float overtime = workHour > 8 ? workHour - 8 : 0;
        String summary = String.format(Locale.getDefault(), view.getContext().getString(R.string.approve_work_hour_date_des),
                day.getMonth() + 1, day.getDay(),
                text,
                workHour, overtime);
        SpannableStringBuilder builder = new SpannableStringBuilder(summary);
        String total = String.valueOf(workHour);
        // Colours the first place where the total's text, such as "10.0", appears in the summary;
        // if it is absent, indexOf returns -1 and no span is set.
        int hourStart = summary.indexOf(total);
        int hourEnd = hourStart + total.length();
        if (hourStart >= 0 && hourEnd >= 0) {
            builder.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.colorPrimary)), hourStart, hourEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The overtime value is found from the end of the text, which relies on the formatted text
        // ending with exactly three characters after that value.
        int otEnd = summary.length() - 3;
        int otStart = otEnd - String.valueOf(overtime).length();
        if (otStart >= 0 && otEnd >= 0) {
            builder.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.colorPrimary)), otStart, otEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        view.showRichText(builder);
    }


    @Override
    public void onApproverClick(int pos, Long key, Long recordId, Long accountId) {
        // The view is put into its content state here, and finishView is called once the member
        // request ends, whether it succeeded or failed.
        view.showContent();
        operateType = pos;
        //获取可选成员
        CustomerApi.getTaskMembers(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.error_network);
                view.finishView();
            }

            @Override
            public void onResponse(String response, int id) {
                ResultNormal resultNormal = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<TaskMemberBean>>>() {
                });
                if (resultNormal.code == 200) {
                    // Only a 200 code opens the chooser, with the row's current approver key
                    // preselected; any other code shows a server-error toast.
                    openContactsChooser((List<TaskMemberBean>) resultNormal.getData(), key, accountId);
                } else {
                    ToastHelper.showToastInfoRes(R.string.error_server_info);
                }
                view.finishView();
            }
        }, recordId);


    }

    private void openContactsChooser(List<TaskMemberBean> list, Long key, Long accountId) {
        Intent intent = new Intent(view.getContext(), ContactsChoseActivity.class);
        ArrayList<String> selected = new ArrayList<String>();
        selected.add(String.valueOf(key));
        intent.putStringArrayListExtra("selected_members", selected);
        intent.putParcelableArrayListExtra("operate_members", toFriends(list, accountId));
        // Operate type 15 is passed to the chooser, and 138 is the request code that
        // onActivityResult matches.
        intent.putExtra("operate_type", 15);
        ((Activity) view.getContext()).startActivityForResult(intent, 138);
    }

    private ArrayList<Friend> toFriends(List<TaskMemberBean> list, Long accountId) {
        ArrayList<Friend> friends = new ArrayList<>();
        for (TaskMemberBean bean : list) {
            //过滤掉自己，当前选中的除外
            if ((accountId == null || accountId.longValue() != bean.resourceId) && (AppState.getAccount().equals(String.valueOf(bean.resourceId)))) {
                continue;
            }
            Friend friend = new Friend();
            friend.setId(bean.resourceId);
            friend.setPname(bean.personName);
            friend.setFChar1(String.valueOf(bean.id)); //成员id放在FChar1中传回
            friends.add(friend);
        }
        return friends;
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // A result for request 138 is expected to carry an Intent; the picked friend's FChar1
        // holds the member id written in toFriends.
        if (requestCode == 138) {
            Friend extra = data.getParcelableExtra("data");
            if (extra != null) {
                model.addApprover(operateType, extra.getId(), extra.getPname(), extra.getFChar1());
            }
        }
    }

    /**
     * 工时填报
     */
    @Override
    public void loadData() {
        // This local list hides the records field for the rest of the method.
        List<ApproveReportWorkHour> records = new ArrayList<>();
        float totalHours = 0;
        // Every row's hours count toward the 24-hour limit, including rows skipped below.
        for (TaskRecordBO approve : model.getRecords()) {
            totalHours += approve.getManHaur();
            // With two or more types, a row is skipped only if neither of the first two is 3 and
            // either is 1 or 2, or its hours are not positive. With one type, it is skipped when
            // that type is 1 or 2 or its hours are not positive. E.g. [1,3] with 5 hours is
            // submitted, [2] is skipped, and [0] with 4 hours is submitted.
            if (approve.getRecordTypeList().size() > 1 ? approve.getRecordTypeList().get(0) != 3 && approve.getRecordTypeList().get(1) != 3 &&
                    (approve.getRecordTypeList().get(0) == 1 || approve.getRecordTypeList().get(0) == 2 || approve.getRecordTypeList().get(1) == 1 || approve.getRecordTypeList().get(1) == 2 ||
                    approve.getManHaur() <= 0) : (approve.getRecordTypeList().get(0) >= 1 && approve.getRecordTypeList().get(0) <= 2) || approve.getManHaur() <= 0) {
                continue;
            }
            ApproveReportWorkHour
                    record = new ApproveReportWorkHour();
            // Id and record code are copied only when present; otherwise they stay unset on the
            // request object.
            if (approve.getRecordId() != null) {
                record.setId(Long.valueOf(approve.getRecordId()));
            }
            if (approve.getRecordCode() != null) {
                record.setRecordCode(approve.getRecordCode());
            }
            record.setManHaur(approve.getManHaur());
            record.setTaskId(Long.valueOf(approve.getTaskId()));
            records.add(record);
        }
        // The check runs after the loop, so nothing is sent once the full total passes 24, even if
        // the submittable rows alone stay under it.
        if (totalHours > 24) {
            ConfirmDialog dialog = new ConfirmDialog(view.getContext());
            dialog.setTitleText(view.getContext().getString(R.string.tip_tips));
            dialog.setText("累计工时需在0~24小时内");
            dialog.show();
            view.finishView();
            return;
        }
        if (records.isEmpty()) {
            ToastHelper.showToastText("暂无可提交数据");
            view.finishView();
            return;
        }
        // All kept rows go as one JSON array, together with the view's date text.
        String recordsJson = JsonUtils.getGson().toJson(records);
        ApproveApi.submitTaskRecord(new ResultCallback(null) {
            @Override
            public void onResponse(Object response, int id) {
                ToastHelper.showToastMessageRes(R.string.commit_succeed);
                view.finishView();
                view.onRecordsSubmitted();
            }

            @Override
            public void onError(int code, String error, int id) {
                if (code == ResultCallback.CODE_NETWORK_ERROR) {
                    ToastHelper.showToastInfoRes(R.string.error_network);
                } else {
                    ToastHelper.showToastInfoRes(R.string.work_hour_report_failed_nobody);
                }
                view.finishView();
            }
        }, recordsJson, view.getDateText());
    }

    @Override
    public WorkHourAdapter getAdapter() {
        // Built once with the view's type, and the presenter registers itself for both approver
        // clicks and pass/reject actions.
        if (model == null) {
            model = new WorkHourAdapter(new ArrayList<>(), view.getType());
            model.setApproverClickListener(this);
            model.setActionListener(this);
        }
        return model;
    }

    @Override
    public void loadRecord(final long recordId) {
        ApproveApi.fetchMyApprovals(new ResultCallback<TaskRecordDataBean>(TaskRecordDataBean.class) {
            @Override
            public void onError(int code, String error, int id) {
                // A network failure shows the network string and any other code a fixed text,
                // after the view is switched to its empty state.
                String msg = code == ResultCallback.CODE_NETWORK_ERROR ? view.getContext().getString(R.string.error_network) : "获取审批数据失败";
                view.showEmpty();
                view.showStatus(true, 1, msg);
            }

            @Override
            public void onResponse(Result<TaskRecordDataBean> result, int id) {
                for (TaskRecordBO approve : result.getData().getRecordObj().list) {
                    // A row matches when the first entry of its approver id list equals recordId;
                    // only the first match is shown, and with no match the adapter is left
                    // unchanged.
                    if (Long.parseLong(approve.getApproverPIDList().get(0)) == recordId) {
                        onRecordsLoaded((ArrayList<TaskRecordBO>) approve.getRecordInfoList(), approve.getManHaur(), approve.getApproverNameList(), approve.getApproverPIDList());
                        break;
                    }
                }
            }
        }, view.getDateText(), 0, 0, targetId);
    }

    @Override
    public void onRecordsLoaded(ArrayList<TaskRecordBO> data, float totalHours, List<String> nameList, List<String> approverPIDList) {
        // Approver names and ids go to the adapter with the rows, and the total is shown with
        // refresh set to false.
        model.setData(data, nameList, approverPIDList);
        view.showTotalHours(false, totalHours);
    }

    @Override
    public void onReject(long recordId, int position) {
        // 3 marks a rejection and 2 a pass, the same codes that loadData reads from each row's
        // type list.
        sendApproveAction(3, recordId, position);
    }

    @Override
    public void onPass(long recordId, int position) {
        sendApproveAction(2, recordId, position);
    }

    private void sendApproveAction(final int type, long recordId, final int position) {
        view.showContent();
        // Gson writes a long as its plain digits, e.g. 1234 becomes "1234".
        String recordIdJson = JsonUtils.getGson().toJson(recordId);
        ApproveApi.updateRecordType(new ResultCallback(null) {
            @Override
            public void onResponse(Object response, int id) {
                view.finishView();
                view.setResultOk();
                // Only after the server accepts does the row at position take the new type; on
                // error the row keeps its old type.
                model.setRecordType(type, position);
                ToastHelper.showToastMessage("审批完成");
            }

            @Override
            public void onError(int code, String error, int id) {
                view.finishView();
                if (code == ResultCallback.CODE_NETWORK_ERROR) {
                    ToastHelper.showToastInfoRes(R.string.error_network);
                } else {
                    ToastHelper.showToastInfo("审批失败");
                }
            }
        }, recordIdJson, type);
    }
}
