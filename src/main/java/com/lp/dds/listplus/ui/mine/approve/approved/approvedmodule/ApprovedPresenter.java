/*
 * A presenter that sits between an approval view and an ApproveAdapter. The constructor binds
 * itself to the view and registers as the adapter's selection listener and item-click listener, so
 * taps and selection changes in the list come back here and are turned into view calls. The load
 * methods send requests through ApproveApi or TaskTeamModel. Their callbacks parse the JSON and
 * push records, a coloured summary line, error messages or a member chooser to the view. approve
 * and reject send the adapter's selected ids with a state code. Every callback reaches back into
 * the shared view when its response arrives.
 */
package com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule;

import com.google.gson.reflect.TypeToken;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.google.gson.JsonArray;
import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.lp.dds.listplus.network.entity.result.TaskRecordDataBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.document.view.ContactsChoseActivity;
import com.lp.dds.listplus.ui.mine.approve.api.ApproveApi;
import com.lp.dds.listplus.ui.mine.approve.workhour.WorkHourActivity;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;
import com.mika.simple.calendar.CalendarDay;

import uikit.common.util.sys.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class ApprovedPresenter implements ApproveAdapter.OnItemClickListener, ApproveAdapter.OnSelectionChangeListener, ApproveContract.ApprovePresenter {

    private ApproveContract.ApproveView view;

    private ApproveAdapter adapter;

    public ApprovedPresenter(ApproveContract.ApproveView view) {
        this.view = view;

        view.bindView(this);
        // The adapter starts with an empty list, and handleRecordResult replaces its records after
        // each load.
        adapter = new ApproveAdapter(new ArrayList<TaskRecordBO>());
        adapter.setSelectionListener(this);
        adapter.setItemClickListener(this);
    }


    @Override
    public void loadByMonth(CalendarDay calendarDay) {
        // The code adds 1 to getMonth(), treating it as zero-based. For example, a getMonth() of 0
        // is sent as month 1.
        ApproveApi.fetchApprovalDates(new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.showError(view.getContext().getString(R.string.error_network));
            }

            @Override
            public void onResponse(String response, int id) {
                // Only code 200 counts as success. Its data is cast to a raw List for showRecords,
                // and any other code shows a fixed failure message.
                ResultNormal result = JsonUtils.fromJson(response, new TypeToken<ResultNormal<List<TaskRecordBO>>>() {
                });

                if (result.code == 200) {
                    view.showRecords((List) result.getData());
                } else {
                    view.showError("审批记录加载失败");
                }
            }
        }, calendarDay.getYear(), calendarDay.getMonth() + 1);
    }

    @Override
    public void loadRecords(boolean isRefresh, final String date) {

        ApproveApi.fetchMyApprovals(new ResultCallback<TaskRecordDataBean>(TaskRecordDataBean.class) {
            @Override
            public void onFailure(int code, String message, int id) {
                // On a refresh the failure only raises a toast, so the list already on screen
                // stays. Otherwise loading is hidden and empty state type 1 is shown with the
                // message.
                if (isRefresh) {
                    ToastHelper.showToastInfo("获取审批数据失败");
                } else {
                    view.hideLoading();
                    view.showEmpty(true, 1, "获取审批数据失败");
                }
            }

            @Override
            public void onSuccess(Result<TaskRecordDataBean> result, int id) {
                handleRecordResult(result, isRefresh, date);
            }
        }, view.getSelectedDate(), view.getSelectedState(), view.getSelectedMemberId(), AppState.getTimestamp());
    }

    private void handleRecordResult(Result<TaskRecordDataBean> result, boolean isRefresh, String date) {
        // result.getData().getRecordObj() is dereferenced directly, so a response without data or
        // recordObj throws here.
        List<TaskRecordBO> recordObjList = result.getData().getRecordObj().list;

        // A null or empty list clears the adapter, passes a null summary and shows empty state
        // type 2.
        if (recordObjList == null || recordObjList.isEmpty()) {
            adapter.setRecords(new ArrayList<TaskRecordBO>(0));

            view.hideLoading();

            // 汇总信息
            view.showSummary(null, isRefresh);
            view.showEmpty(true, 2, null);
        } else {
            adapter.setRecords(recordObjList);

            // The divisor is the number of records returned, not the number of distinct days. For
            // example, 16 hours over 4 records gives an average of 4.0.
            int dates = result.data.getRecordObj().list.size();

            SpannableStringBuilder builder = buildApproveDateText(result.data.getAttendanceBean().getHaurNum(), dates, date);

            view.showSummary(builder, isRefresh);
            view.showEmpty(false, 2, null);

        }
    }

    /**
     * Parses dateStr into a CalendarDay and fills the string resource with month + 1, day, the
     * formatted date, the total and the average. It then colours the total and the average with
     * the primary colour.
     */
    private SpannableStringBuilder buildApproveDateText(Float totalHours, int dates, String dateStr) {
        CalendarDay calendarDay = CalendarDay.from(DateTimeUtils.parseDate(dateStr));

        String currentTime = DateTimeUtils.formatDate(calendarDay.getDate());
        float everyDayHour = 0;

        // A total of 0 or less leaves the average at 0. When the total is positive, dates is at
        // least 1, because the only caller passes a non-empty list.
        if (totalHours > 0) {
            everyDayHour = totalHours / dates;
        }

        String text = String.format(Locale.getDefault(), view.getContext().getString(R.string.approve_approve_date_des),
                calendarDay.getMonth() + 1, calendarDay.getDay(), currentTime, totalHours, everyDayHour);


        SpannableStringBuilder styledText = new SpannableStringBuilder(text);
        String totalHoursStr = String.valueOf(totalHours);
        // The total is located by the first match of String.valueOf(totalHours); for example, 7.5
        // is searched for as "7.5". If the resource renders the number differently, indexOf
        // returns -1 and no span is set.
        int start = text.indexOf(totalHoursStr);
        int end = start + totalHoursStr.length();
        if (start >= 0 && end >= 0) {
            styledText.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.colorPrimary)),
                    start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // the daily average is expected to end three characters before the end of the text
        String everyDayHourStr = String.valueOf(everyDayHour);
        // If the text is shorter than the average's string plus three characters, averageStart is
        // negative and the span is skipped.
        int averageEnd = text.length() - 3;
        // For example, with a text length of 40 and an average of 4.0 ("4.0", length 3),
        // averageEnd is 37 and averageStart is 34.
        int averageStart = averageEnd - everyDayHourStr.length();
        if (averageStart >= 0 && averageEnd >= 0) {
            styledText.setSpan(new ForegroundColorSpan(view.getContext().getResources().getColor(R.color.colorPrimary)),
                    averageStart, averageEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return styledText;
    }

    @Override
    public void loadByMember(final long selectedUserId) {
        // The loading dialog is dismissed on both error and response. Only code 200 opens the
        // chooser, and the cast relies on Gson building an ArrayList for a List field.
        TaskTeamModel.findPageTaskMember(String.valueOf(AppState.getTimestamp()), new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.error_network);
                view.dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                Result<ListObject<Friend>> result = JsonUtils.fromJson(response, new TypeToken<Result<ListObject<Friend>>>() {
                });
                view.dismissLoadingDialog();


                if (result.code == 200) {

                    openMemberChooser((ArrayList<Friend>) result.getData().list, selectedUserId);
                } else {
                    ToastHelper.showToastInfo("获取成员信息失败");
                }
            }
        });
    }

    /**
     * The chooser opens with the current member id pre-selected (as a string) and the fetched
     * members as selectable entries. Its result returns to the view's fragment under request code
     * 138.
     */
    private void openMemberChooser(ArrayList<Friend> members, long selectedMemberId) {
        Intent intent = new Intent(view.asFragment().getActivity(), ContactsChoseActivity.class);


        final ArrayList<String> ids = new ArrayList<>();
        ids.add(String.valueOf(selectedMemberId));

        intent.putStringArrayListExtra("selected_members", ids);
        intent.putParcelableArrayListExtra("operate_members", members);

        intent.putExtra("operate_type", 15);
        view.asFragment().startActivityForResult(intent, 138);
    }

    @Override
    public void setSelectAll(boolean selectAll) {
        // While selecting, the view's filters are disabled, and they are re-enabled when selection
        // mode ends.
        adapter.setSelectable(selectAll);
        if (selectAll) {
            view.setFilterEnabled(false);
        } else {
            view.setFilterEnabled(true);
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<Long> ids) {
        // 选择中
        view.showBottomActions();
    }

    @Override
    public void onSelectionCleared() {
        view.hideBottomActions();
    }

    @Override
    public void reject() {
        submitApprove(3);
    }

    @Override
    public void approve() {
        submitApprove(2);
    }

    /**
     * Sends the adapter's selected ids with the target state: 2 from approve, 3 from reject.
     */
    private void submitApprove(int state) {
        final JsonArray array = new JsonArray();
        for (Long id : adapter.getSelectedIds()) {
            array.add(id);
        }

        // The ids are serialised as a JSON array; for example, ids 5 and 9 become "[5,9]".
        String arrayjson = JsonUtils.getGson().toJson(array);

        ApproveApi.updateRecordType(new ResultCallback(null) {
            @Override
            public void onSuccess(Object data, int id) {
                view.dismissLoadingDialog();

                // After a successful submit the view's filters are reset.
                view.resetFilters();

                ToastHelper.showToastMessage("审批完成");
            }

            @Override
            public void onFailure(int code, String message, int id) {
                view.dismissLoadingDialog();
                // A network-level failure shows the shared network error string. Any other failure
                // code shows a generic approval-failed toast.
                if (code == ResultCallback.CODE_NETWORK_ERROR) {
                    ToastHelper.showToastInfoRes(R.string.error_network);
                } else {
                    ToastHelper.showToastInfo("审批失败");
                }
            }
        }, arrayjson, state);
    }

    @Override
    public ApproveAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onItemClick(List<TaskRecordBO> taskRecordList, List<String> taskNames, List<String> ids,
                            Float haurNum) {

        // Opens WorkHourActivity with request code 3 and the view's selected date. The casts
        // require the adapter to pass ArrayList instances.
        WorkHourActivity.startForResult(view.asFragment(), 3,
                view.getSelectedDate(), (ArrayList<TaskRecordBO>) taskRecordList,
                (ArrayList<String>) taskNames, (ArrayList<String>) ids, haurNum);
    }


}
