/*
 * Loads one sales customer's details and the tag options, and submits orders, for a
 * SaleCustomerTagView. loadSaleCustomerDetail fetches the customer and offers a retry with the
 * same id when the request fails. loadTags fetches tags for a fixed key, and submitOrder posts an
 * order and tells the view only on success. Transport failures show the network-error toast, while
 * a rejected detail load or order shows the server's own message.
 */
package com.lp.dds.listplus.ui.crm.customer.presenter;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.base.BasePresenter;
import com.lp.dds.listplus.model.SaleModel;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.entity.result.ResultNormal;
import com.lp.dds.listplus.network.entity.result.SaleCustomerBean;
import com.lp.dds.listplus.network.entity.result.SaleCustomerOrderBean;
import com.lp.dds.listplus.network.entity.result.TagInfo;
import com.lp.dds.listplus.network.okhttpUrils.callback.ResultCallback2;
import com.lp.dds.listplus.ui.crm.customer.view.SaleCustomerTagView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import okhttp3.Call;

public class SaleCustomerDetailPresenter extends BasePresenter<SaleCustomerTagView> {
    private SaleModel model;

    public SaleCustomerDetailPresenter(Context context) {
        super(context);
        model = new SaleModel(context);
    }

    /**
     * Passes 1 as the second argument to getCustomerInfo, where SaleCustomerPresenter passes 2 for
     * the same call. view.reloadData resets the view before the request is made.
     */
    public void loadSaleCustomerDetail(final long customerId) {
        view.reloadData();
        requests.add(model.getCustomerInfo(customerId, 1, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The toast is shown even if the view has been detached, and only the retry state
                // depends on isViewAttached.
                ToastHelper.showToastInfoRes(R.string.net_broken);
                if (isViewAttached()) {
                    view.showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadSaleCustomerDetail(customerId);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String response, int id) {
                view.onRefreshRequested();
                // The reply is parsed as a single SaleCustomerBean, so result.data is cast to that
                // type. A rejected reply keeps the current screen and shows result.message.
                ResultNormal result = JsonUtils.parseNormalResult(response, SaleCustomerBean.class);
                if (result.code == 200 && result.result) {
                    view.showSaleCustomerDetail((SaleCustomerBean) result.data);
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        }));
    }

    /**
     * The tag key is a fixed string sent with a fresh timestamp, and the reply is parsed as one
     * TagInfo object rather than a list. Any failure, from the network or the server, shows the
     * same network-error toast.
     */
    public void loadTags() {
        requests.add(model.listSaleTabs(String.valueOf(AppState.getTimestamp()),
                "T00010",
                new ResultCallback2() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastHelper.showToastInfoRes(R.string.net_broken);
                    }

                    @Override
                    public void onSuccess(String response, int id) {
                        ResultNormal result = JsonUtils.parseNormalResult(response, TagInfo.class);
                        if (result.code == 200 && result.result) {
                            view.showTag((TagInfo) result.data);
                        } else {
                            ToastHelper.showToastInfoRes(R.string.net_broken);
                        }
                    }
                }));
    }

    public void submitOrder(SaleCustomerOrderBean order) {
        // No loading dialog is shown here, so the view gets no progress signal while the order is
        // being sent.
        requests.add(model.addCustomerOrder(order, new ResultCallback2() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onSuccess(String response, int id) {
                Result result = JsonUtils.parseResult(response);
                if (result.code == 200 && result.result) {
                    // onOrderSubmitted runs only on a confirmed success. Otherwise the server message is
                    // shown and the screen stays.
                    view.onOrderSubmitted();
                } else {
                    ToastHelper.showToastInfo(result.message);
                }
            }
        }));
    }
}
