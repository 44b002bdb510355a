/*
 * Drives a DepartmentListView for one team: it loads the team's department list and invites
 * members, both through TaskTeamModel. Each HttpRequest is added to the inherited requests
 * collection. A failed load shows an empty state whose click handler reruns loadDepartments with
 * the same teamId and refresh flag.
 */
package com.lp.dds.listplus.ui.mine.friend;

import com.google.gson.reflect.TypeToken;
import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.company.view.DepartmentListView;
import com.lp.dds.listplus.util.JsonUtils;

import java.util.List;

import okhttp3.Call;

/**
 * 公司
 */

public class CompanyPresenter extends BasePresenter<DepartmentListView> {
    private TaskTeamModel model;

    public CompanyPresenter(Context context) {
        super(context);
        model = new TaskTeamModel(context);
    }

    /**
     * reloadData is called before the request is built, and both outcomes later call
     * onRefreshRequested. findDepartmentList gets false, false and 0L here, while
     * DepartmentPresenter passes true, true and 0L.
     */
    public void loadDepartments(final String teamId, final boolean refresh) {
        view.reloadData();
        HttpRequest request = model.findDepartmentList(teamId, refresh, false, false, 0L,
                new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.onRefreshRequested();
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener captures teamId and refresh, so a click repeats the
                            // identical request.
                            loadDepartments(teamId, refresh);
                        }
                    });
                }
            }

            @Override
            public void onResponse(String response, int id) {
                view.onRefreshRequested();
                Result<ListObject<DepartmentBean>> result = JsonUtils.fromJson(response, new TypeToken<Result<ListObject<DepartmentBean>>>() {
                });
                // A non-200 code or null data offers the retry empty state. A 200 response with a
                // null or empty list shows the error state instead, with no retry listener.
                if (result.code != 200 || result.data == null) {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDepartments(teamId, refresh);
                        }
                    });
                    return;
                }
                if (result.data.list != null && result.data.list.size() > 0) {
                    view.showDepartments(result.data.list);
                } else {
                    view.showErrorState(null);
                }
            }
        });
        requests.add(request);
    }

    /**
     * invitees go to addDepartmentMember together with teamId and a fixed third argument of 2.
     */
    public void inviteMembers(final String teamId, List<String> invitees) {
        view.showLoading();
        HttpRequest request = model.addDepartmentMember(teamId, invitees, 2, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    view.hideLoadingDialog();
                    view.showToast(context.getString(R.string.net_broken));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The body is parsed as a raw Result because only code and message are read here.
                Result<?> result = new Gson().fromJson(response, Result.class);
                // The dialog is hidden before the code check, so it closes on both success and
                // failure. On success, hideLoading is called as well.
                view.hideLoadingDialog();
                if (result.code != 200) {
                    view.showToast(result.message);
                    return;
                }
                view.hideLoading();
            }
        });
        requests.add(request);
    }
}
