/*
 * Presenter for the public-disk customer list. Each method starts a request through the inherited
 * model, adds the returned HttpRequest to the shared requests list, and sends the parsed response
 * back to the view cast to PublicDiskView. deleteItems posts a bulk operation and reports success
 * with the same operation code. searchCustomers and reloadCustomers each fetch one page for a tab,
 * use different view callbacks for results and failures, and then request filter options for that
 * page.
 */
package com.lp.dds.listplus.ui.crm.publicdisk.presenter;

import android.content.Context;
import android.view.View;

import com.lp.dds.listplus.AppState;
import com.lp.dds.listplus.R;
import com.lp.dds.listplus.network.entity.result.ClientInfo;
import com.lp.dds.listplus.network.entity.result.ListObject;
import com.lp.dds.listplus.network.entity.result.Result;
import com.lp.dds.listplus.network.okhttpUrils.callback.StringCallback;
import com.lp.dds.listplus.network.request.HttpRequest;
import com.lp.dds.listplus.ui.crm.customer.presenter.CustomerListPresenter;
import com.lp.dds.listplus.ui.crm.publicdisk.PublicDiskView;
import com.lp.dds.listplus.util.JsonUtils;
import com.lp.dds.listplus.util.ToastHelper;

import java.util.List;

import okhttp3.Call;

public class PublicDiskListPresenter extends CustomerListPresenter<PublicDiskView> {

    public PublicDiskListPresenter(Context context) {
        super(context);
    }


    /**
     * operation goes to the model unchanged and, on success, back to showOperationSuccess, so the
     * view knows which action finished.
     */
    public void deleteItems(String tags, List<String> list, int operation) {
        view.showLoading(context.getString(R.string.wait));

        HttpRequest request = model.approveCustomers(tags, list, operation, new StringCallback() {
            // Both outcomes dismiss the loading indicator first; a network error shows the generic
            // broken-network toast.
            @Override
            public void onError(Call call, Exception e, int id) {
               ((PublicDiskView)view).dismissLoading();
                ToastHelper.showToastInfoRes(R.string.net_broken);
            }

            @Override
            public void onResponse(String response, int id) {
                ((PublicDiskView)view).dismissLoading();
                Result result = JsonUtils.parseResult(response);
                // Success needs both a code of 200 and a true result flag; otherwise the server's
                // message is shown as a toast.
                if (result.code == 200 && result.result) {
                    ((PublicDiskView)view).showOperationSuccess(operation);
                } else {
                    ((PublicDiskView)view).showToast(result.message);
                }
            }
        });
        requests.add(request);
    }

    @Override
    public void searchCustomers(final String tab, final int page) {
        // The view's reloadData runs before the request is sent.
        view.reloadData();
        // A fresh timestamp is taken on every call, and the fourth argument is passed as null.
        HttpRequest request = model.listCustomers(String.valueOf(AppState.getTimestamp()), tab, page, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Callbacks check isViewAttached because the response can arrive after the view is
                // gone; the retry listener reruns the search with the same tab and page.
                if (isViewAttached()) {
                    ((PublicDiskView)view).onRefreshRequested();
                    ((PublicDiskView)view).showEmptyState(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchCustomers(tab, page);
                        }
                    });
                }

            }

            @Override
            public void onResponse(String response, int id) {
                if (isViewAttached()) {
                    ((PublicDiskView)view).onRefreshRequested();
                    Result<ListObject<ClientInfo>> result = JsonUtils.parseListResult(response, ClientInfo.class);
                    if (result.code == 200 && result.result) {
                        // A successful response with a null or empty list shows the error state
                        // with no click listener, while a failed result shows the empty state with
                        // a retry.
                        if (result.data.list == null || result.data.list.isEmpty()) {
                            ((PublicDiskView)view).showErrorState((View.OnClickListener) null);
                        } else {
                            ((PublicDiskView)view).showClients(result.data.list);
                        }

                    } else {
                        ((PublicDiskView)view).showEmptyState(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                searchCustomers(tab, page);
                            }
                        });
                    }
                }

            }
        });
        requests.add(request);
        // Filter options are requested for the same page right after the list request starts,
        // without waiting for its result.
        loadFilterOptions(page);
    }




    @Override
    public void reloadCustomers(final String tab, int page) {

        HttpRequest request = model.listCustomers(String.valueOf(AppState.getTimestamp()), tab, page, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isViewAttached()) {
                    ((PublicDiskView)view).onDataEmpty();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Result<ListObject<ClientInfo>> result = JsonUtils.parseListResult(response, ClientInfo.class);
                if (result.code == 200 && result.result) {
                    if (result.data.list == null || result.data.list.isEmpty()) {
                        ((PublicDiskView)view).showErrorState((View.OnClickListener) null);
                    } else {
                        ((PublicDiskView)view).showSearchClients(result.data.list);
                    }
                } else {
                    ((PublicDiskView)view).onDataEmpty();
                }
            }
        });
        requests.add(request);
        loadFilterOptions(page);
    }
}
