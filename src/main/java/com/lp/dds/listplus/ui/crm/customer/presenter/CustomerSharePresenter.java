/*
 * Shares a set of customers through SaleModel.putDiscs and reports the result to a LoadingView. A
 * loading dialog covers the request. The network-error toast is shown both for a transport failure
 * and for any reply that lacks code 200 with a true result flag.
 */
package com.lp.dds.listplus.ui.crm.customer.presenter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.SaleModel;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.crm.customer.view.LoadingView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.List;

import okhttp3.Call;

public class CustomerSharePresenter extends BasePresenter<LoadingView> {
    private SaleModel model;

    public CustomerSharePresenter(Context context) {
        super(context);
        model = new SaleModel(context);
    }

    /**
     * scid and clientIds are passed to putDiscs as given, and onCustomersShared is the only
     * success signal the view receives.
     */
    public void shareCustomers(String scid, List<String> clientIds) {
        view.showLoading(context.getString(R.string.wait));
        requests.add(model.putDiscs(scid, clientIds, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The dialog is dismissed before either outcome is reported.
                view.dismissLoading();
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onSuccess(String response, int id) {
                view.dismissLoading();
                Result result = JsonUtils.parseResult(response);
                if (result.code == 200 && result.result) {
                    view.onCustomersShared();
                } else {
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }
        }));
    }
}
