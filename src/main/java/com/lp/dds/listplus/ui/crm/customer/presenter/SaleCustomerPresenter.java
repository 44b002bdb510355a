/*
 * Loads one sales customer's details for a SaleCustomerView and offers a retry when the request
 * fails. It makes the same getCustomerInfo call as SaleCustomerDetailPresenter, but passes 2 as
 * the second argument and reports through showSaleCustomer.
 */
package com.lp.dds.listplus.ui.crm.customer.presenter;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.SaleModel;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SaleCustomerBean;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.crm.customer.view.SaleCustomerView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import okhttp3.Call;

public class SaleCustomerPresenter extends BasePresenter<SaleCustomerView> {
    private SaleModel model;

    public SaleCustomerPresenter(Context context) {
        super(context);
        model = new SaleModel(context);
    }

    /**
     * reloadData resets the view first. On a transport error the network toast appears and, if the
     * view is still attached, an empty state is shown whose click repeats the load for the same
     * customerId.
     */
    public void loadSaleCustomer(final long customerId) {
        view.reloadData();
        requests.add(model.getCustomerInfo(customerId, 2, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
                if (isViewAttached()) {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadSaleCustomer(customerId);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String response, int id) {
                view.onRefreshRequested();
                // Success needs code 200 and a true result flag. Otherwise the server's
                // result.message is shown as a toast and the view keeps its current content.
                ResultNormal result = JsonUtils.parseNormalResult(response, SaleCustomerBean.class);
                if (result.code == 200 && result.result) {
                    view.showSaleCustomer((SaleCustomerBean) result.data);
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        }));
    }

}
