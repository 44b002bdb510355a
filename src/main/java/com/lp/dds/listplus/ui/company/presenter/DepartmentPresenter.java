/*
 * Loads a company's departments for display and saves a friend list as a department's members.
 * loadDepartment drops one department by id before showing the rest, and it offers retry through
 * the empty state by calling itself with the same arguments. saveGroup converts friends to string
 * ids and, depending on the reply code, confirms the save, sends the same inputs back to the view,
 * or shows the server message. Both requests are added to requests, which the base presenter
 * keeps.
 */
package com.lp.dds.listplus.ui.company.presenter;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.ui.company.view.DepartmentFriendsView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DepartmentPresenter extends BasePresenter<DepartmentFriendsView> {

    private TaskTeamModel model;
    public DepartmentPresenter(Context context) {
        super(context);
        model = new TaskTeamModel(context);
    }

    public void loadDepartment(final String org, final String excludedId) {
        // The view is reset before the request, and onRefreshRequested follows once a reply
        // arrives.
        view.reloadData();
        requests.add(model.findDepartmentList(org, false, true, false, 0L, new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDepartment(org, excludedId);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                view.onRefreshRequested();
                Result result = JsonUtils.parseListResult(response, DepartmentBean.class);
                if(result.result && result.code == 200) {
                    List<DepartmentBean> data = excludeDepartment(((ListObject) result.data).list, excludedId);
                    // An empty list, including one emptied by the exclusion, gets the error state
                    // with no retry action, unlike the failure branches, which offer a retry.
                    if (data != null && data.size() > 0) {
                        view.showDepartments(data);
                    } else {
                        view.showErrorState(null);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDepartment(org, excludedId);
                        }
                    });
                }
            }
        }));
    }

    /**
     * Builds a new list; for example, ids a, b, c with excludedId b give a, c. A null excludedId
     * keeps every department, since equals never matches null.
     */
    private List<DepartmentBean> excludeDepartment(List<DepartmentBean> data, String excludedId) {
        List<DepartmentBean> result = new ArrayList<>();
        for (DepartmentBean department : data) {
            if (!department.id.equals(excludedId)) {
                result.add(department);
            }
        }
        return result;
    }

    /**
     * append goes to the model unchanged, and only the friends' ids are sent.
     */
    public void saveGroup(final String companyId, final String deptId, boolean append, final List<Friend> friends) {
        view.showLoading(context.getString(R.string.wait));
        requests.add(model.updateDepartmentMember(companyId, deptId, append, toIdList(friends), new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.dismissLoading();
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                view.dismissLoading();
                Result result = JsonUtils.getGson().fromJson(response, Result.class);
                if (result.result && result.code == 200) {
                    view.onGroupSaved();
                } else if (result.code == 411) {
                    view.showFriends(companyId, deptId, friends);
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        }));
    }

    private List<String> toIdList(List<Friend> data) {
        List<String> result = new ArrayList<>();
        for (Friend item : data) {
            // The id is converted with String.valueOf, so 42 becomes "42".
            result.add(String.valueOf(item.id));
        }
        return result;
    }
}
