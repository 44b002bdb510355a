/*
 * Loads the two lists of the initiated-approvals screen for its view. setRefreshing fetches task
 * records into listModel, and setLoadingMore fetches expense records and regroups them by day into
 * sectioned items for adapter. Both calls read the tstate and date filters from the view, parse
 * the answer with JsonUtils, and on a 200 code hand the list to a handler that fills the adapter
 * and reports to the view. The boolean passed in does not change the request; it only chooses how
 * a failure is shown.
 */
package com.lp.dds.listplus.ui.mine.approve.initiate;

import com.google.gson.reflect.TypeToken;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.TaskRecordBO;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.approve.approved.approvedmodule.SectionTrialBean;
import com.lp.dds.listplus.ui.mine.approve.api.ApproveApi;
import com.lp.dds.listplus.ui.mine.approve.initiate.initiatemodule.InitiateRecordAdapter;
import com.lp.dds.listplus.ui.mine.approve.initiate.mytrialrecordmodule.MyTrialRecordAdapter;
import com.lp.dds.listplus.ui.project.accounting.model.AccountListResult;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class InitiatePresenter implements InitiateContract.InitiateDataSource {

    private InitiateContract.InitiateView view;
    private InitiateRecordAdapter listModel;
    private MyTrialRecordAdapter adapter;
    /**
     * One list reused on every load and handed to adapter as its data, so it is cleared before a
     * new set of records is added.
     */
    private List<SectionTrialBean> sectionTrialList = new ArrayList<>();

    public InitiatePresenter(InitiateContract.InitiateView view) {
        this.view = view;
        // bindView runs before the adapters exist, so the view must not call getListModel or
        // getAdapter from inside it.
        view.bindView(this);
        listModel = new InitiateRecordAdapter(new ArrayList<TaskRecordBO>(), this.view.getContext());
        adapter = new MyTrialRecordAdapter(R.layout.item_mylaunchtrialrecord_recycler, R.layout.item_section_title, null);
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // The flag chooses the failure path: true shows a toast and showError, false empties
        // listModel and shows the error empty state.
        ApproveApi.fetchInitiatedApprovals(new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (refresh) {
                    ToastHelper.showToastInfoRes(R.string.error_network);
                    // -100 marks a network failure, kept apart from the server codes that
                    // showError gets below.
                    view.showError(view.getContext().getString(R.string.error_network), -100);
                } else {
                    listModel.setRecords(new ArrayList<TaskRecordBO>(0));
                    view.showEmpty(true, 1, null);
                    view.showTaskRecords(null, refresh);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Result<ListObject<TaskRecordBO>> result = JsonUtils.fromJson(response, new TypeToken<Result<ListObject<TaskRecordBO>>>() {
                });
                if (result.code == 200) {
                    // A 200 code needs a non-null data; an empty or null list is dealt with in
                    // handleTaskRecords.
                    handleTaskRecords(result.data.list, refresh);
                } else {
                    if (refresh) {
                        ToastHelper.showToastInfo("获取服务器数据失败");
                        view.showError("获取服务器数据失败", result.code);
                    } else {
                        listModel.setRecords(new ArrayList<TaskRecordBO>(0));
                        view.showEmpty(true, 1, "获取服务器数据失败");
                        view.showTaskRecords(null, refresh);
                    }
                }
            }
        }, view.getStartDate(), view.getEndDate(), view.getTstate());
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        // Loads trial records through fetchTrialRecords; the flag selects the failure path as in
        // setRefreshing.
        ApproveApi.fetchTrialRecords(new ResultCallback2() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadingMore) {
                    ToastHelper.showToastInfoRes(R.string.error_network);
                    view.showError(view.getContext().getString(R.string.error_network), -100);
                } else {
                    // Clears the sectioned adapter, showing empty state 1, the same state the
                    // task-record path uses for its failures.
                    adapter.setNewData(null);
                    view.showEmpty(true, 1, null);
                    view.showAccountRecords(null, loadingMore);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Result<AccountListResult> result = JsonUtils.fromJson(response, new TypeToken<Result<AccountListResult>>() {
                });
                if (result.code == 200) {
                    // As in setRefreshing, a 200 code assumes data is present, and the flag passes
                    // through unchanged to the handler.
                    handleAccountRecords(result.data.getList(),loadingMore);
                } else {
                    if (loadingMore) {
                        ToastHelper.showToastInfo("获取服务器数据失败");
                        view.showError("获取服务器数据失败", result.code);
                    } else {
                        adapter.setNewData(null);
                        view.showEmpty(true, 1, "获取服务器数据失败");
                        view.showAccountRecords(null, loadingMore);
                    }
                }
            }
        }, view.getStartDate(), view.getEndDate(), view.getTstate());
    }

    /**
     * A null or empty list clears listModel and shows empty state 2. showTaskRecords still gets
     * the list as it came, so it can be null.
     */
    private void handleTaskRecords(List<TaskRecordBO> list, boolean isRefreshing) {
        if (list != null && !list.isEmpty()) {
            listModel.setRecords(list);
        } else {
            listModel.setRecords(new ArrayList<TaskRecordBO>(0));
            view.showEmpty(true, 2, null);
        }
        view.showTaskRecords(list, isRefreshing);
    }

    /**
     * Builds sectioned items with a header before the first record of each day. Records from days
     * A, A and B give header A, record, record, header B, record, which is five items. A header
     * carries the full createDate of the first record of its day.
     */
    private void handleAccountRecords(List<AccountListResult.ApprovalRecord> list, boolean refresh) {
        if (list != null && !list.isEmpty()) {
            if (!sectionTrialList.isEmpty()) {
                sectionTrialList.clear();
            }
            // insert a date header whenever the day (first 10 chars of createDate) changes
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    sectionTrialList.add(new SectionTrialBean(true, list.get(0).getCreateDate()));
                } else {
                    // Each createDate must be non-null and at least 10 characters long, or
                    // substring throws; only those first 10 characters decide whether the day
                    // changed.
                    if (!list.get(i - 1).getCreateDate().substring(0, 10)
                            .equals(list.get(i).getCreateDate().substring(0, 10))) {
                        sectionTrialList.add(new SectionTrialBean(true, list.get(i).getCreateDate()));
                    }
                }
                sectionTrialList.add(new SectionTrialBean(list.get(i)));
            }
            adapter.setNewData(sectionTrialList);
        } else {
            // An empty result leaves sectionTrialList untouched, but the adapter gets null, so
            // nothing old is shown.
            adapter.setNewData(null);
            view.showEmpty(true, 2, null);
        }
        view.showAccountRecords(list, refresh);
    }

    @Override
    public InitiateRecordAdapter getListModel() {
        return listModel;
    }

    @Override
    public MyTrialRecordAdapter getAdapter() {
        return adapter;
    }
}
