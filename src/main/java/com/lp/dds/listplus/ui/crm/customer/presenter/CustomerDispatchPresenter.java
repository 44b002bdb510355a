/*
 * Loads a department list for a customer-dispatch screen, sends selected customers to a chosen
 * person and reports each outcome to a DepartmentView. loadDepartments fetches one level of
 * departments under a parent id, and its retry handler repeats the call with the same id.
 * dispatchCustomers shows a loading dialog, posts the clients with the friend's spareVal and
 * closes the dialog before it reports. Both requests are added to the inherited requests
 * collection.
 */
package com.lp.dds.listplus.ui.crm.customer.presenter;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.SaleModel;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.CrmDepartmentBean;
import com.lp.dds.listplus.network.entity.result.Friend;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.crm.customer.view.DepartmentView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.List;

import okhttp3.Call;

public class CustomerDispatchPresenter extends BasePresenter<DepartmentView> {
    /**
     * Created once from the constructor's context and used by both requests.
     */
    private SaleModel model;

    public CustomerDispatchPresenter(Context context) {
        super(context);
        model = new SaleModel(context);
    }

    /**
     * view.reloadData resets the view while the call is pending, and the second argument passed to
     * listDepartments is always true here.
     */
    public void loadDepartments(final String parentId) {
        view.reloadData();
        requests.add(model.listDepartments(parentId, true, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                view.onRefreshRequested();
                view.showEmptyState(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDepartments(parentId);
                    }
                });
            }

            @Override
            public void onSuccess(String response, int id) {
                view.onRefreshRequested();
                // The reply is parsed as a list of CrmDepartmentBean, so result.data is cast to
                // List below. Success needs both code 200 and a true result flag, and either one
                // failing takes the else branch.
                ResultNormal result = JsonUtils.parseList(response, CrmDepartmentBean.class);
                if (result.code == 200 && result.result) {
                    if (result.data == null || ((List) result.data).isEmpty()) {
                        view.showErrorState(null);
                    } else {
                        view.showDepartments((List) result.data);
                    }
                } else {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDepartments(parentId);
                        }
                    });
                }
            }
        }));

    }

    /**
     * friendInfo must not be null, because its spareVal is read before the request is made.
     */
    public void dispatchCustomers(final Friend friendInfo, final List<ClientInfo> clients) {
        view.showLoading(context.getString(R.string.wait));
        requests.add(model.allotCustomers(friendInfo.spareVal, clients, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // dismissLoading runs first in both callbacks, so the dialog closes whatever the
                // outcome.
                view.dismissLoading();
                ToastHelper.showToastInfoRes(R.string.dispatch_customer_fail);
            }

            @Override
            public void onSuccess(String response, int id) {
                view.dismissLoading();
                Result result = JsonUtils.parseResult(response);
                if (result.code == 200 && result.result) {
                    view.showDepartmentsEmpty();
                } else {
                    ToastHelper.showToastInfoRes(R.string.dispatch_customer_fail);
                }
            }
        }));

    }
}
