/*
 * Loads a client's departments through TaskTeamModel and saves visibility through CustomerApi,
 * reporting each outcome to the bound view. The constructor wires itself into the view before
 * anything else, so the view can call back into it as soon as construction finishes.
 */
package com.lp.dds.listplus.ui.mine.client.detail.visibility;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.mine.client.CustomerApi;
import com.lp.dds.listplus.ui.mine.client.detail.visibility.ClientVisibilityContract.ClientVisibilityPresenter;
import com.lp.dds.listplus.ui.mine.client.detail.visibility.ClientVisibilityContract.ClientVisibilityView;
import com.lp.dds.listplus.util.JsonUtils;

import java.util.List;

import okhttp3.Call;

/**
 * 客户可见部门 mvp Presenter
 */

public class ClientVisibilityPresenterImpl implements ClientVisibilityPresenter {
    private ClientVisibilityView view;

    private TaskTeamModel model;

    public ClientVisibilityPresenterImpl(ClientVisibilityView view) {
        this.view = view;
        // Hands this presenter to the view; the activity relies on this, since it never keeps the
        // constructed object itself.
        this.view.bindView(this);
        model = new TaskTeamModel(view.getContext());
    }

    @Override
    public void loadDepartments(long objectId) {
        // The current AppState timestamp is sent as a string with each department request.
        String timestamp = String.valueOf(AppState.getTimestamp());
        model.findDepartmentList(timestamp, false, false, false,
                objectId, new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        view.showError(view.getContext().getString(R.string.error_network));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Result<ListObject<DepartmentBean>> result = JsonUtils
                                .parseListResult(response, DepartmentBean.class);
                        // Only code 200 counts as success; any other code shows a fixed failure
                        // message, and a transport error shows the network-error string.
                        if (result.code == 200) {
                            view.showDepartments(result.data.list);
                        } else {
                            view.showError("加载部门信息失败");
                        }
                    }
                });
    }

    @Override
    public void saveVisibility(long objectId, List<String> departments) {
        // The departments list holds the unchecked ids from the adapter. Failures pass their code
        // through so the view can tell a network error from other errors.
        CustomerApi.updateCustomerPermissions(new ResultCallback(null) {
            @Override
            public void onFailure(int code, String errorMessage, int id) {
                view.showSaveError(code);
            }

            @Override
            public void onSuccess(Object object, int id) {
                view.showSaveSuccess();
            }
        }, objectId, departments);
    }
}
