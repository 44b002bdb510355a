/*
 * Adds a transfer action to CustomerListPresenter, so a CustomerTagListView gets the inherited
 * customer paging plus transferCustomers. The transfer uses the inherited model's listInDiscs call
 * under a loading dialog, and the dialog is closed before the result is reported.
 */
package com.lp.dds.listplus.ui.crm.customer.presenter;

import android.content.Context;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.crm.customer.view.CustomerTagListView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.List;

import okhttp3.Call;

public class CustomerTransferPresenter extends CustomerListPresenter<CustomerTagListView> {

    public CustomerTransferPresenter(Context context) {
        super(context);
    }

    public void transferCustomers(String menuId, List<String> clientIds) {
        view.showLoading(context.getString(R.string.wait));
        // menuId and clientIds go to listInDiscs unchanged. Success calls onCustomersTransferred, and any failure
        // shows the network-error toast.
        requests.add(model.listInDiscs(menuId, clientIds, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Closing the dialog comes first in both callbacks, so it never stays open after a
                // reply or an error.
                view.dismissLoading();
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onSuccess(String response, int id) {
                view.dismissLoading();
                // Success needs both code 200 and a true result flag, and a well-formed reply
                // missing either one is handled the same way as a transport failure.
                Result result = JsonUtils.parseResult(response);
                if (result.code == 200 && result.result) {
                    view.onCustomersTransferred();
                } else {
                    ToastHelper.showToastInfoRes(R.string.net_broken);
                }
            }
        }));
    }
}
