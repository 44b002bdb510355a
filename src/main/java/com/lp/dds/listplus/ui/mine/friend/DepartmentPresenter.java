/*
 * Loads a team's department list for a DepartmentView through TaskTeamModel and registers the
 * request in the inherited requests collection. Failures and empty results both show an empty
 * state that retries the same load.
 */
package com.lp.dds.listplus.ui.mine.friend;

import com.google.gson.reflect.TypeToken;
import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.view.DepartmentView;
import com.lp.dds.listplus.util.JsonUtils;

import okhttp3.Call;

/**
 * 管理部门
 */

public class DepartmentPresenter extends BasePresenter<DepartmentView> {
    private TaskTeamModel model;

    public DepartmentPresenter(Context context) {
        super(context);
        model = new TaskTeamModel(context);
    }

    public void loadDepartments(final String teamId, final boolean refresh) {
        view.reloadData();
        // This is the same call as in CompanyPresenter.loadDepartments, except that the two
        // booleans after refresh are true here.
        HttpRequest request = model.findDepartmentList(teamId, refresh, true, true, 0L,
                new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.onRefreshRequested();
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDepartments(teamId, refresh);
                        }
                    });
                }
            }

            @Override
            public void onResponse(String response, int id) {
                view.onRefreshRequested();
                // dismissStatus runs before the result checks, so it applies to both the failure
                // and the success branch below.
                view.dismissStatus();
                Result<ListObject<DepartmentBean>> result = JsonUtils.fromJson(response, new TypeToken<Result<ListObject<DepartmentBean>>>() {
                });
                // Emptiness is judged by data.count rather than list size. A count of 0 or below,
                // a non-200 code or null data all lead to the retry empty state. A count above 0
                // passes data.list to the view as is.
                if (result.code != 200 || result.data == null || result.data.count <= 0) {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDepartments(teamId, refresh);
                        }
                    });
                    return;
                }
                view.showDepartments(result.data.list);
            }
        });
        requests.add(request);
    }
}
