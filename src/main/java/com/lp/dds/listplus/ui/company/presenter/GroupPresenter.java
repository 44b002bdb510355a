/*
 * Creates and deletes company departments through TaskTeamModel and reports each outcome to the
 * department selection view. Both calls show a waiting dialog, add the request to requests, and
 * dismiss the dialog whichever callback fires. Success requires result true and code 200; any
 * other reply shows the server message as a toast, and a network error shows a fixed network
 * message.
 */
package com.lp.dds.listplus.ui.company.presenter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.TaskTeamModel;
import com.lp.dds.listplus.network.entity.result.DepartmentBean;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback;
import com.lp.dds.listplus.ui.company.view.DepartmentSelectView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import okhttp3.Call;

public class GroupPresenter extends BasePresenter<DepartmentSelectView> {

    private TaskTeamModel model;
    
    public GroupPresenter(Context context) {
        super(context);
        model = new TaskTeamModel(context);
    }
    
    /**
     * The server only sees id. position is used only on success, when it is handed to removeDepartment.
     */
    public void deleteDepartment(String id, final int position) {
        view.showLoading(context.getString(R.string.wait));
        // The callbacks' id parameter shadows the department id; neither callback reads the
        // department id.
        requests.add(model.deleteDepartment(id, new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.dismissLoading();
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                view.dismissLoading();
                // Only the status fields are read, so the raw Result class is enough here.
                Result result = JsonUtils.getGson().fromJson(response, Result.class);
                if (result.result && result.code == 200) {
                    ToastHelper.showToastMessageRes(R.string.delete_success);
                    view.removeDepartment(position);
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        }));
    }

    /**
     * top goes to the model as given. On success, the status overlay is dismissed and the new
     * department from the reply is passed to addDepartment.
     */
    public void createDepartment(String companyId, String groupName, boolean top) {
        view.showLoading(context.getString(R.string.wait));
        requests.add(model.addDepartment(companyId, groupName, top, new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.dismissLoading();
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                view.dismissLoading();
                // Parsed with DepartmentBean as the data type, so result.data goes to the view
                // without a cast.
                Result<DepartmentBean> result = JsonUtils.parseResult(response, DepartmentBean.class);
                if (result.result && result.code == 200) {
                    view.dismissStatus();
                    ToastHelper.showToastMessageRes(R.string.create_group_success);
                    view.addDepartment(result.data);
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        }));
    }
}
